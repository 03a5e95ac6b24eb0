/*
 * Remote stateless facade for blog and spot administration: saving and deleting entries, ordering
 * spots, saving categories, moving content through the editors and translation queues, and running
 * paged admin queries. Nearly every method first hands the content-unit session to HibernateUtil
 * and then calls one shared BlogAdminDataDelegate, which takes no session parameter. Writes are
 * marked REQUIRED, while methods without an attribute fall back to the class-level SUPPORTS,
 * joining a caller's transaction but never starting one.
 */
package com.tordaren.online.admin.ejb;

import com.tordaren.online.admin.delegates.BlogAdminDataDelegate;
import com.tordaren.online.admin.ejb.remote.RemoteBlogAdminDataSession;
import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="BlogAdminDataSessionEJB/remote")
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class BlogAdminDataSessionEJB implements RemoteBlogAdminDataSession {

	private static final Log log = LogFactory.getLog(BlogAdminDataSessionEJB.class);

	private BlogAdminDataDelegate dao = new BlogAdminDataDelegate();
		    	
    @PersistenceContext(unitName="contentDS")
    private Session session;
    
    /**
     * Used only by executeSiteHQLQuery, which passes it straight to the delegate as an argument
     * rather than through HibernateUtil.
     */
    @PersistenceContext(unitName="publishDS")
    private Session sessionSite;
    
	
	/**
	 * Runs the same delegate query as getContentQueue, but forwards the caller's criteria map
	 * where getContentQueue passes null.
	 */
	public AdminSearchResultCollection getSQLContentForQuery(String query, int startIndex, int maxPerPage, Map criteria) {
		HibernateUtil.setInjectedSession(this.session);
		return dao.getContentForQuery(query, startIndex, maxPerPage, criteria);
	}
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer saveBlogEntry(BlogItemImpl sb) {
		HibernateUtil.setInjectedSession(this.session);
		return dao.saveBlogEntry(sb);
		
	}
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer saveSpotEntry(SpotBeanImpl sb) {
        HibernateUtil.setInjectedSession(this.session);
        return dao.saveSpotEntry(sb);
        
    }
    /**
     * REQUIRED, so the whole ordering is saved within a single transaction, joining the caller's
     * or starting one.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void saveSpotOrder(List<Integer> spotIdOrdered) {
        HibernateUtil.setInjectedSession(this.session);
        dao.saveSpotOrder(spotIdOrdered);
    }
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer saveCategory(CategoryLU cat, String edition) {
		HibernateUtil.setInjectedSession(this.session);
		return dao.saveCategory(cat, edition);
		
	}
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void deleteBlogEntry(int blogId, String user) {
		HibernateUtil.setInjectedSession(this.session);
		dao.deleteBlogEntry(blogId, user);

	}
	/**
	 * Read-only paging that keeps the class-level SUPPORTS, so with no caller transaction the
	 * query runs without one.
	 */
	@Override
	public AdminSearchResultCollection getContentQueue(String query, int startIndex, int maxPerPage) {
		HibernateUtil.setInjectedSession(this.session);
		return dao.getContentForQuery(query, startIndex, maxPerPage, null);
	}
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void addToTranslationQueue(String id, String edition) {
		HibernateUtil.setInjectedSession(this.session);
		
		dao.addToTranslationQueue(id, edition);

	}
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void deleteFromEditorsQueue(Integer id, String edition) {
		HibernateUtil.setInjectedSession(this.session);
		dao.removeFromEditorsQueue(id, edition);
		
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void deleteFromTranslationQueue(Integer id, String edition) {
		HibernateUtil.setInjectedSession(this.session);
		dao.removeFromTranslationQueue(id, edition);
		
	}
	@Override
	public List executeAdminSQLQuery(String query, int startIndex, int maxPerPage) {
		HibernateUtil.setInjectedSession(this.session);
		return dao.executeAdminSQLQuery(query, startIndex, maxPerPage);
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public BlogItemImpl copyBlogItemToNewEdition(String blogId, String edition) {
        HibernateUtil.setInjectedSession(this.session);
        return dao.copyBlogItemToNewEdition(blogId, edition);
	}
	
	/**
	 * Returns the delegate's int result unchanged. The edition arrives here as an Integer, whereas
	 * the editors-queue and translation-queue removals take a String edition.
	 */
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public int addToEditorsQueue(String contentId, Integer editionId) {
        HibernateUtil.setInjectedSession(this.session);
        return dao.addToEditorsQueue(contentId, editionId);
	}
	
	/**
	 * Unlike the other read methods in this bean, this lookup is REQUIRED, so it always runs
	 * inside a transaction.
	 */
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public StoryBean getAdminBlogEntryById(Integer blogId) {
        HibernateUtil.setInjectedSession(this.session);
        return dao.getAdminBlogEntryById(blogId);
	}
	


	/**
	 * This is the one method that does not call setInjectedSession first; the publish-unit session
	 * goes to the delegate as an argument instead, and the raw List it returns is what the
	 * unchecked suppression covers.
	 */
	@SuppressWarnings("unchecked")
	@Override
    public List executeSiteHQLQuery(String query, int startIndex, int maxPerPage) {
	    return dao.getContentAsList(this.sessionSite, query, startIndex, maxPerPage);
	}
   
}
