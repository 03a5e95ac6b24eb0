/*
 * Fetches, saves, copies and deletes blog entries and a few lookup records by forwarding each
 * static call to a remote session, and builds the public link for a story. The lookups by id, web
 * id and uuid check their arguments before any remote call and return null when a required one is
 * missing. When the session replies with nothing, they return a new empty bean instead. The class
 * keeps no state beyond a logger and two constants. Those constants supply the default row cap and
 * cache time to the deprecated query wrappers, which hand the real work to BlogQueryHelper,
 * HelperFactory's query helper and the per-topic helpers.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.data.beans.ImageBean;
import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.QueryParamsDTO;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.SiteBlogItemImpl;
import com.tordaren.online.toolbox.StringUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static facade over the blog data sessions. Read lookups go through
 * com.tordaren.online.ejb.remote.SessionFinder's blog data session. Copy, delete, save and admin loads
 * go through the imported admin SessionFinder. Keep that split when adding methods. The deprecated
 * members only forward to the per-topic helpers.
 */
public class BlogDataHelper {

    /**
     * Used only by getEdition, to log a failed edition lookup before returning null.
     */
    private static Log log = LogFactory.getLog(BlogDataHelper.class);
    /**
     * Default row cap for deprecated wrappers called without a limit; for example
     * getObjectsByKeyword(condition) asks for at most 20000 rows starting at row 0.
     */
    public static final int MAX_RESULTS = 20000;
    /**
     * Cache time passed when the caller supplies none: by the three-argument executeHQL, by
     * getStoryArchive(query, first, max) and by getStoryArchiveRowCount.
     */
    private static final int STORY_CACHETIME_DEFAULT = 20;

    /**
     * <p>Copies an existing blog item to a specified edition.</p>
     * 
     * @param  uuid The id of the blog item to copy.
     * @param  edition The edition to copy the story into.
     */
    public static BlogItemImpl copyBlogItemToNewEdition(String uuid, String edition) {
        // Both arguments reach the admin session unchecked, and its returned item is passed
        // straight back to the caller.
        return SessionFinder.getBlogAdminDataSession().copyBlogItemToNewEdition(uuid, edition);
    }

    /**
     * Deletes a blog entry through the admin data session.
     *
     * @param storyId
     * @param userName
     */
    public static void deleteBlogEntry(int storyId, String userName) {
        // The user name travels with the id to the admin session; nothing is checked or returned
        // here.
        SessionFinder.getBlogAdminDataSession().deleteBlogEntry(storyId, userName);
    }

    public static ImageBean getImageById(Integer imageId) {
        // Unlike the story lookups, a null id is passed on and a null reply is returned as is.
        return com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().getImageById(imageId);
    }

    /**
     * Get a Story by its primary key.  Returns null if the id == null,
     * and an empty Story if the Session bean returns null.
     * 
     * @param storyId
     */
    public static StoryBean getBlogEntryById(Integer storyId) {
        // The check runs before the session lookup, so a null id never causes a remote call.
        if (storyId == null) {
            return null;
        }
        // Fully qualified because the imported SessionFinder is the admin one; reads use this
        // other finder's blog data session.
        StoryBean sb = com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().getBlogEntryById(storyId);
        if (sb == null) {
            // The empty bean here is a SiteBlogItemImpl, while the web id and uuid lookups return
            // an empty BlogItemImpl; code that tests the concrete class sees different types.
            return new SiteBlogItemImpl();
        }
        return sb;
    }
   
    /**
     * Load story from administrative context.
     * @param storyId
     */
    public static StoryBean getAdminBlogEntryById(final Integer storyId) {
        return SessionFinder.getBlogAdminDataSession().getAdminBlogEntryById(storyId);
    }

    /**
     * Get a Story by its webId within an edition.  Returns null if the id
     * or the edition is missing, and an empty Story if none is found.
     *
     * @param storyId
     * @param editionLetters
     */
    public static StoryBean getBlogEntryByWebId(Integer storyId, String editionLetters) {
        // A web id is looked up only together with edition letters, so a null id or edition
        // letters that StringUtil finds null or empty both stop the lookup here.
        if (storyId == null || 
            StringUtil.isNullOrEmpty(editionLetters)) {
            return null;
        }
        
        StoryBean sb = com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().getBlogEntryByWebId(storyId, editionLetters);
        if (sb == null) {
            // Callers can read fields of the empty bean without a null check; only missing input
            // yields null.
            return new BlogItemImpl();
        }
        
        return sb;
    }

