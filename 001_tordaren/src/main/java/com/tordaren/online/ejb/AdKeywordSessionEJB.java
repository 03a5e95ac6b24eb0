/*
 * Stateless session bean, bound remotely under "AdKeywordSessionEJB/remote", that serves
 * ad-keyword lookups (franchises, site sections, ad-type headings, franchise display names and
 * keyword nodes) by edition and category. Each public method first passes the container-injected
 * Hibernate session to HibernateUtil, then calls the matching AdKeywordDataDelegate method and
 * returns its result unchanged.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.data.beans.KeywordNode;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.SiteSection;
import com.tordaren.online.delegates.AdKeywordDataDelegate;
import com.tordaren.online.ejb.remote.RemoteAdKeywordSession;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding = "AdKeywordSessionEJB/remote")
public class AdKeywordSessionEJB implements RemoteAdKeywordSession {

	private static Log log = LogFactory.getLog(AdKeywordSessionEJB.class);

	private AdKeywordDataDelegate dao = new AdKeywordDataDelegate();

	/**
	 * The container fills this from the "contentDS" persistence unit; every method passes it on
	 * before reaching the delegate.
	 */
	@PersistenceContext(unitName = "contentDS")
	private Session session;

	public ArrayList<FranchiseLU> getFranchises(String edition) {

		// This step comes before the delegate call in every method here, and a new method should
		// keep that order.
		HibernateUtil.setInjectedSession(session);
		return dao.getFranchises(edition);
	}

	public ArrayList<SiteSection> getSiteSections(String edition) {

		HibernateUtil.setInjectedSession(session);

		return dao.getSiteSections(edition);
	}
	
	public ArrayList<String> getAdTypeHeadings(char category) {

		HibernateUtil.setInjectedSession(session);

		return dao.getAdTypeHeadings(category);
	}


	public String getFranchiseDisplayName(String franchiseKey, String edition, char category) {

		HibernateUtil.setInjectedSession(session);

		return dao.getFranchiseDisplayName(franchiseKey, edition, category);
	}

	
	
	public ArrayList<KeywordNode> getAdKeywords(long franchiseID, char category, String edition) {

		HibernateUtil.setInjectedSession(session);
		
		return dao.getAdKeywords(franchiseID, category, edition);
	}


	
}
