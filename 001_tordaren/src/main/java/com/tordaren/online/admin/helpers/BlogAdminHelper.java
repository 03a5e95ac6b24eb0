package com.tordaren.online.admin.helpers;

import com.tordaren.online.site.util.PropertiesUtil;

import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.BlogQueryHelper;
import com.tordaren.online.helpers.CategoryHelper;
import com.tordaren.online.helpers.ContentTypeHelper;
import com.tordaren.online.helpers.EditionHelper;
import com.tordaren.online.helpers.FranchiseHelper;
import com.tordaren.online.helpers.HelperFactory;
import com.tordaren.online.helpers.SpotHelper;
import com.tordaren.online.helpers.TranslationHelper;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for setting/getting content from JCR. 
 * 
 * @deprecated
 */
@Deprecated
public class BlogAdminHelper
{
    
    private static Log log = LogFactory.getLog(BlogAdminHelper.class);

    /**
     * Cap for the SQL overloads that take no max. The JCR overloads below pass Long.MAX_VALUE
     * instead, and every method here only delegates.
     */
    private static final int MAX_RESULTS = 20000;

    //
    // ============== SQL SEARCH RESULTS ==============
    //
    
    /**
     * Grabs content based on the query passed in.
     * 
     * @param qry The query for which to search
     * @param start The index of the first result
     * @param max The maximum number of results we want to get
     * @deprecated
     */
    @Deprecated
    public static AdminSearchResultCollection getSQLContentForQuery(String qry, int start, int max)
    {
        // A null map means the query has no parameters.
        return getSQLContentForQuery(qry, start, max, null);
    }

    /**
     * Grabs content based on the query passed in.
     * 
     * @param qry The query for which to search
     * @param max The maximum number of results we want to get
     * @deprecated
     */
    @Deprecated
    public static AdminSearchResultCollection getSQLContentForQuery(String qry, int max)
    {
        return getSQLContentForQuery(qry, 0, max);
    }
    
    /**
     * Grabs content based on the query passed in.
     * 
     * @param qry The query for which to search 
     * @deprecated
     */
    @Deprecated
    public static AdminSearchResultCollection getSQLContentForQuery(String qry)
    {
        // Capped at MAX_RESULTS, so at most 20000 results from index 0.
        return getSQLContentForQuery(qry, 0, MAX_RESULTS);
    }

    /**
     * Grabs content based on the query passed in.
     * 
     * @param qry The query for which to search 
     * @param queryParams A map of parameters for the query
     * @deprecated
     */
    @Deprecated
    public static AdminSearchResultCollection getSQLContentForQuery(String qry,
            Map queryParams)
    {
        return getSQLContentForQuery(qry, 0, MAX_RESULTS, queryParams);
    }
    
    /**
     * Grabs content based on the query passed in.
     * 
     * @param qry The query for which to search 
     * @param max The maximum number of results we want to get
     * @param queryParams A map of parameters for the query
     * @deprecated
     */
    @Deprecated
    public static AdminSearchResultCollection getSQLContentForQuery(String qry,
        int max, Map queryParams)
    {
        return getSQLContentForQuery(qry, 0, max, queryParams);
    }
    
    @Deprecated
    public static AdminSearchResultCollection getSQLContentForQuery(String qry,
            int start, int max, Map queryParams)
    {
        return BlogQueryHelper.getSQLContentForQuery(qry, start, max, queryParams);
    }
    
    @Deprecated
    public static AdminSearchResultCollection getContentQueue(String query, int index, int numberPerPage) {
        // Each call repeats the JNDI lookup, unlike the SQL overloads, which call BlogQueryHelper
        // directly.
        return SessionFinder.getBlogAdminDataSession().getContentQueue(query, index, numberPerPage);
    }
    
    @Deprecated
    public static List executeAdminSQLQuery(String query, int pageNumber, int pageSize) {
        // pageNumber and pageSize pass through unchanged. The parameter map is null.
        return HelperFactory.getBlogQueryHelper().runSQLQuery(query, null, pageNumber, pageSize, -1);
    }
    
    @Deprecated
    public static List executeSiteHQLQuery(String query, int pageNumber, int pageSize) {
        return BlogQueryHelper.runSiteHQLQueryForAdmin(query, pageNumber, pageSize);
    }

    //
    // ============== JCR SEARCH RESULTS ==============
    //
    
    /**
     * Runs the query through the blog session.
     *
     * @param query
     * @param start
     * @param maxRecords
     * @param usOnly
     * @return the search results
     * @deprecated
     */
    @Deprecated
    public static AdminSearchResultCollection getContentForQuery(
            String query, long start, long maxRecords, boolean usOnly)
    {
        // usOnly is passed as the remote interface's defaultToUs. Each call
        // repeats the JNDI lookup.
        return (SessionFinder.getBlogSession().getContentForQuery(query, start, maxRecords, usOnly));
    }

    /**
     * @deprecated
     *
     * @param query
     * @param maxRecords
     * @param usOnly
     * @return the search results
     */
    @Deprecated
    public static AdminSearchResultCollection getContentForQuery(
            String query, long maxRecords, boolean usOnly)
    {
        // Starts from the first result.
        return getContentForQuery(query, 0L, maxRecords, usOnly);
    }

    /**
     * @deprecated
     *
     * @param query
     * @param usOnly
     * @return the search results
     */
    @Deprecated
    public static AdminSearchResultCollection getContentForQuery(
            String query, boolean usOnly)
    {
        // Long.MAX_VALUE leaves the result count uncapped by this helper.
        return getContentForQuery(query, 0L, Long.MAX_VALUE, usOnly);
    }