    public static StoryBean getBlogEntryByUUID(String uuid) {
        // Fixes the edition to "us"; getBlogEntryByUUID(u) behaves exactly like
        // getBlogEntryByUUID(u, "us").
        return getBlogEntryByUUID(uuid, "us");
    }
    
    public static StoryBean getBlogEntryByUUID(String uuid, String editionLetter) {
        // Only the uuid is checked; a null editionLetter is passed on to the session.
        if (uuid == null) {
            return null;
        }
        StoryBean sb = com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().getBlogEntryByUUID(uuid, editionLetter);
        if (sb == null) {
            return new BlogItemImpl();
        }
        return sb;
    }    

    /**
     * Persist a Story to the DB.
     * @param storyBean
     * @return - the id returned by the admin data session.
     */
    public static Integer saveBlogEntry(BlogItemImpl storyBean) {
        // Saving goes through the admin session like copy and delete; the Integer comes from that
        // session unchanged.
        return SessionFinder.getBlogAdminDataSession().saveBlogEntry(storyBean);
    }

    public static RssFeedLU getRssFeedById(int rssFeedId) {
        // The id is a primitive int, so there is no null case; the session's reply, null included,
        // is returned as is.
        return com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().getRssFeedById(rssFeedId);
    }

    /**
     * Builds contextpath + "/" + optional franchise key + "/" + "b" + id + "_" + title + ".html".
     * Example: context "/site", first franchise key "tv", id 42 and url-safe title "big-news" give
     * "/site/tv/b42_big-news.html".
     */
    public static String getPrettyUrl(StoryBean storyBean, String contextpath) {
        // A null storyBean skips every append and yields an empty string rather than null.
        StringBuffer linkBuffer = new StringBuffer();
        if (storyBean != null) {
            if (contextpath != null) {
                linkBuffer.append(contextpath);
            }
            // The slash is added even when contextpath is null, so the link is then root-relative,
            // e.g. "/b42_big-news.html".
            linkBuffer.append("/");
            if (!storyBean.getFranchises().isEmpty()) {
                // Only the first element in the collection's iteration order is used; the cast
                // expects every element to be a FranchiseLU.
                Object[] franchises = storyBean.getFranchises().toArray();
                FranchiseLU franchise = (FranchiseLU) franchises[0];
                linkBuffer.append(franchise.getKey());
                linkBuffer.append("/");
            }
            linkBuffer.append("b");
            linkBuffer.append(storyBean.getId());
            linkBuffer.append("_");
            linkBuffer.append(storyBean.getUrlSafeTitle());
            linkBuffer.append(".html");
        }
        return linkBuffer.toString();
    }
    
    ///////////////////////          Deprecated Methods              /////////////////////////////////////

