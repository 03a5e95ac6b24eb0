/*
 * Remote EJB contract for the data side of blog administration: paged SQL and HQL queries, saving
 * blog entries, spots, spot order and categories, copying an item into another edition, and adding
 * to or removing from the editors' and translation queues. SessionFinder.getBlogAdminDataSession
 * looks it up under BlogAdminDataSessionEJB/remote.
 */
package com.tordaren.online.admin.ejb.remote;

import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

@Remote
public interface RemoteBlogAdminDataSession
{
    /**
     * Results are paged by firstResult and maxResults, and qryParams is an untyped Map.
     */
    public AdminSearchResultCollection getSQLContentForQuery(String qry,
        int firstResult, int maxResults, Map qryParams);
        
    public Integer saveBlogEntry(BlogItemImpl sb);
    
    public Integer saveSpotEntry(SpotBeanImpl sb);
    
    public void saveSpotOrder(List<Integer> spots);
    
    public Integer saveCategory(CategoryLU category, String edition);
    
    public void deleteBlogEntry(int id, String user);
    
 // TODO: Determine if this is used for anything...
    public AdminSearchResultCollection getContentQueue(String query, int index, int numberPerPage);
    
    /**
     * The edition is passed as a String here and in the two delete methods below.
     */
    public void addToTranslationQueue(String id, String edition);
    
    public void deleteFromEditorsQueue(Integer id, String edition);
    
    public void deleteFromTranslationQueue(Integer id, String edition);
    
    public List executeAdminSQLQuery(String query, int firstResult, int maxResults);
 
    public BlogItemImpl copyBlogItemToNewEdition(String contentId, String edition);
    
    /**
     * Unlike the other queue methods, this one takes the edition as an Integer id rather than a
     * String.
     */
    public int addToEditorsQueue(String contentId, Integer editionId);
    
    public StoryBean getAdminBlogEntryById(Integer blogId);
    
    public List executeSiteHQLQuery(String query, int firstResult, int maxResults);
}