    /**
     * @deprecated
     *
     * @param query
     * @return the search results
     */
    @Deprecated
    public static AdminSearchResultCollection getContentForQuery(String query)
    {
        // Defaults usOnly to true, start to 0 and max to uncapped.
        return getContentForQuery(query, 0L, Long.MAX_VALUE, true);
    }

    /**
     * No longer saves anything; always returns null.
     * 
     * @deprecated
     */
    @Deprecated
    public static Integer saveBlogEntry(BlogItemImpl item, String user)
    {
        // user is ignored. Callers that need the new id must use saveBlogEntry(BlogItemImpl),
        // which goes to the remote session.
        return null;
    }

    /**
     * @deprecated
     *
     * @param originalParent
     * @param newEdition
     * @return the copied category
     */
    @Deprecated
    public static CategoryLU copyCategoryToNewEdition(
            CategoryLU originalParent, String newEdition)
    {
        return CategoryHelper.copyCategoryToNewEdition(originalParent, newEdition);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static Integer saveBlogCategory(CategoryLU categoryLU, String user)
    {
        // the user is no edition: the category is saved in the default edition
        return CategoryHelper.saveCategory(categoryLU, PropertiesUtil.getProperties().getProperty("edition.default"));
    }

    /**
     * @deprecated
     *
     * @param id
     * @return StoryBean
     */
    @Deprecated
    public static StoryBean getBlogEntryById(Integer id)
    {
        return BlogDataHelper.getAdminBlogEntryById(id);
    }

    /**
     * @deprecated
     *
     * @param id
     * @return SpotBean
     */
    @Deprecated
    public static SpotBean getSpotEntryById(Integer id)
    {
        return SpotHelper.getSpotEntryById(id);
    }

    /**
     * @deprecated
     *
     * @param edition
     * @return the edition, or null if it could not be loaded
     */
    @Deprecated
    public static EditionLU getEdition(String edition)
    {
        try {
            // Any exception is logged and turned into null, so callers must check for null.
            return EditionHelper.getEdition(edition);
        }
        catch (Exception e) {
            log.error("Issue getting edition: " + edition +
                ".  You should be using EditionHelper anyway.");
        }
        return null;
    }

    /**
     * @param sb
     * @return the saved entry id
     * @deprecated
     */
    @Deprecated
    public static Integer saveBlogEntry(BlogItemImpl sb)
    {
        // Unlike the two-argument overload, this one really saves, through the remote data
        // session, and returns its id.
        return SessionFinder.getBlogAdminDataSession().saveBlogEntry(sb);
    }
    
    /**
     * @param sb
     * @return the saved spot id
     * @deprecated
     */
    @Deprecated
    public static Integer saveSpotEntry(SpotBeanImpl sb)
    {
        // Saves through SpotHelper directly, not through the remote session that also declares
        // saveSpotEntry.
        return SpotHelper.saveSpotEntry(sb);
    }
    
    @Deprecated
    public static void saveSpotOrder(List<Integer> spots)
    {
        SpotHelper.saveSpotOrder(spots);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static void deleteBlogEntry(int id, String user)
    {
        // The second argument reaches BlogDataHelper as user. The remote deleteBlogEntry takes a
        // type string in that position.
        BlogDataHelper.deleteBlogEntry(id, user);
    }
    
    @Deprecated
    public static ContentTypeLU getContentTypeById(int contentTypeId) {
        return ContentTypeHelper.getContentTypeById(contentTypeId);
    }
    
    @Deprecated
    public static ContentTypeLU getContentTypeByName(String contentType) {
        return ContentTypeHelper.getContentTypeByName(contentType);
    }
    
    @Deprecated
    public static FranchiseLU getFranchiseById(int franchiseId) {
        return FranchiseHelper.getFranchiseById(franchiseId);
    }
    
    @Deprecated
    public static List<FranchiseLU> getFranchisesByKeywords(String edition, String inputString) {
        return FranchiseHelper.getFranchisesByKeywords(edition, inputString);
    }
    
    @Deprecated
    public static CategoryLU getCategoryById(int categoryId) {
        return CategoryHelper.getCategoryById(categoryId);
    }
    
    @Deprecated
    public static CategoryLU getCategoryByKey(String categoryKey, String edition) {
        return CategoryHelper.getCategoryByKey(categoryKey, edition);
    }
    
    @Deprecated
    public static RssFeedLU getRssFeedById(int rssFeedId) {
        return BlogDataHelper.getRssFeedById(rssFeedId);
    }
    
    @Deprecated
    public static void addToTranslationQueue(String csv, String user) {
        // The csv string is "<post id>,<edition>"; the user is not an edition.
        String[] v = csv.split(",");
        TranslationHelper.addToTranslationQueue(v[0].trim(), v[1].trim());
    }
    
    @Deprecated
    public static void deleteFromEditorsQueue(String csv, String user) {
        String[] v = csv.split(",");
        TranslationHelper.deleteFromEditorsQueue(v[0].trim(), v[1].trim());
    }
    
    @Deprecated
    public static void deleteFromTranslationQueue(String csv, String user) {
        String[] v = csv.split(",");
        TranslationHelper.deleteFromTranslationQueue(v[0].trim(), v[1].trim());
    }
    
    @Deprecated
    public static StoryBean getBlogEntryByWebId(Integer webId, String edition)
    {
        return BlogDataHelper.getBlogEntryByWebId(webId, edition);
    }

    /**
     * Take an existing blog item and copy it to a new edition.
     */
    @Deprecated
    public static BlogItemImpl copyBlogItemToNewEdition(String contentId, String edition)
    {
        return BlogDataHelper.copyBlogItemToNewEdition(contentId, edition);
    }
}
