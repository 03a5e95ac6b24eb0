/*
 * Loads stories, categories and related records through deprecated entry points. One group of
 * methods only forwards to BlogDataHelper. The archive methods run XPath queries through
 * CacheRetriever, receive a list of uuids, and turn each uuid into a StoryBeanImpl or
 * CategoryBeanImpl built from a cached JCRTransport. getTopContents instead asks the content
 * session for ids and loads each one through BlogDataHelper. Most public methods log or print
 * failures and return an empty list or null. The getUUIDsForKeywords methods are the exception:
 * they pass a SiteException on to the caller.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.site.exceptions.SiteException;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.cache.CacheRetriever;
import com.enetworks.eol.site.beans.CategoryBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.QueryResult;
import com.enetworks.eol.site.beans.impl.CategoryBeanImpl;
import com.enetworks.eol.site.beans.impl.StoryBeanImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlogHelper
{
    /**
     * Logs queries and result sizes at info, counts at debug, and bean load failures at error or
     * fatal.
     */
    private static Log log = LogFactory.getLog(BlogHelper.class);

    /**
     * @deprecated
     */
    @Deprecated
    public static StoryBean getBlogEntryById(Integer storyId)
    {
       // These lookups pass through two layers: BlogHelper forwards to BlogDataHelper, which for
       // most of them forwards again to a per-topic helper.
       return BlogDataHelper.getBlogEntryById(storyId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static StoryBean getBlogEntryByWebId(Integer storyId, String editionLetters)
    {
        return BlogDataHelper.getBlogEntryByWebId(storyId, editionLetters);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static StoryBean getBlogEntryByUUID(String uuid)
    {
        return BlogDataHelper.getBlogEntryByUUID(uuid);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static ContentTypeLU getContentTypeById(int contentTypeId)
    {
        return BlogDataHelper.getContentTypeById(contentTypeId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static ContentTypeLU getContentTypeByName(String contentTypeName)
    {
        return BlogDataHelper.getContentTypeByName(contentTypeName);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static FranchiseLU getFranchiseById(int franchiseId)
    {
        return BlogDataHelper.getFranchiseById(franchiseId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static List<FranchiseLU> getFranchisesByKeywords(String keywords, String lang)
    {
        return BlogDataHelper.getFranchisesByKeywords(keywords, lang);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static CategoryLU getCategoryById(int categoryId)
    {
        return BlogDataHelper.getCategoryById(categoryId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static CategoryLU getCategoryByKey(String categoryKey, String lang)
    {
        return BlogDataHelper.getCategoryByKey(categoryKey, lang);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static RssFeedLU getRssFeedById(int rssFeedId)
    {
        return BlogDataHelper.getRssFeedById(rssFeedId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static SpotBean getSpotEntryById(Integer spotId)
    {
        return BlogDataHelper.getSpotEntryById(spotId);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static EditionLU getEdition(String name)
    {
        // Because BlogDataHelper.getEdition catches exceptions, this returns null instead of
        // throwing when the edition cannot be loaded.
        return BlogDataHelper.getEdition(name);
    }

    /**
     * Method to retrieve a story either with a UUID or a webId string
     * uses CRX
     * @deprecated
     *
     */
    @Deprecated
    public static com.enetworks.eol.site.beans.StoryBean getStoryByUUIDOrWebId(String uuidOrWebId, boolean isHidden) {
            // Stays null when the input is null or empty, when no bean is found, or when the query
            // fails.
            com.enetworks.eol.site.beans.StoryBean sb = null;
            if (!StringUtil.isNullOrEmpty(uuidOrWebId)) {
                    //  are we dealing with a uuid or a webID?
                    try {
                            // StringUtil.isUUID picks the path; any other string is taken as a
                            // webId and looked up among eol:Story nodes.
                            if (StringUtil.isUUID(uuidOrWebId)) {
                                    sb = getBeanForUUID(uuidOrWebId, com.enetworks.eol.site.beans.StoryBean.class);
                            } else {
                                sb = getBeanForWebId(uuidOrWebId, com.enetworks.eol.site.beans.StoryBean.class, "eol:Story");
                            }
                    } catch (SiteException e) {
                            // The failure is printed to standard error and sb stays null.
                            e.printStackTrace();
                    }
            }
            return sb;
    }

     /**
     * Given a query, returns a List of
     * Categories in the query result
     *
     * @param query
     **/
    @Deprecated
    public static List<CategoryBean> getCategoryArchive(String query)
    {
            // Integer.MAX_VALUE as the limit puts no cap on this side.
            return getCategoryArchive(query, 0, Integer.MAX_VALUE);
    }
    @Deprecated
    public static List<CategoryBean> getCategoryArchive(String query, int start, int limit)
    {
            List<CategoryBean> catList = new ArrayList<CategoryBean>();
            try {
                    // Category queries always use cache time 10 and useDefEdForNulls true; neither
                    // can be changed through these overloads.
                    QueryResult qr = getPreparedQueryResults(query, start, limit, 10, true);
                    // If the query throws, the empty list created above is returned.
                    catList = getBeans(qr.getResults(), CategoryBean.class);
            } catch (SiteException e) {
                    e.printStackTrace();
            }
            return catList;
    }

    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query) {
        // The story overloads chain down to the five-argument form, defaulting start to 0, limit
        // to Integer.MAX_VALUE, useDefEdForNulls to true and cache time to 5.
        return getStoryArchive(query, 0, Integer.MAX_VALUE);
    }

    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query, int limit) {
        return getStoryArchive(query, 0, limit);
    }

    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query, int start, int limit) {
        return getStoryArchive(query, start, limit, true);
    }

    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query, boolean useDefEdForNulls) {
        return getStoryArchive(query, 0, Integer.MAX_VALUE, useDefEdForNulls);
    }

    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query, int limit, boolean useDefEdForNulls) {
        return getStoryArchive(query, 0, limit, useDefEdForNulls);
    }

    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query, int start, int limit, boolean useDefEdForNulls) {
        return getStoryArchive(query, start, limit, 5, useDefEdForNulls);
    }

    /**
     * Takes in an XPath query and returns a List
     * of StoryBeans that result from running the
     * query
     * @param query
     */
    @Deprecated
    public static List<com.enetworks.eol.site.beans.StoryBean> getStoryArchive(String query, int start, int limit, int cacheTime, boolean useDefEdForNulls) {
        // Every archive query is logged at info level before it runs.
        log.info("+++++ query:" + query);
        List stories = new ArrayList<com.enetworks.eol.site.beans.StoryBean>();
        try {
                QueryResult qr = getPreparedQueryResults(query, start, limit, cacheTime, useDefEdForNulls);
                // Uuids that produce no bean are dropped, so the list can be shorter than the
                // query result.
                stories = getBeans(qr.getResults(), com.enetworks.eol.site.beans.StoryBean.class);
        } catch (SiteException e) {
                e.printStackTrace();
        }
        return stories;
    }

    /**
     * Returns the top contents for the given query as a
     * List of StoryBeans
     *
     * @param query
     * @param start
     * @param limit
     */
    @Deprecated
    public static List<StoryBean> getTopContents(String query, int start, int limit) {
        List uuids = null;
        try {
                // The content session returns ids as strings, which the loop below parses.
                uuids = SessionFinder.getContentSession().getTopContents(query, start, limit);
        } catch (SiteException e) {
                e.printStackTrace();
        }
        // A null reply, whether from a failed call or an empty result, becomes an empty list so
        // the size log and the loop still run.
        if (uuids == null) {
                log.debug("Found a null List: setting it to an empty ArrayList");
                uuids = new ArrayList();
        }
        log.debug("# uuids:" + uuids.size());
        Integer id = null;
        List stories = new ArrayList();
        for (int i = 0; i < uuids.size(); i++) {
                try {
                        // Each entry must parse as an integer. "123" loads story 123, while "abc"
                        // throws NumberFormatException and is skipped.
                        id = new Integer((String)uuids.get(i));
                        // BlogDataHelper.getBlogEntryById returns an empty bean for an unknown id,
                        // so the list can contain empty stories.
                        stories.add(getBlogEntryById(id));
                } catch (NumberFormatException nfe) {
                }
        }
        log.debug("# stories:" + stories.size());
        return stories;
    }

    @Deprecated
    private static <T> List<T> getBeans(List<String> uuids, Class<T> className) {
            // Keeps the order of the uuid list. A failure on one uuid is logged and skipped, while
            // a failure of the loop itself, such as a null list, is logged and returns what was
            // collected.
            List<T> list = new ArrayList<T>();
            try {
                    T bean = null;
                    String uuid = null;
                    ListIterator<String> lit = uuids.listIterator();
                    while (lit.hasNext()) {
                            uuid = lit.next();
                            try {
                                    bean = getBeanForUUID(uuid, className);
                                    if (bean != null) {
                                            list.add(bean);
                                    }
                            } catch (Exception e) {
                                    log.error("Could not get Bean with uuid: " + uuid, e);
                            }
                    }
            } catch(Exception e) {
                    log.error("Could not load list of Beans", e);
            }
            log.info("+++++ list size:" + list.size());
            return list;
    }

    @Deprecated
    private static <T> T getBeanForWebId(String webId, Class<T> className, String crxType) throws SiteException {
            // Example: webId "abc" and crxType "eol:Story" give
            // /jcr:root//element(*,eol:Story)[@webID = 'abc'], matched anywhere in the repository.
            StringBuffer query = new StringBuffer();
            query.append("/jcr:root//");
            query.append("element(*," + crxType + ")");
            //  quotes are doubled to escape them inside the XPath string literal
            query.append("[@webID = '" + webId.replace("'", "''") + "']");
            // Start 0, limit 1 and cache time 0 ask for at most one uuid.
            QueryResult qr = getPreparedQueryResults(query.toString(), 0, 1, 0, true);
            List<T> results = getBeans(qr.getResults(), className);
            // Only the first bean is returned; null when the uuid gave no bean.
            if (results != null && results.size() > 0) {
                    return results.get(0);
            } else {
                    return null;
            }
    }

    @Deprecated
    private static <T> T getBeanForUUID(String uuid, Class<T> className) throws SiteException {
            JCRTransport jcrt = null;
            try {
                    // A lookup failure is logged as fatal and leaves jcrt null, so the method
                    // returns null instead of throwing.
                    jcrt = CacheRetriever.retrieveJCRT(uuid, false);
            } catch (com.enetworks.eol.site.SiteException be) {
                    log.fatal("Couldn't get jcrt", be);
            }
            if (jcrt != null) {
                    // The class must equal one of the two bean interfaces exactly; passing an
                    // implementation class falls through to the exception.
                    if (className.equals(com.enetworks.eol.site.beans.StoryBean.class)) {
                            return (T)new StoryBeanImpl(jcrt);
                    } else if (className.equals(CategoryBean.class)) {
                            return (T)new CategoryBeanImpl(jcrt);
                    } else {
                            // Thrown only after a transport was found; getBeans catches it per
                            // uuid and logs it.
                            throw new UnsupportedOperationException(className.getName() + " does not have an impl yet!");
                    }
            }
            return null;
    }

    @Deprecated
    private static QueryResult getPreparedQueryResults(String query, int start, int limit, int cacheTime, boolean useDefEdForNulls) throws SiteException {
            try {
                    // Runs the query in the "xpath" language and wraps the library's SiteException
                    // in this site's SiteException, so callers handle a single exception type.
                    return CacheRetriever.getCachedContentArchive(query, "xpath", start, limit, cacheTime, useDefEdForNulls);
            } catch (com.enetworks.eol.site.SiteException be) {
                    throw new SiteException(be);
            }
    }

    /**
     *  Returns a List of uuids of the nodes of the given type under
     *  the content home that match the condition - does a search in CRX
     *
     * @param contentHome
     * @param crxType
     * @param conditionQS
     * @param useDefEdForNulls
     */
    @Deprecated
    public static List<String> getUUIDsForKeywords(String contentHome, String crxType, String conditionQS, boolean useDefEdForNulls) throws SiteException {
            // Forwards with start 0 and limit Integer.MAX_VALUE.
            return getUUIDsForKeywords(contentHome, crxType, conditionQS, 0, Integer.MAX_VALUE, useDefEdForNulls);
    }

    @Deprecated
    public static List<String> getUUIDsForKeywords(String contentHome, String crxType, String conditionQS, int start, int limit, boolean useDefEdForNulls) throws SiteException {
            StringBuffer queryBuffer = new StringBuffer();
            //  start in jcr root
            queryBuffer.append("/jcr:root/");
            //  append on content home; a step starting with a digit (e.g. 7a44afe-0-0-0) is ISO 9075 encoded (7 -> _x0037_)
            queryBuffer.append(StringUtil.stripLeadingSlash(contentHome).replaceAll("(^|/)([0-9])", "$1_x003$2_"));
            //  append on content type, "//" signifies anywhere under the given path
            queryBuffer.append("//element(*," + crxType + ")");
            // The condition is the body of the XPath predicate and is placed between the brackets
            // as given.
            queryBuffer.append("[" + conditionQS + "]");

            log.info("------------------------------------------------------Getting uuids for keywords Query: " + queryBuffer.toString());

            // Cache time is fixed at 15 here; the result is the list of uuids, not beans.
            return getPreparedQueryResults(queryBuffer.toString(), start, limit, 15, useDefEdForNulls).getResults();
    }
    
    /**
     * @deprecated
     * @param storyBean
     * @param contextpath
     */
    @Deprecated
    public static String getPrettyUrl(StoryBean storyBean, String contextpath) {
        // Same link as BlogDataHelper.getPrettyUrl, including an empty string for a null story.
        return BlogDataHelper.getPrettyUrl(storyBean, contextpath);
    }

}
