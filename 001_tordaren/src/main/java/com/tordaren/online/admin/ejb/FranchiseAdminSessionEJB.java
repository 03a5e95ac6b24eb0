/*
 * Remote stateless bean that publishes one franchise by id through FranchiseDelegate, with the
 * author and publish persistence units handed to it through HibernateUtil.
 */
package com.tordaren.online.admin.ejb;

import com.tordaren.online.admin.ejb.remote.RemoteFranchiseAdminSession;
import com.tordaren.online.delegates.FranchiseDelegate;
import com.tordaren.online.site.util.HibernateUtil;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="FranchiseAdminSessionEJB/remote")
public class FranchiseAdminSessionEJB implements RemoteFranchiseAdminSession {

	private static Log log = LogFactory.getLog(FranchiseAdminSessionEJB.class);
	
	private FranchiseDelegate dao = new FranchiseDelegate();
	
	@PersistenceContext(unitName="authorDS")
	private Session sessionAuth;
	
	@PersistenceContext(unitName="publishDS")
	private Session sessionStaging;
		
	/**
	 * REQUIRED, which matches the default for a bean with no class-level attribute, so the publish
	 * runs in one transaction. Staging is set before author here, the reverse of
	 * AdAdminSessionEJB, and both are set before the delegate call.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void publishFranchise(int franchiseId) {
		HibernateUtil.setSessionStaging(this.sessionStaging);
		HibernateUtil.setSessionAuth(this.sessionAuth);
		dao.publishFranchise(franchiseId);
	}
}
