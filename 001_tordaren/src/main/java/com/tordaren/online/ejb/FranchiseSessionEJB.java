/*
 * Passes franchise and edition reads and franchise saves straight to a FranchiseDelegate, with no
 * caching of its own. Every method first registers the authorDS Hibernate session with
 * HibernateUtil through setSessionAuth, then calls the delegate method of the same name.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.delegates.FranchiseDelegate;
import com.tordaren.online.ejb.remote.RemoteFranchiseSession;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

/**
 * Basic session for getting franchises.
 */

@Stateless
@RemoteBinding(jndiBinding="FranchiseSessionEJB/remote")
public class FranchiseSessionEJB implements RemoteFranchiseSession{

    private static Log log = LogFactory.getLog(FranchiseSessionEJB.class);
    
    private FranchiseDelegate dao;
    
    @PersistenceContext(unitName="authorDS")
    private Session session;

    public FranchiseSessionEJB() {
        dao = new FranchiseDelegate();
    }

	public ArrayList<FranchiseLU> getFranchises(String edition) {
		HibernateUtil.setSessionAuth(session);
		return dao.getFranchises(edition);
	}

	public FranchiseLU getFranchise(long franchiseId) {
		HibernateUtil.setSessionAuth(session);
		return dao.getFranchise(franchiseId);
	}
    
	public ArrayList<EditionLU> getEditions (String editionName){
		HibernateUtil.setSessionAuth(session);
		return dao.getEditions(editionName);
	}
	
	/**
	 * Same lookup as the overload above, keyed by edition ID instead of name.
	 */
	public ArrayList<EditionLU> getEditions (long editionId){
		HibernateUtil.setSessionAuth(session);
		return dao.getEditions(editionId);
	}
	
	/**
	 * The delegate's boolean is returned as is; the edition name travels with the franchise.
	 */
	public boolean saveFranchise(FranchiseLU franchiseLu, String edition){
		HibernateUtil.setSessionAuth(session);
		return dao.saveFranchise(franchiseLu, edition);
	}
}
