/*
 * Reads and writes SEO metadata entries through an SEODataDelegate. Reads register only the
 * publishDS session with HibernateUtil as the staging session. The three writes also register the
 * authorDS session as the auth session and run under REQUIRED, joining the caller's transaction or
 * starting one. Registration always comes before the delegate call.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.data.beans.dto.SEOMetaInfo;
import com.tordaren.online.delegates.SEODataDelegate;
import com.tordaren.online.ejb.remote.RemoteSEOSession;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="SEOSessionEJB/remote")
public class SEOSessionEJB implements RemoteSEOSession{

    private static Log log = LogFactory.getLog(SEOSessionEJB.class);
    private final static int DEFAULT_CACHE_TIME = 60*24;
    
    private SEODataDelegate dao;
    
    @PersistenceContext(unitName="contentDS")
    private Session session;
    @PersistenceContext(unitName="authorDS")
    private Session authSession;
    @PersistenceContext(unitName="publishDS")
    private Session publishSession;
    
    public SEOSessionEJB() {
        dao = new SEODataDelegate();
    }

    /**
     * Returns a single entry for the section and subsection pair.
     */
    @SuppressWarnings("unchecked")
	public SEOMetaInfo getSEOInfoBySectionAndSubsection(String section, String subsection){
		HibernateUtil.setSessionStaging(publishSession);
		return dao.getSEOInfoBySectionAndSubsection(section, subsection);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<SEOMetaInfo> getSEOInfoList(){
		HibernateUtil.setSessionStaging(publishSession);
		return dao.getSEOInfoList();
	}
    
	public SEOMetaInfo getSEOInfoById(Integer id){
		HibernateUtil.setSessionStaging(publishSession);
		return dao.getSEOInfoById(id);
	}
    
	/**
	 * Returns the entry the delegate gives back after adding it.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public SEOMetaInfo addSEOMetaInfo(SEOMetaInfo seoMetaInfo){
		HibernateUtil.setSessionStaging(publishSession);
		HibernateUtil.setSessionAuth(authSession);
		return dao.addSEOMetaInfo(seoMetaInfo);		
	}
	
	/**
	 * Same session setup and transaction rule as addSEOMetaInfo.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void deleteSEOMetaInfo(SEOMetaInfo seoMetaInfo){
		HibernateUtil.setSessionStaging(publishSession);
		HibernateUtil.setSessionAuth(authSession);
		dao.deleteSEOMetaInfo(seoMetaInfo);		
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void updateSEOMetaInfo(SEOMetaInfo seoMetaInfo){
		HibernateUtil.setSessionStaging(publishSession);
		HibernateUtil.setSessionAuth(authSession);
		dao.updateSEOMetaInfo(seoMetaInfo);		
	}

    
}
