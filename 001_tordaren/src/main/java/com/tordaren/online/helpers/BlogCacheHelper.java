/*
 * Memcached-backed cache facade for blog content, covering stories, spots, lookup tables, images,
 * field values, legacy id mappings and query result pages. Object keys have the form "/" + type
 * name + "/" + id, and query keys add the start and end bounds. Four Boolean flags are read from
 * properties once, when the class loads. Most get and put methods act only when siteCacheEnabled
 * is true, while the pre-cache and remove methods use preCacheEnabled, and the query result
 * methods also need queryCacheEnabled. Every get method records a hit or miss in two shared
 * counters. Query pages are stored together with a longer-lived "DIRTY" copy and a short "LOADING"
 * marker.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.cache.MemcachedCacheManager;
import com.tordaren.online.data.beans.ImageBean;
import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.site.util.CloneUtil;
import com.tordaren.online.site.util.PropertiesUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlogCacheHelper {
	private static Log log = LogFactory.getLog(BlogCacheHelper.class);

	private static final String SITECACHE_ENABLED_FLAG = "com.tordaren.online.grille.EnableCache";
	private static final String PRECACHE_ENABLED_FLAG = "com.tordaren.online.grille.EnablePreCache";
	private static final String QUERY_CACHE_ENABLED_FLAG = "com.tordaren.online.grille.EnableQueryCache";
	private static final String USES_CONTENT_CACHE_FLAG = "com.tordaren.online.grille.UsesContentCache";
        
	public static final String CONTENT_CACHE_PRECACHE_HOSTS  = "com.tordaren.online.grille.cache.PreCacheHosts";

	private static final String POJO_STORY_NAME = "story";
	private static final String SPOT_NAME = "spot";
	private static final String FRANCHISE_NAME = "franchiselu";
	private static final String CATEGORY_NAME = "categorylu";
	private static final String EDITION_NAME = "editionlu";
	private static final String SPOT_TYPE_NAME = "spottypelu";
	private static final String IMAGE_NAME = "images";
	private static final String QUERY_NAME = "query";
	private static final String CONTENTTYPE_NAME = "contenttypelu";
	private static final String RSSFEED_NAME = "rsslu";
	private static final String IDMAP_NAME = "idmap";
	private static final String FIELDVALUE_NAME = "fieldvalue";
	
	// Default
	public static Boolean siteCacheEnabled = null;
	public static Boolean preCacheEnabled = null;	
	public static Boolean queryCacheEnabled = null;
	public static Boolean usesContentCache = null;
	
	// Cache hit/miss ratio
	private static long cacheHit = 0;
	private static long cacheMiss = 0;

	/**
	 * The field initializers run before this block, so siteCacheEnabled is always null here and
	 * checkCacheEnabled runs exactly once, during class initialization.
	 */
	static
	{
		if (siteCacheEnabled == null)
			checkCacheEnabled();
	}

	/**
	 * A null cacheID throws at trim. For example, " 42 " becomes key "/story/42". A null result
	 * from memcached counts as a miss.
	 */
	public static StoryBean getStory(String cacheID)
	{
		//no cache? get out
		if(!siteCacheEnabled)
			return null;

		// story bean cache
		StoryBean story = (StoryBean) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.POJO_STORY_NAME));
		if (story == null)
		{
			incrMissCount();
			return null;
		}
		else
		{
			incrHitCount();
			return story;
		}
	}

	/**
	 * Stores the result of CloneUtil.cloneStory(bean) rather than bean itself, keyed by the
	 * trimmed id.
	 */
	public static void putStory(StoryBean bean) {
		if (siteCacheEnabled) {
			if (bean != null) {
				MemcachedCacheManager.putImplementation(
						getCacheKey(bean.getId()
								.toString().trim(),
								BlogCacheHelper.POJO_STORY_NAME),
						CloneUtil.cloneStory(bean));
			}
		}
	}
	
	/**
	 * Gated by preCacheEnabled rather than siteCacheEnabled, so it writes even when the site cache
	 * is switched off.
	 */
	public static void preCacheStory(StoryBean bean){
		if(preCacheEnabled){
			if(bean != null){
				MemcachedCacheManager.putImplementation(
						getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.POJO_STORY_NAME), 
						CloneUtil.cloneStory(bean));
			}
		}
	}
	/**
	 * Uses addImplementation with the bean itself, not a clone, unlike putStory.
	 */
	public static void addStory(StoryBean bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.addImplementation(getCacheKey(bean.getId()
						.toString().trim(), BlogCacheHelper.POJO_STORY_NAME), bean);
			}
		}
	}

	/**
	 * Also gated by preCacheEnabled. A null id is ignored.
	 */
	public static void removeStory(Integer storyId)
	{
		if(preCacheEnabled)
		{
			if(storyId != null)
				MemcachedCacheManager.removeImplementation(getCacheKey(storyId.toString().trim(), BlogCacheHelper.POJO_STORY_NAME));
		}
	}
	
	/**
	 * A null bean throws when its id is read.
	 */
	public static void removeStory(StoryBean bean)
	{
		removeStory(bean.getId());
	}

	//spots

	public static SpotBean getSpot(String cacheID)
	{
		if(!siteCacheEnabled)
			return null;
		  
		SpotBean spot = (SpotBean) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.SPOT_NAME));
		if (spot == null)
		{
			incrMissCount();
			return null;
		}
		else
		{
			incrHitCount();
			return spot;
		}
	}

	public static void putSpot(SpotBean bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.SPOT_NAME), bean);
			}
		}
	}
	
	public static void preCacheSpot(SpotBean bean)
	{
		if(preCacheEnabled)
		{
			if(bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.SPOT_NAME), bean);
			}
		}
	}

	//franschise

	public static FranchiseLU getFranchise(String cacheID)
	{
		if(!siteCacheEnabled)
			return null;
		 
		FranchiseLU franchise = (FranchiseLU) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.FRANCHISE_NAME));
		if (franchise == null)
		{
			incrMissCount();
			return null;
		}
		else
		{
			incrHitCount();
			return franchise;
		}
	}

	public static void putFranchise(FranchiseLU bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.FRANCHISE_NAME), bean);
			}
		}
	}

	//category lookups

	public static CategoryLU getCategory(String cacheID)
	{
		if(!siteCacheEnabled)
			return null;
		
		CategoryLU category = (CategoryLU) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.CATEGORY_NAME));
		if (category == null)
		{
			incrMissCount();
			return null;
		}
		else
		{
			incrHitCount();
			return category;
		}
	}

	public static void putCategory(CategoryLU bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.CATEGORY_NAME), bean);
			}
		}
	}

	////edition lookup
	public static EditionLU getEdition(String cacheID)
	{
		if(siteCacheEnabled)
		{
			EditionLU edition = (EditionLU) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.EDITION_NAME));
			if (edition == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return edition;
			}
		}
		return null;
	}

	public static void putEdition(EditionLU bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.EDITION_NAME), bean);
			}
		}
	}
	
	/**
	 * The key uses the edition string as given, without trimming. Null or empty strings are
	 * skipped before any key is built.
	 */
	public static void removeEdition(String edition)
	{
		if(preCacheEnabled && !StringUtil.isNullOrEmpty(edition))
		{
			MemcachedCacheManager.removeImplementation(getCacheKey(edition, BlogCacheHelper.EDITION_NAME));
		}
	}

	//spot type lookup

	public static SpotTypeLU getSpotType(String cacheID)
	{
		if(siteCacheEnabled)
		{
			SpotTypeLU spotType = (SpotTypeLU) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.SPOT_TYPE_NAME));
			if (spotType == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return spotType;
			}
		}
		return null;
	}

	/**
	 * Keyed by getDescr() without trimming, so getSpotType must be called with the description
	 * text, not an id.
	 */
	public static void putSpotType(SpotTypeLU bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getDescr(),
						BlogCacheHelper.SPOT_TYPE_NAME), bean);
			}
		}
	}

	public static ContentTypeLU getContentType(String cacheID)
	{
		if(siteCacheEnabled)
		{
			ContentTypeLU content = (ContentTypeLU) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.CONTENTTYPE_NAME));
			if (content == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return content;
			}
		}
		return null;

	}

	public static void putContentType(ContentTypeLU bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.CONTENTTYPE_NAME), bean);
			}
		}
	}

	/**
	 * Unlike the other getters, cacheID is not trimmed, while putRssFeed trims the id it stores
	 * under.
	 */
	public static RssFeedLU getRssFeed(String cacheID)
	{
		if(siteCacheEnabled)
		{
			RssFeedLU rss = (RssFeedLU) MemcachedCacheManager.getImplementation(getCacheKey(cacheID, BlogCacheHelper.RSSFEED_NAME));
			if (rss == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return rss;
			}
		}
		return null;

	}

	public static void putRssFeed(RssFeedLU bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId().toString().trim(), BlogCacheHelper.RSSFEED_NAME), bean);
			}
		}
	}

	//image lookup
	public static ImageBean getImage(String cacheID)
	{
		if(siteCacheEnabled)
		{
			ImageBean image = (ImageBean) MemcachedCacheManager.getImplementation(getCacheKey(cacheID.trim(), BlogCacheHelper.IMAGE_NAME));
			if (image == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return image;
			}
		}
		return null;
	}

	public static void putImage(ImageBean bean)
	{
		if (siteCacheEnabled)
		{
			if (bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId()
						.toString().trim(), BlogCacheHelper.IMAGE_NAME), bean);
			}
		}
	}

	public static void preCacheImage(ImageBean bean)
	{
		if(preCacheEnabled)
		{
			if(bean != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(bean.getId()
						.toString().trim(), BlogCacheHelper.IMAGE_NAME), bean);
			}
		}
	}
	
	//field value lookup
	
	public static FieldValue getFieldValue(Integer fvid)
	{
		if(siteCacheEnabled)
		{
			FieldValue fv = (FieldValue) MemcachedCacheManager.getImplementation(getCacheKey(fvid.toString().trim(), BlogCacheHelper.FIELDVALUE_NAME));
			if (fv == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return fv;
			}
		}
		return null;
	}
	
	public static void putFieldValue(FieldValue obj)
	{
		if (siteCacheEnabled)
		{
			if (obj != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(obj.getFieldValueID().toString().trim(),
						BlogCacheHelper.FIELDVALUE_NAME), obj);
			}
		}
	}
	
	public static void preCacheFieldValue(FieldValue obj)
	{
		if(preCacheEnabled)
		{
			if(obj != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(obj.getFieldValueID().toString().trim(),
						BlogCacheHelper.FIELDVALUE_NAME), obj);
			}
		}
	}
	
	//legacy id lookup

	public static Integer getContentIdMapping(String cacheKey)
	{
		if(siteCacheEnabled)
		{
			Integer contentId = (Integer) MemcachedCacheManager.getImplementation(getCacheKey(cacheKey.trim(), BlogCacheHelper.IDMAP_NAME));
			if (contentId == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return contentId;
			}
		}
		return null;
	}

	/**
	 * A null contentId is not stored.
	 */
	public static void putContentIdMapping(String cacheKey, Integer contentId)
	{
		if (siteCacheEnabled)
		{
			if (contentId != null)
			{
				MemcachedCacheManager.putImplementation(getCacheKey(cacheKey.trim(),
						BlogCacheHelper.IDMAP_NAME), contentId);
			}
		}
	}

	/**
	 * Needs both flags. For example, query "abc" with start 0 and end 10 reads key
	 * "/query/abc_0_10".
	 */
	public static List getQueryResults(String query, int start, int end)
	{
		if(siteCacheEnabled && queryCacheEnabled)
		{
			List results = null;
			results = (List) MemcachedCacheManager.getImplementation(getQueryCacheKey(query.trim(), start, end, BlogCacheHelper.QUERY_NAME));
			if (results == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return results;
			}
		}
		return null;
	}

	/**
	 * Reads the same key with "DIRTY" appended, for example "/query/abc_0_10DIRTY".
	 * putQueryResults writes this copy with twice the lifetime, so it can still hit after the
	 * primary entry is gone.
	 */
	public static List getSecondaryQueryResults(String query, int start, int end)
	{
		if(siteCacheEnabled && queryCacheEnabled)
		{
			List results = null;
			results = (List) MemcachedCacheManager.getImplementation(getQueryCacheKey(query.trim(), start, end, BlogCacheHelper.QUERY_NAME) + "DIRTY");
			if (results == null)
			{
				incrMissCount();
				return null;
			}
			else
			{
				incrHitCount();
				return results;
			}
		}
		return null;
	}

	/**
	 * Synchronized on the class, so within this JVM only one caller at a time can see the marker
	 * missing or false and flip it to true. That caller gets false, and later callers get true
	 * until the marker expires or is reset. The list argument is not read. The method does not
	 * check the flags itself, but setQueryLoadingStatus only writes when siteCacheEnabled is true.
	 */
	public synchronized static Boolean getQueryLoadingStatus(List cache, String query, int start, int end)
	{
		Boolean loading = (Boolean) MemcachedCacheManager.getImplementation(getQueryCacheKey(query.trim(), start, end, BlogCacheHelper.QUERY_NAME) + "LOADING");
		if (loading == null)
		{
			setQueryLoadingStatus(true, query, start, end);
			return false;
		} else if (!loading.booleanValue()) {
			setQueryLoadingStatus(true, query, start, end);
			return false;
		} else {
			return loading.booleanValue();
		}
	}

	public static void setQueryLoadingStatus(boolean status, String query, int start, int end)
	{
		if (siteCacheEnabled)
		{
			if (query != null)
			{
				// The marker key is the query key plus "LOADING". It is stored with a lifetime of
				// 1, in the same unit as the mins argument of putQueryResults.
				MemcachedCacheManager.putImplementation(getQueryCacheKey(query.trim(), start, end, BlogCacheHelper.QUERY_NAME) + "LOADING", new Boolean(
						status), 1);
			}
		}
	}

	public static void putQueryResults(String query, int start, int end, List results, int mins)
	{
		if (siteCacheEnabled && queryCacheEnabled)
		{
			//negative minutes means no caching
			if(mins > -1)
			{
				// With mins 0, the page is stored through the overload without a lifetime, and no
				// DIRTY copy is written.
				if (mins == 0)
				{
					//ah, the non-expire case
					MemcachedCacheManager.putImplementation(getQueryCacheKey(query.trim(), start, end,
							BlogCacheHelper.QUERY_NAME),
							results);
				}
				else 
				{
					// For example, mins 15 stores the primary entry for 15 and the DIRTY copy for
					// 30.
					MemcachedCacheManager.putImplementation(getQueryCacheKey(query.trim(), start, end,
							BlogCacheHelper.QUERY_NAME),
							results, mins);

					// stale copy that outlives the primary entry
					MemcachedCacheManager.putImplementation(getQueryCacheKey(query.trim(), start, end,
							BlogCacheHelper.QUERY_NAME) + "DIRTY",
							results, mins * 2);
				}
			}
		}
	}
	 	
	/**
	 * The key always uses start 0 and end BlogQueryHelper.MAX_RESULTS, so only getQueryResults
	 * with those exact bounds finds these entries. No DIRTY copy is written, and only
	 * preCacheEnabled is checked.
	 */
	public static void preCacheQueryResults(String query, List results, int mins)
	{
		if (preCacheEnabled)
		{
			if(mins > -1)
			{
				if (mins == 0)
				{
					//ah, the non-expire case
					MemcachedCacheManager.putImplementation(getQueryCacheKey(query.trim(), 0, BlogQueryHelper.MAX_RESULTS, BlogCacheHelper.QUERY_NAME), results);
				}
				else 
				{
					MemcachedCacheManager.putImplementation(getQueryCacheKey(query.trim(), 0, BlogQueryHelper.MAX_RESULTS, BlogCacheHelper.QUERY_NAME), results, mins);
				}
			}
		}
	}
	 
	public static Boolean isContentCacheEnabled()
	{
		return  usesContentCache;
	}
	 
 	//utility
 	private static String getCacheKey(String id, String path) {
		if (id == null || id.length() == 0) {
			log.warn("BAD CACHE: id = " + id,
					new RuntimeException());
		}
 		return "/" + path + "/" + id;
 	}
 	
 	/**
 	 * Builds "/" + path + "/" + query + "_" + start + "_" + end. An empty query is only warned
 	 * about, the same way as in getCacheKey.
 	 */
 	private static String getQueryCacheKey(String query, int start, int end, String path) {
		if (query == null || query.length() == 0) {
			log.warn("BAD CACHE: query = " + query,
					new RuntimeException());
		}
 		StringBuffer sb = new StringBuffer(query);
 		sb.append("_");
 		sb.append(start);
 		sb.append("_");
 		sb.append(end);
 		return "/" + path + "/" + sb.toString();
 	}

	// Utility
 	private static void checkCacheEnabled() {
		String value = PropertiesUtil.getProperties().getProperty(
				SITECACHE_ENABLED_FLAG);
		if (value != null && value.equalsIgnoreCase(Boolean.TRUE.toString())) {
			log.info("$$$$$$$$ Cache enabled");
			siteCacheEnabled = Boolean.TRUE;
		} else {
			log.info("$$$$$$$$ Cache disabled");
			siteCacheEnabled = Boolean.FALSE;
		}
		
		String preCacheValue = PropertiesUtil.getProperties().getProperty(
				PRECACHE_ENABLED_FLAG);
		if (preCacheValue != null && preCacheValue.equalsIgnoreCase(Boolean.TRUE.toString())) {
			log.info("$$$$$$$$  preCache enabled");
			preCacheEnabled = Boolean.TRUE;
		} else {
			log.info("$$$$$$$$ preCache disabled");
			preCacheEnabled = Boolean.FALSE;
		}
		
		String queryValue = PropertiesUtil.getProperties().getProperty(
				QUERY_CACHE_ENABLED_FLAG);
		if (queryValue != null && queryValue.equalsIgnoreCase(Boolean.TRUE.toString())) {
			log.info("$$$$$$$$ Query Cache enabled");
			queryCacheEnabled = Boolean.TRUE;
		} else {
			log.info("$$$$$$$$ Query Cache disabled");
			queryCacheEnabled = Boolean.FALSE;
		}
		
		String contentCacheValue = PropertiesUtil.getProperties().getProperty(
				USES_CONTENT_CACHE_FLAG);
		if (contentCacheValue != null
				&& contentCacheValue.equalsIgnoreCase(Boolean.TRUE.toString())) {
			log.info("$$$$$$$$ Using Content Cache enabled");
			usesContentCache = Boolean.TRUE;
		} else {
			log.info("$$$$$$$$ Using Content Cache disabled");
			usesContentCache = Boolean.FALSE;
		}
	}
 	
 	/**
 	 * Static synchronized, so these counters share the class lock with getQueryLoadingStatus. Each
 	 * hit or miss logs the running totals at debug level.
 	 */
 	private static synchronized void incrHitCount() {
 		cacheHit++;
 		log.debug("Cache hit; hit/miss ratio is now '" + cacheHit + "/" + cacheMiss + "'");
 	}

 	private static synchronized void incrMissCount()
 	{
 		cacheMiss++;
 		log.debug("Cache miss; hit/miss ratio is now '" + cacheHit + "/" + cacheMiss + "'");
	}
 	
}