    /**
     * @deprecated
     */
    @Deprecated
    public static List executeHQL(String oql, int firstResult, int maxResults) {
        // The null second argument and the default cache time are fixed here; only the query text
        // and the row window come from the caller.
        return HelperFactory.getBlogQueryHelper().runHQLQuery(oql, null, firstResult, maxResults, STORY_CACHETIME_DEFAULT);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List executeHQL(String oql, int firstResult, int maxResults, int queryCache) {
        // Same as the shorter form, but the caller chooses the cache time.
        return HelperFactory.getBlogQueryHelper().runHQLQuery(oql, null, firstResult, maxResults, queryCache);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List executeNativeSQL(String sql, int firstResult, int maxResults, int queryCache) {
        // Native SQL goes through runSQLQuery, not the HQL path, with the same null second
        // argument.
        return HelperFactory.getBlogQueryHelper().runSQLQuery(sql, null, firstResult, maxResults, queryCache);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List getAllStoryIds(String oqlQuery) {
        // Despite the name, the result is whatever the HQL returns, capped at the first
        // MAX_RESULTS rows.
        return executeHQL(oqlQuery, 0, MAX_RESULTS);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List getCategoriesByKeyword(String keywords, String editionName) {
        // This and the following lookups only forward to CategoryHelper, ContentTypeHelper,
        // FranchiseHelper or SpotHelper with the same arguments.
        return CategoryHelper.getCategoriesByKeyword(keywords, editionName);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static CategoryLU getCategoryById(int categoryId) {
        return CategoryHelper.getCategoryById(categoryId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static CategoryLU getCategoryByKey(String categoryKey, String lang) {
        return CategoryHelper.getCategoryByKey(categoryKey, lang);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static ContentTypeLU getContentTypeById(int contentTypeId) {
        return ContentTypeHelper.getContentTypeById(contentTypeId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static ContentTypeLU getContentTypeByName(String contentTypeName) {
        return ContentTypeHelper.getContentTypeByName(contentTypeName);
    }

    /**
     * @deprecated Use EditionHelper methods instead.
     */
    @Deprecated
    public static EditionLU getEdition(String letters) {
        try {
            // Any exception from EditionHelper is logged with the letters and turned into null, so
            // callers must handle a null edition.
            return EditionHelper.getEdition(letters);
        } catch (Exception e) {
            log.error("Issue getting edition: " + letters + ".  You should be using EditionHelper anyway.");
            return null;
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static FranchiseLU getFranchiseById(int franchiseId) {
        return FranchiseHelper.getFranchiseById(franchiseId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List<FranchiseLU> getFranchisesByKeywords(String keywords, String lang) {
        return FranchiseHelper.getFranchisesByKeywords(keywords, lang);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List getObjectsByKeyword(String oqlCondition, int maxResults) {
        // The limit is the only caller input besides the condition; the start row is always 0.
        return executeHQL(oqlCondition, 0, maxResults);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getObjectsByKeyword(String oqlCondition) {
        return executeHQL(oqlCondition, 0, MAX_RESULTS);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getObjectsByKeyword(String oqlCondition, int startPos, int endPos) {
        // The third argument goes on as the maximum row count, not an end index: (condition, 10,
        // 20) asks for up to 20 rows starting at row 10.
        return executeHQL(oqlCondition, startPos, endPos);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static SpotBean getSpotEntryById(Integer spotId) {
        return SpotHelper.getSpotEntryById(spotId);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getSpotEntries(String query, int start, int maxResults, int expire) {
        return SpotHelper.getSpotEntries(query, start, maxResults, expire);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static SpotTypeLU getSpotType(String spotTypeName) {
        return SpotHelper.getSpotType(spotTypeName);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getStoryArchive(String query, int firstResult) {
        // The overloads chain down to the four-argument form, filling in row 0, MAX_RESULTS and
        // the default cache time as needed.
        return getStoryArchive(query, firstResult, MAX_RESULTS);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getStoryArchive(String query) {
        return getStoryArchive(query, 0, MAX_RESULTS);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getStoryArchive(String query, int firstResult, int maxResults) {
        return getStoryArchive(query, firstResult, maxResults, STORY_CACHETIME_DEFAULT);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static List getStoryArchive(String query, int firstResult, int maxResults, int queryCache) {
        // BlogQueryHelper runs the query; nothing is done to its result here.
        return BlogQueryHelper.getStoryArchive(query, firstResult, maxResults, queryCache);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static Integer getStoryArchiveRowCount(String query) {
        // Counts use the default cache time; there is no overload that takes one.
        return BlogQueryHelper.getStoryArchiveRowCount(query, STORY_CACHETIME_DEFAULT);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public static String getStoryArchiveQuery(
            Boolean isAdmin,
            String categoryNames,
            String editions,
            String franchiseNames,
            String author,
            String statuses,
            String notStatuses,
            String contentTypeNames,
            String notContentTypeNames,
            String filterType,
            String filterString,
            String filterDateAfter,
            String filterDateBefore,
            String filterDate,
            String filterBanner,
            String sortBy,
            Boolean sortAsc,
            Boolean isNewsletter,
            String rssFeedIds,
            Boolean isRssFeed,
            Boolean isForeignEdition) {
        // Each argument maps to one DTO setter, some under another name: filterString becomes the
        // filter keyword, filterDate the filter date type and filterBanner the banner.
        QueryParamsDTO params = new QueryParamsDTO();
        params.setAdmin(isAdmin);
        params.setCategories(categoryNames);
        params.setEdition(editions);
        params.setFranchises(franchiseNames);
        params.setAuthor(author);
        params.setStatuses(statuses);
        params.setNotStatuses(notStatuses);
        params.setContentType(contentTypeNames);
        params.setNotContentType(notContentTypeNames);
        params.setFilterType(filterType);
        params.setFilterKeyword(filterString);
        params.setFilterDateAfter(filterDateAfter);
        params.setFilterDateBefore(filterDateBefore);
        params.setFilterDateType(filterDate);
        params.setBanner(filterBanner);
        params.setSortBy(sortBy);
        params.setSortAsc(sortAsc);
        params.setNewsletter(isNewsletter);
        params.setRssFeeds(rssFeedIds);
        params.setRssFeed(isRssFeed);
        // The query text is built by BlogQueryHelper from the filled DTO; this method only returns
        // it.
        return BlogQueryHelper.getStoryArchiveQuery(params);

    }
}
