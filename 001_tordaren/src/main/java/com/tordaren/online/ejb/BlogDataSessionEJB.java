package com.tordaren.online.ejb;

import com.tordaren.online.data.beans.ImageBean;
import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.delegates.BlogDataDelegate;
import com.tordaren.online.ejb.remote.RemoteBlogDataSession;
import com.tordaren.online.helpers.BlogCacheHelper;
import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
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
@RemoteBinding(jndiBinding = "BlogDataSessionEJB/remote")
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class BlogDataSessionEJB implements RemoteBlogDataSession {
	
	private static final Log log = LogFactory.getLog(BlogDataSessionEJB.class);
	
	private BlogDataDelegate bdd = new BlogDataDelegate();

	@PersistenceContext(unitName = "contentDS")
	private Session session;
	
	
	/**
	 * Get Image by ID.
	 * 
	 * @param imageId
	 *            Image ID
	 * @return Image Bean
	 * 
	 * @see com.tordaren.online.data.beans.ImageBean
	 * 
	 * 
	 */
	public ImageBean getImageById(Integer imageId) {
		
		HibernateUtil.setInjectedSession(session);

		return bdd.getImageById(imageId);
	}


	/**
	 * Execute HQL Query defined by input string
	 * 
	 * @param query
	 *            HQL query string.
	 * @param params ( parameters used for prepared statement )
	 * @param start
	 *            Start result offset.
	 * @param maxResults
	 *            Max results to return.
	 * @param time
	 *            Cache time for the results.
	 * @return List of results
	 * 
	 */
	public List executeHQLQuery(String query, Map<String,Object> params, int start, int maxResults, int time) {
		String key = cacheKey(query, params);

		boolean loading = false;
		List forReturn = BlogCacheHelper.getQueryResults(key, start, maxResults);
		if( forReturn == null ){
			log.debug("forReturn="+forReturn);
			loading = BlogCacheHelper.getQueryLoadingStatus(forReturn,key,start,maxResults);
			if( loading == false ){
				log.debug("REBUILDING CACHE");
				forReturn = runExecuteHQLQuery(query, key, params, start, maxResults, time);
			} else {
				log.debug("DIRTY READ");
				forReturn = BlogCacheHelper.getSecondaryQueryResults(key, start, maxResults);
				if( forReturn == null ){
					forReturn = runExecuteHQLQuery(query, key, params, start, maxResults, time);
				}
			}
		} else {
			log.debug("CACHE HIT");
		}
		return forReturn;
	}

	private List runExecuteHQLQuery(String query, String key, Map<String,Object> params, int start, int maxResults, int time) {

		List forReturn = null;
		try {
			Object lock = acquireLock(key);
			
			synchronized(lock){
				forReturn = BlogCacheHelper.getQueryResults(key, start, maxResults);
				if( forReturn == null ){
					log.debug("RUN QUERY");
				
					try {
						HibernateUtil.setInjectedSession(session);
						
						BlogCacheHelper.setQueryLoadingStatus( true, key, start, maxResults );
						forReturn = bdd.executeHQLQuery(query, params, start, maxResults);
						BlogCacheHelper.putQueryResults(key, start, maxResults, forReturn, time);
		
					} catch (Exception e) {
						log.error("Problem Running Query '"+query+"'",e);
					}
				} else {
					log.debug("CACHE HIT");
				}
			}
		} finally {
			releaseLock();
			BlogCacheHelper.setQueryLoadingStatus( false, key, start, maxResults );
		}
		
		return forReturn;
	}
	
	
	/**
	 * Get a particular blogs story bean.
	 * 
	 * @param blogId
	 *            ID for blogs dataObject.
	 * @return StoryBean
	 * 
	 * @see com.tordaren.online.data.beans.StoryBean
	 * 
	 * 
	 */
	public StoryBean getBlogEntryById(Integer blogId) {

		StoryBean bean = BlogCacheHelper.getStory(blogId.toString());
		if( bean == null ){
			try {
				Object lock = acquireLock("blogs/" + blogId.toString());
				synchronized(lock){
					bean = BlogCacheHelper.getStory(blogId.toString());
					if( bean == null ){
						try {
							HibernateUtil.setInjectedSession(session);
		
							bean = bdd.getBlogEntryById(blogId);
		
							BlogCacheHelper.putStory(bean);
		
						} catch (Exception e) {
							log.error("Problem Geting blog Entry by ID", e);
						}
					}
				}		
			} finally {
				releaseLock();
			}
		}
		return bean;
	}

	
	
	/**
	 * Get a particular spot entry.
	 * 
	 * @param historyId
	 *            ID for spot dataObject.
	 * 
	 * @return SpotBean
	 * 
	 * @see com.tordaren.online.data.beans.SpotBean
	 * 
	 * 
	 */
	public SpotBean getSpotEntryById(Integer historyId) {
		
		SpotBean bean = BlogCacheHelper.getSpot(historyId.toString());
		if( bean == null ){
			try {
				Object lock = acquireLock("spot/" + historyId.toString());
				synchronized(lock){
					bean = BlogCacheHelper.getSpot(historyId.toString());
					if( bean == null ){
						try {
			
							HibernateUtil.setInjectedSession(session);
							bean = bdd.getSpotEntryById(historyId);
		
							BlogCacheHelper.putSpot(bean);
		
						} catch (Exception e) {
							log.error("Problem Getting Spot Entry by ID", e);
						}
					}
				}
			} finally {
				releaseLock();
			}
		}
		return bean;
		
	}

	
	

	/**
	 * Get a Edition Bean By edition Name.
	 * 
	 * @param editionName
	 *            Edition Name.
	 * 
	 * @return EditionLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.EditionLU
	 * 
	 */
	public EditionLU getEdition(String editionName) {

		EditionLU bean = null;
		//1.  Check to see if there is a mapping from the original edition key name to the edition ID.
		String cacheKey = "/edition/"+editionName;
		Integer beanId = BlogCacheHelper.getContentIdMapping(cacheKey);
		//2.  If there is no mapping yet, look it up under the lock.
		if( beanId == null ){
			try {
				Object lock = acquireLock(cacheKey);
				synchronized(lock){
					beanId = BlogCacheHelper.getContentIdMapping(cacheKey);
					//3.  If the id is null then you have not cached the mapping yet.  Perform a get 
					//    and cache the cross reference for the ID mapping 
					if( beanId == null ){
						HibernateUtil.setInjectedSession(session);

						bean = bdd.getEdition(editionName);
		
						if( bean != null ) BlogCacheHelper.putContentIdMapping(cacheKey, bean.getId());
					}
				}
			} finally {
				releaseLock();
			}
		}
		//4.  Otherwise get the bean by its ID
		if( bean == null && beanId != null ){
			bean = getEditionById(beanId);
		}
		return bean;
	}
	
	
	public EditionLU getEditionById(Integer beanId){
		
		EditionLU bean =  BlogCacheHelper.getEdition(String.valueOf(beanId));
		if( bean == null ){
			try {
				Object lock = acquireLock("edition/" + String.valueOf(beanId));
				synchronized(lock){
					bean = BlogCacheHelper.getEdition(String.valueOf(beanId));
					 if( bean == null ){
					 		HibernateUtil.setInjectedSession(session);
		
					 		bean = bdd.getEditionById(beanId);
		
					 		BlogCacheHelper.putEdition(bean);
					 }
				}
			} finally {
				releaseLock();
			}	
		}
		return bean;
	}


	/**
	 * Get Spot Type Bean by Spot Type Name.
	 * 
	 * @param spotTypeName
	 *            Spot Type Name.
	 * @return SpotTypeLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.SpotTypeLU
	 * 
	 */
	public SpotTypeLU getSpotType(String spotTypeName) {

		SpotTypeLU bean = BlogCacheHelper.getSpotType(spotTypeName);
		if( bean == null ){
			try {
				Object lock = acquireLock("spotType/" + spotTypeName);
				synchronized(lock){
					bean =BlogCacheHelper.getSpotType(spotTypeName);
		 		 	if( bean == null ){
		 		 		HibernateUtil.setInjectedSession(session);
		
		 		 		bean = bdd.getSpotType(spotTypeName);
					 	BlogCacheHelper.putSpotType(bean);
		 		 	}
				}
			} finally {
				releaseLock();
			}
		}
		 return bean;

	}

	/**
	 * Get Content type by ID.
	 * 
	 * @param contentTypeId
	 *            Content Type ID.
	 * @return ContentTypeLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.ContentTypeLU
	 * 
	 */
	public ContentTypeLU getContentTypeById(int contentTypeId) {
		
		ContentTypeLU bean= BlogCacheHelper.getContentType(String.valueOf(contentTypeId));
		if( bean == null ) {
			try {
				Object lock = acquireLock("contentType/" + String.valueOf(contentTypeId));
				synchronized(lock){
					bean = BlogCacheHelper.getContentType(String.valueOf(contentTypeId));
					if( bean == null ){
		
						try {
							HibernateUtil.setInjectedSession(session);
		
							bean = bdd.getContentTypeById(contentTypeId);
		
							BlogCacheHelper.putContentType(bean);
		
						} catch (Exception e) {
		
							log.error("Problem getting content type by ID", e);
		
						}
					}
				}
			} finally {
				releaseLock();
			}
		}
	 	return bean;
	}
	
	 /**
 	 * Get Content type by Name.
 	 * 
 	 * @param contentType
 	 *            Content Type name.
 	 * @return ContentTypeLU Bean
 	 * 
 	 * @see com.tordaren.online.data.beans.dto.ContentTypeLU
 	 * 
 	 */
 	public ContentTypeLU getContentTypeByName(String contentType) {
 
 		ContentTypeLU bean = BlogCacheHelper.getContentType(contentType);
 		if( bean == null ){
 			try {
 				Object lock = acquireLock("contentType/" + contentType);
 				synchronized(lock){
 					bean = BlogCacheHelper.getContentType(contentType);
 					if( bean == null ){
 						try {
 							HibernateUtil.setInjectedSession(session);
 
 							bean = bdd.getContentTypeByName(contentType);
 							BlogCacheHelper.putContentType(bean);
 						} catch (Exception e) {
 							log.error("Problem getting content type by ID", e);
 						}
 					}
 				}
 			} finally {
 				releaseLock();
 			}
 		}
 		return bean;
 	}



	/**
	 * Get Franchise By ID.
	 * 
	 * @param franchiseId
	 *            Franchise ID.
	 * @return FranchiseLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.FranchiseLU
	 * 
	 */
	public FranchiseLU getFranchiseById(int franchiseId) {

		FranchiseLU bean = BlogCacheHelper.getFranchise(String.valueOf(franchiseId));
		if( bean == null ){
			try{
			  	Object lock = acquireLock("franchise/" + String.valueOf(franchiseId));
			  	synchronized(lock){
			  		bean = BlogCacheHelper.getFranchise(String.valueOf(franchiseId));
			  		if( bean == null ){
			  			try {
			  				HibernateUtil.setInjectedSession(session);
			
							bean = bdd.getFranchiseById(franchiseId);
			
							BlogCacheHelper.putFranchise(bean);
			
						} catch (Exception e) {
			
							log.error("Problem Getting Franchise by ID", e);
			
						}
			 		}
			  	}
			} finally {
				releaseLock();
			}
		}
		return bean;
	}
	
	
	/**
	 * Get Franchise By Key.
	 * 
	 * @param key
	 *            Franchise key.
	 *            
	 * @param edition
	 *            Edition key name.
	 *            
	 * @return FranchiseLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.FranchiseLU
	 * 
	 */
	public FranchiseLU getFranchiseByKey(String key, String edition) {

		FranchiseLU bean = null;
		String cacheKey = "/franchise/" + edition + "/" + key;
		//1.  Check the cache which contains a mapping between edition/franchise key and franchise id
		Integer beanId = BlogCacheHelper.getContentIdMapping(cacheKey);

		if( beanId == null ){
			try {
				Object lock = acquireLock(cacheKey);
				synchronized(lock){
					beanId = BlogCacheHelper.getContentIdMapping(cacheKey);
					//2.  If the franchise by edition/key is not mapped then query the DB and cache the key/id mapping for subsequent calls
					if( beanId == null ){
	
						HibernateUtil.setInjectedSession(session);
						
						bean = bdd.getFranchiseByKey(key, edition);
						
						if( bean != null ) BlogCacheHelper.putContentIdMapping(cacheKey, bean.getId());
						
						
					}
				}
			} finally {
				releaseLock();
			}
		}
		//3.  Get the franchise by ID from the cache
		if( bean == null && beanId != null ){
			bean = this.getFranchiseById(beanId);
		}
		return bean;
	}



	/**
	 * Get a category by ID.
	 * 
	 * @param categoryId
	 *            Category Id
	 * @return CategoryLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.CategoryLU
	 * 
	 */
	public CategoryLU getCategoryById(int categoryId) {

		CategoryLU bean = BlogCacheHelper.getCategory(String.valueOf(categoryId));
		if( bean == null ){
			try {
				Object lock = acquireLock("category/" + String.valueOf(categoryId));
				synchronized(lock){
					bean = BlogCacheHelper.getCategory(String.valueOf(categoryId));
					if( bean == null ){
		
						HibernateUtil.setInjectedSession(session);
		
						bean = bdd.getCategoryById(categoryId);
						BlogCacheHelper.putCategory(bean);
		
					}
				}
			} finally {
				releaseLock();
			}
		}
		return bean;
	}

	/**
	 * Get an RSS feed by ID.
	 * 
	 * @param rssFeedId
	 *            RSS feed Id
	 * @return RssFeedLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.RssFeedLU
	 * 
	 */
	public RssFeedLU getRssFeedById(int rssFeedId) {

		RssFeedLU bean = BlogCacheHelper.getRssFeed(String.valueOf(rssFeedId));
		if( bean == null ){
			try {
				Object lock = acquireLock("rssfeed/" + String.valueOf(rssFeedId));
				synchronized(lock){
					bean = BlogCacheHelper.getRssFeed(String.valueOf(rssFeedId));
					if( bean == null ){
		
						HibernateUtil.setInjectedSession(session);
		
						bean = bdd.getRssFeedById(rssFeedId);
		
						BlogCacheHelper.putRssFeed(bean);
		
					}
				}
			} finally {
				releaseLock();
			}
		}
		return bean;
	}

	/**
	 * Get Content for given web ID.
	 * 
	 * @param webId
	 *            Web ID
	 * @param edition
	 *            Edition key name.
	 * @return StoryBean
	 * 
	 * @see com.tordaren.online.data.beans.StoryBean
	 */
	public StoryBean getBlogEntryByWebId(Integer webId, String edition) {

		StoryBean bean = null;
		String uniquekey = edition+webId;
		Integer contentId = BlogCacheHelper.getContentIdMapping(uniquekey);
		
		if( contentId == null ){
			try {
				Object lock = acquireLock(uniquekey);
				synchronized(lock){
					contentId = BlogCacheHelper.getContentIdMapping(uniquekey);
					if( contentId == null ){
						HibernateUtil.setInjectedSession(session);
						
						bean = bdd.getBlogEntryByWebId(webId,edition);
		
						if( bean != null )  BlogCacheHelper.putContentIdMapping(uniquekey, bean.getId());
		
					}
				}
			} finally {
				releaseLock();
			}
		}
		if( bean == null && contentId != null ){
			bean = getBlogEntryById(contentId);
		}
		return bean;
	}

	/**
	 * Get Content for given uuid.  The mapping is cached under classicid-<uuid>-<edition>
	 * 
	 * @param uuid
	 *            Content UUID
	 * @param edition
	 *            Edition key name.
	 * @return StoryBean
	 * 
	 * @see com.tordaren.online.data.beans.StoryBean
	 */
	public StoryBean getBlogEntryByUUID(String uuid, String edition) {

		StoryBean bean = null;
		String uniquekey = "classicid-"+uuid + "-"+edition;
		Integer contentId = BlogCacheHelper.getContentIdMapping(uniquekey);
		
		if( contentId == null ){
			try {
				Object lock = acquireLock(uniquekey);
				synchronized(lock){
					contentId = BlogCacheHelper.getContentIdMapping(uniquekey);
					if( contentId == null ){
						HibernateUtil.setInjectedSession(session);
						
						bean = bdd.getBlogEntryByUUID(uuid,edition);
		
						if( bean != null )  BlogCacheHelper.putContentIdMapping(uniquekey, bean.getId());
		
					}
				}
			} finally {
				releaseLock();
			}
		}
		if( bean == null && contentId != null ){
			bean = getBlogEntryById(contentId);
		}
		return bean;
	}



	/**
	 * Execute SQL Query.
	 * 
	 * @param query
	 *            String SQL query
	 * @param params
	 * 			  ( parameters used for prepared statement )
	 * @param start
	 *            Start result
	 * @param maxResults
	 * 			  Max results to return
	 * @param time
	 *            Cache time for the results.
	 * @return List
	 * 
	 */
	public List executeSQLQuery(String query, Map<String,String> params, int start, int maxResults,int time) {
		String key = cacheKey(query, params);
		boolean loading = false;
		List forReturn = BlogCacheHelper.getQueryResults(key, start, maxResults);
		if( forReturn == null ){
			loading = BlogCacheHelper.getQueryLoadingStatus(forReturn,key,start,maxResults);
			if( forReturn == null && loading == false ){
				log.info("REBUILDING CACHE");
				forReturn = runExecuteSQLQuery(query, key, params, start, maxResults, time);
			} else if ( forReturn == null && loading == true ){
				log.info("DIRTY READ");
				forReturn = BlogCacheHelper.getSecondaryQueryResults(key, start, maxResults);
				// If none of those items are in the cache then you have a cache miss
				if( forReturn == null ){
					forReturn = runExecuteSQLQuery(query, key, params, start, maxResults, time);
				}
			}
		} else {
			log.info("CACHE HIT");
		}
		return forReturn;
	}
	
	private List runExecuteSQLQuery(String query, String key, Map<String,String> params, int start, int maxResults,int time){
		List forReturn = null;
		try {
			Object lock = acquireLock(key);
			synchronized(lock){
				forReturn = BlogCacheHelper.getQueryResults(key, start, maxResults);
				if( forReturn == null ){
					log.info("RUN QUERY");
					
					try {
						HibernateUtil.setInjectedSession(session);
						
						BlogCacheHelper.setQueryLoadingStatus( true, key, start, maxResults );
						forReturn = bdd.executeSQLQuery(query, params, start, maxResults);
						BlogCacheHelper.putQueryResults(key, start, maxResults, forReturn, time);
					} catch (Exception e) {
						log.error("Problem Running Query '"+query+"'",e);
					}
				} else {
					log.info("CACHE HIT");
				}
			}
		} finally {
			releaseLock();
			BlogCacheHelper.setQueryLoadingStatus( false, key, start, maxResults );
		}
		
		return forReturn;
	}

	
	
	/**
	 * @param key
	 *            Category key.
	 *            
	 * @param edition
	 * 			  Edition key name.
	 * 	
	 * @return CategoryLU Bean
	 * 
	 * @see com.tordaren.online.data.beans.dto.CategoryLU
	 * 
	 */
	public CategoryLU getCategoryByKey(String key, String edition){
		
		CategoryLU bean = null;
		if(  StringUtil.isNullOrEmpty(key) ) return null;
		
		//1.  Check the cache which contains a mapping between edition/category key and category id
		Integer beanId = BlogCacheHelper.getContentIdMapping("/category/"+edition+"/"+key);
		//2.   Get the content id from the cache using the key, null means you don't have it.  
		if( beanId == null ){
			try{
			  	Object lock = acquireLock("/category/"+edition+"/"+key);
			  	synchronized(lock){
			  		beanId = BlogCacheHelper.getContentIdMapping("/category/"+edition+"/"+key);
			  		if( beanId == null ){
			  			HibernateUtil.setInjectedSession(session);
	
			  			bean = bdd.getCategoryByKey(key, edition);
						//4.  If the bean is not null then you can cache it to the content id mapping.
						if(bean != null)BlogCacheHelper.putContentIdMapping("/category/"+edition+"/"+key, bean.getId());
					}
			  	}
			} finally {
				releaseLock();
			}
		}
		//5.  If the cache ID is not null then query using ID...
		if(bean==null && beanId != null){
			bean = getCategoryById(beanId);
		}
		return bean;
	}

   private static final ThreadLocal<Lock> currentLock = new ThreadLocal<Lock>();
   
    
    private static class Lock
    {
       public Long startTime = new Long(0);
       public String  key = "";
       
       public String toString() {
          return "CacheRetriever Lock Object (uuid='" + key + "')";
       }
    }
    
    // Fixed pool of 256 locks; a key is mapped to one by its hash.
    private static List<Lock> _lockMap = new ArrayList<Lock>(256);
    static {
       for (int i = 0; i < 256; i++) {
          _lockMap.add(new Lock());
       }
    }
    
    private Lock acquireLock(String  key) {
   	
       if (key == null) {
          // This should never happen
          throw new RuntimeException("Null UUID passed to method.");
       }
       
       Lock lock = currentLock.get();
       if (lock != null) {
          // This should never happen
          throw new RuntimeException("Acquiring too many locks!!! trying to get: " +
                key + "; already have key: " + lock.key);
       }
       
       lock = _lockMap.get(key.hashCode()&0xFF);
       lock.startTime = System.currentTimeMillis();
       lock.key = key;
       
       currentLock.set(lock);
       
       return lock;
    }
    
    private void releaseLock() {
       Lock lock = currentLock.get();
       lock.startTime = null;
       lock.key = null;
       
       currentLock.set(null);
    }

	/** The query cache key: the statement and, when given, its parameters. */
	private static String cacheKey(String query, Map<String,?> params) {
		return params == null || params.isEmpty() ? query : query + " " + new java.util.TreeMap<String,Object>(params);
	}
}
