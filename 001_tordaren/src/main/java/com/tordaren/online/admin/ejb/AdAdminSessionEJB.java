/*
 * Remote stateless session bean that saves keyword text for an id through AdKeywordDataDelegate,
 * with both the author and the publish persistence units made available for the call.
 */
package com.tordaren.online.admin.ejb;

import com.tordaren.online.admin.ejb.remote.RemoteAdAdminSession;
import com.tordaren.online.delegates.AdKeywordDataDelegate;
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
@RemoteBinding(jndiBinding="AdAdminSessionEJB/remote")
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class AdAdminSessionEJB implements RemoteAdAdminSession {

	private static Log log = LogFactory.getLog(AdAdminSessionEJB.class);

	@PersistenceContext(unitName="authorDS")
	private Session sessionAuth;
	
	@PersistenceContext(unitName="publishDS")
	private Session sessionStaging;
	
    private AdKeywordDataDelegate dao = new AdKeywordDataDelegate();
	
	/**
	 * REQUIRED overrides the class-level SUPPORTS, so a save always runs in a transaction, joining
	 * the caller's or starting one. The delegate takes no session argument, so both sessions are
	 * handed to HibernateUtil before it is called.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void saveKeyword(long id, String keywords) {
		HibernateUtil.setSessionAuth(this.sessionAuth);
		HibernateUtil.setSessionStaging(this.sessionStaging);
		dao.saveKeyword(id, keywords);
	}
    
}
