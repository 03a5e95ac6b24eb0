package com.tordaren.online.admin.delegates;

import com.tordaren.online.admin.util.BlogItemUtil;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.QueryParamsDTO;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.ListSimpleContentImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.data.publish.PublishBlogItemImpl;
import com.tordaren.online.data.publish.PublishRelatedPostImpl;
import com.tordaren.online.data.publish.PublishSpotBeanImpl;
import com.tordaren.online.data.publish.PublishTextBlockImpl;
import com.tordaren.online.delegates.CustomFieldDataDelegate;
import com.tordaren.online.events.helper.EventHelper;
import com.tordaren.online.helpers.BlogCacheHelper;
import com.tordaren.online.helpers.BlogQueryHelper;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class BlogPublishDelegate {
	
	private static Log log = LogFactory.getLog(BlogPublishDelegate.class);
	/**
	 * This field and guruDataDelegate are static but are set only by the constructor, so the
	 * static refreshQueryCache needs a BlogPublishDelegate to have been constructed first. Each
	 * new instance replaces both delegates for all callers.
	 */
	private static BlogAdminDataDelegate adminDataDelegate = null;
	private static CustomFieldDataDelegate guruDataDelegate = null;
	

	public BlogPublishDelegate() {
		adminDataDelegate = new BlogAdminDataDelegate();
		guruDataDelegate = new CustomFieldDataDelegate();
	}
		
	/*  
	 * 	Takes blog from authoring db and saves it to the staging db, then marks it as published in authoring.
	 * 	After successfully saving to staging, it preCaches the blog and refreshes the query caches.
	 * 	New stories have their publish bean, text blocks and related posts saved; edited ones are merged.
	 * 
	 */
    public int publishBlog(String blogId, String user) {
		
		boolean isNewStory = true;
    	log.info(">>>>>>> in publishBlog: id=" + blogId);
		int result = 0;
		Integer webId = null;
		Session sessionAuth = null;
		Session sessionStaging = null;
		Session sessionOracle = null;
		
		
		try {
			
			sessionAuth = HibernateUtil.getSessionAuth();
			sessionStaging = HibernateUtil.getSessionStaging();
			sessionOracle = HibernateUtil.getSessionOracle();
			
			List list = sessionAuth.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").
				setInteger(0, Integer.parseInt(blogId)).list();		
			
			if(list.size() > 1)
				log.warn("non-unique result in query blog by id:"+blogId);
			
			// With no matching row, get(0) throws. The outer catch logs it and the method returns
			// 0.
			BlogItemImpl blogAuth = (BlogItemImpl) list.get(0);

			log.info(">>>>>>>>>> authoring bean <<<<<<<<<");
			log.info(blogAuth.getAuthor() + ":" + blogAuth.getTitle());
			
			if(blogAuth.getPublishDate() == null) {
				log.info("!!!! authoring publish date is null, setting publish date to now");
				blogAuth.setPublishDate(new Date());
			}
			
			// Only edited posts are merged into staging. Drafts get new CMS content and a webId
			// first. Any other status, such as a hidden post republished through unhide, is saved
			// as new without creating CMS content.
			if(blogAuth.getStatus().equals("edited"))
				isNewStory = false;
			else if(blogAuth.getStatus().equals("draft")) {																	 
				webId = BlogItemUtil.createContentCMS(blogAuth, sessionOracle);
				blogAuth.setWebId(webId);
			}
			
			PublishBlogItemImpl blogStaging = BlogItemUtil.createPublishStory(blogAuth, sessionStaging);
		
			log.info("staging blogId:" + blogStaging.getId().intValue());
			
			try {
				
				if(isNewStory) {
					// The parent item is saved before its text blocks and related posts, which
					// refer to it.
					sessionStaging.save(blogStaging);
					
					for(Object block : blogStaging.getBodySegments()){
						PublishTextBlockImpl tb = (PublishTextBlockImpl)block;
						//save the text block			
						sessionStaging.save(tb);
					}
					
					//also needed for a new piece of content
					for(Object r : blogStaging.getRelatedItems()){
						PublishRelatedPostImpl rp = (PublishRelatedPostImpl)r;
						sessionStaging.save(rp);
					}																				
				}
				
				else {
						
					for(Object block : blogStaging.getBodySegments()){
						PublishTextBlockImpl tb = (PublishTextBlockImpl)block;
						//save the text block	
						log.info("\n\n text block item property: " + tb.getBlogItem().getTitle());
						sessionStaging.save(tb);
					}
		
					for(Object r : blogStaging.getRelatedItems()){
						PublishRelatedPostImpl rp = (PublishRelatedPostImpl)r;
						sessionStaging.save(rp);
					}
					
					sessionStaging.merge(blogStaging);
				}
				
				//lastly, update guru data
				log.info("\n\n\nabout to publish out GURU properties");
				guruDataDelegate.publishProperties(new Integer(blogId));
				
			} catch(Exception e) {
				// A failure while saving to staging or publishing the custom field data returns 0
				// before the authoring status changes. Caches and the index are not touched,
				// although the sessions are still flushed.
				log.error("Error creating saving to site db for id:"+blogId,e);
				sessionAuth.flush();
				sessionStaging.flush();
				sessionOracle.flush();
				return 0;
			}
			
			//guru data has been published, so set the authoring status.
			log.info("updating authoring bean status to published");
			// The status is set to published only after staging and the custom field data have
			// succeeded.
			blogAuth.setStatus("published");
			
			try {
				sessionAuth.merge(blogAuth);
			} catch(Exception e) {
				log.error("Publish succeeded, but");
				log.error("Error updating authoring bean status to published:",e);
			}
			
			//make sure everything is written to the database.
			sessionAuth.flush();
			sessionStaging.flush();
			sessionOracle.flush();
			
			StoryBean bean = blogStaging.getStoryBean();
			
			BlogCacheHelper.preCacheStory(bean);
			refreshQueryCache(bean);
			
			//do this after caching also
			BlogItemUtil.clearContentCache(bean.getId());
			
			// Only content of type blogItem sends an index event. The caches are refreshed for
			// every type.
			if (bean.getContentType().getDescr().equals("blogItem")){
				
				EventHelper.handleIndexEvent(blogAuth);
			}
			
			
			// The return value is the blog id on success and 0 on any failure, including an id
			// that does not parse or matches no row.
			result = Integer.parseInt(blogId);
			
		} catch(Exception e) {
			log.error(">>>>>> error publishing content:" + blogId,e);
		}  
		
		return result;
		
	}
    
    
    
    /*
     * 	Function to redo the full query cache for any blogs updated
     */
	private static void refreshQueryCache(StoryBean story) {
		 
		log.info("Starting to refresh query cache");
		Session sessionStaging = HibernateUtil.getSessionStaging();
		
		List results = null;
		String query = null;
 
			List queries = buildCacheQueries(story);
	
			ListIterator queryItr = queries.listIterator();
			while(queryItr.hasNext()){
				query = (String) queryItr.next();
				// Each query is run again against staging and its results are handed to the cache,
				// one query at a time.
				results = adminDataDelegate.getContentAsList(sessionStaging, query, 0,BlogQueryHelper.MAX_RESULTS);
				BlogCacheHelper.preCacheQueryResults(query, results, 30);
			}
	}
	
    /*
     * 	Function to get a list of queries to cache.
     */
	public static List buildCacheQueries(StoryBean story) {
		 
		log.info("Rebuilding the queries to refresh");
	
		List<String> queryList = new ArrayList<String>();
		QueryParamsDTO params = new QueryParamsDTO();
		String category = null;
		String franchise = null;
		String author = null;
		String allQuery = null;
		String franchiseQuery = null;
		String categoryQuery = null;
		String authorQuery = null;

		//	archive section (all posts)
			params.setEdition(story.getEdition().getEdition());
			allQuery = BlogQueryHelper.getStoryArchiveQuery(params);
			log.debug("++++++++++ GENERATED QUERY: " + allQuery);
	
			queryList.add(allQuery);
			
	    //  franchise sections
			if(story.getFranchises() != null) {
				Set franchiseSet = story.getFranchises();
				for (Object aFranchiseSet : franchiseSet) {
					franchise = ((FranchiseLU) aFranchiseSet).getKey();
					params.setFranchises(franchise);
					franchiseQuery = BlogQueryHelper.getStoryArchiveQuery(params);
					log.debug("++++++++++ GENERATED Franchise QUERY: " + franchiseQuery);
					queryList.add(franchiseQuery);
				}
				// params is shared by every section. Resetting the franchise stops the category
				// and author queries from being narrowed by the last franchise. Each loop pass
				// also overwrites the previous value, so every query carries one franchise only.
				params.setFranchises(null);
			}
			
			//	category sections
			if(story.getCategories() != null) {
				Set storyCats = story.getCategories();
				for (Object storyCat : storyCats) {
					category = ((CategoryLU) storyCat).getKey();
					params.setCategories(category);
					categoryQuery = BlogQueryHelper.getStoryArchiveQuery(params);
					log.debug("++++++++++ GENERATED Category QUERY: " + categoryQuery);
					queryList.add(categoryQuery);
				} 
				params.setCategories(null);
			}
			
			//	author sections
			if (story.getAuthor() != null){
				// The author is lower-cased before it goes into the query.
				author = story.getAuthor().toLowerCase();
				params.setAuthor(author);
				authorQuery = BlogQueryHelper.getStoryArchiveQuery(params);
				log.debug("++++++++++ GENERATED author QUERY: " + authorQuery);
				queryList.add(authorQuery);
				params.setAuthor(null);
			}
			return queryList;
	}

	/**
	 * Removes a spotBean from the site: drafts are deleted from authoring,
	 * otherwise the given status is set on authoring and the bean is deleted from staging.
	 *
	 */
	private void removeSpotFromSite(String spotId, String status) {
		Session authoringSession = HibernateUtil.getSessionAuth();
		Session stagingSession = HibernateUtil.getSessionStaging();
		
		//oldSB needs to be get by the spotId so I can update the status
		SpotBeanImpl oldSb = new SpotBeanImpl();
		authoringSession.load(oldSb, Integer.valueOf(spotId));
		String originalStatus = oldSb.getStatus();

		//if draft, just remove the bean from the database
		if ("draft".equals(originalStatus)) {
			authoringSession.delete(oldSb);
			authoringSession.flush();
		}
		else {
			//otherwise change the status on authoring
			//then remove it from the staging DB
			oldSb.setStatus(status);
			// The publish date is reset to now even when the spot is being deleted or hidden.
			oldSb.setPublishDate(new Date());
			authoringSession.saveOrUpdate(oldSb);
			authoringSession.flush();
	
			//finally remove it from the published db
			PublishSpotBeanImpl sbPub = new PublishSpotBeanImpl();
			log.info("about to try to get it.");
			stagingSession.load(sbPub, Integer.valueOf(spotId));
	
			log.info("about to try to delete it.");
			stagingSession.delete(sbPub);
			stagingSession.flush();

			// the site reads spots through the cache, where publishing put them: it gets the new status
			sbPub.setStatus(status);
			BlogCacheHelper.preCacheSpot(sbPub.getSpotBean());
			
			BlogItemUtil.clearContentCache(sbPub.getSpotBean().getId());
		}
	}
	

/* responsible for taking a SpotBean from authoring and publishing it
* to staging
*/
public void publishSpot(String contentId, String boolConvert ) {
	Session authoringSession = null; 
	Session stagingSession = null;

	Date now = new Date();
	Integer spotId = Integer.valueOf(contentId);
	authoringSession = HibernateUtil.getSessionAuth();
	stagingSession = HibernateUtil.getSessionStaging();
	log.info("got hibernate sessions");

	//load up the spot bean
    SpotBeanImpl oldSb = new SpotBeanImpl();
	PublishSpotBeanImpl sbPub = new PublishSpotBeanImpl();
		
	authoringSession.load(oldSb, spotId);
	//set status and publish date
	oldSb.setStatus("published");
	
	// A null boolConvert leaves the stored flag unchanged. Any value other than "true" sets it to
	// false.
	if (boolConvert != null) {
		boolean isUsingUS = boolConvert !=null ? boolConvert.equals("true"): false;
		oldSb.setIsUsingUS(isUsingUS);
	}
	oldSb.setPublishDate(now);
	// The copy is taken after the status and date are set, so staging receives both.
	sbPub.copy(oldSb);
	authoringSession.saveOrUpdate(oldSb);
	stagingSession.saveOrUpdate(sbPub);

	// Both sessions are flushed before the cache is rebuilt from the published bean.
	authoringSession.flush();
	stagingSession.flush();

	//update cache here.. 
	BlogCacheHelper.preCacheSpot(sbPub.getSpotBean());
	
	BlogItemUtil.clearContentCache(sbPub.getSpotBean().getId());
}

//this takes an ordered list of spots (determined by the order of their position in the array), and makes sure that
//each one is published to the site
public void publishSpotOrder(List<Integer> spotIds) throws HibernateException {

	try {
		// Spots are published in list order. A failure stops the rest, and the spots already
		// published stay published.
		for (int index = 0; index < spotIds.size(); ++index) {
			//call publishSpot for each one
			this.publishSpot((spotIds.get(index)).toString(),null);
		}
	}
	catch (HibernateException e) {
		log.error("could not publish spot orders:" + e);
		throw (e);
	}	
	
}

/*  
 * Updates the status of the spot given the spot id and action that is passed back
 */

public void updateSpotStatus(String spotId, String action) {
	log.info("updateSpotStatus: spotId= "+spotId+" action= "+ action);
	// Actions other than delete and hide are ignored.
	if("delete".equals(action))
		removeSpotFromSite(spotId, "deleted");
	else if("hide".equals(action))
		removeSpotFromSite(spotId, "hidden");
}

/*  
 * Updates the status of the blog post given the blog post id and action that is passed back
 * and tracks the user advances the status of a blog
 */
   public void updateStatus(String blogId, String action, String user) {
	   log.info("******* updateStatus: blogId=" + blogId + " action=" + action); 
	   
	   //NOTE: in the below functions user is the person who hides/deletes and not the author of the post

	   if(action.equals("delete"))
		   deleteBlog(blogId, user);
	   else if(action.equals("hide"))
		   hideBlog(blogId,user);
	   else if(action.equals("unhide"))
		   publishBlog(blogId, user);
	   return;
   }

/*
 * Deletes the blog with the given ID: drafts are removed from authoring, other posts are marked as deleted
 * by the given user. The post, its field values and its children are removed from staging and the caches
 * are refreshed. Any failure is rethrown as a RuntimeException.
 */

private void deleteBlog(String blogId, String user) {
	   log.info("in deleteBlog(): blogId=" + blogId);
		Session authoringSession = null;
		Session stagingSession = null;
		
		try {
			authoringSession = HibernateUtil.getSessionAuth();
			stagingSession = HibernateUtil.getSessionStaging();

			int idToDelete = Integer.parseInt(blogId);
			BlogItemImpl sbAuthoring = (BlogItemImpl) authoringSession.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").
			setInteger(0, idToDelete).uniqueResult();		
			// A blog id with no authoring row fails here with a NullPointerException, which is
			// rethrown wrapped below.
			String prevStatus = sbAuthoring.getStatus();
			
			PublishBlogItemImpl sbStaging  = (PublishBlogItemImpl) stagingSession.createQuery("FROM PublishBlogItemImpl AS sb where sb.id = ?").
				setInteger(0, idToDelete).uniqueResult();

			//required below for caching
			Set referencingContent = sbAuthoring.getReferencingContent();
			List referringIds = new ArrayList();
			if (referencingContent != null){
				log.info("deleteBlog(): # referring blogItems:" + referencingContent.size() );
				Iterator it = referencingContent.iterator();
				while (it.hasNext())
				referringIds.add(it.next());		
			}
			
			Set foreignChilds = sbAuthoring.getForeignChildren();
			List foreignIds = new ArrayList();
			if (foreignChilds != null){
				log.info("deleteBlog(): # children:" + foreignChilds.size() );
				Iterator it = foreignChilds.iterator();
				while (it.hasNext()){
					ListSimpleContentImpl obj = (ListSimpleContentImpl)it.next();
					foreignIds.add(obj.getId());
				}		
			}

			//ignore any action on draft and hidden since they 
			//     will not show up in the cache.

			//   triggers index only when staging post status is not draft or hidden
			boolean inCache = !(prevStatus.equals("draft") || prevStatus.startsWith("hidden"));
			if (inCache){
				if (sbStaging !=null){
					//this removes (and clears the cache) of the story that has updated in the CMS.
			        BlogCacheHelper.removeStory(sbStaging.getStoryBean());
				    
			        //do this after caching also
			        BlogItemUtil.clearContentCache(sbStaging.getStoryBean().getId());
			        log.info("done removing from cache");
			        EventHelper.handleIndexEvent(new Integer(blogId));
			        log.info("done indexer for blogId:"+blogId);
				}
			}
			
		    if (prevStatus.equals("draft")) {
		        //If it is a draft we can get rid of it from auth
		    	BlogItemUtil.deleteBlogById(authoringSession, Integer.parseInt(blogId));
		        log.info("deleted blogId:" + blogId + "  from authoring");
		    }
		    else {
				//If not a draft then just mark it as deleted in the CMS.
				BlogItemUtil.hideDeleteBlogById(authoringSession, Integer.parseInt(blogId),user, "deleted");
				log.info("marked blogId:" + blogId + " as deleted in authoring");
		    }
		    
		    //Remove blog entry from the site
		    BlogItemUtil.deleteBlogById(stagingSession, Integer.parseInt(blogId));
	        log.info("deleted blogId:" + blogId + "  from staging");
	        // the archives are read again from staging once the post has left it
	        if (inCache && sbStaging != null)
	        	refreshQueryCache(sbStaging.getStoryBean());
	  	      
			//delete the stray field values.
			stagingSession.createQuery("DELETE FROM com.tordaren.online.data.beans.dto.FieldValue fv where fv.contentID = :id").
				setParameter("id",new Integer(blogId)).executeUpdate();

			for(int i = 0; i<foreignIds.size(); i++){
				int foreignId = ((Integer)foreignIds.get(i)).intValue() ;
				
				PublishBlogItemImpl sbIntStaging  = (PublishBlogItemImpl) stagingSession.createQuery("FROM PublishBlogItemImpl AS sb where sb.id = ?").
					setInteger(0, foreignId).uniqueResult();

				//only children present in staging need cache and index updates
				if (sbIntStaging !=null){
					//this removes (and clears the cache) of the story that has updated in the CMS.
					BlogCacheHelper.removeStory(sbIntStaging.getStoryBean());
					
					//do this after caching also
					BlogItemUtil.clearContentCache(sbIntStaging.getStoryBean().getId());
					EventHelper.handleIndexEvent(new Integer(foreignId));
					log.info("done with cache & indexing for blogId:"+foreignId);
				}
				
				// Children are marked deleted in authoring regardless of their own status. Only
				// children found in staging get cache and index updates.
				BlogItemUtil.hideDeleteBlogById(authoringSession, foreignId, user, "deleted");
				log.info("marked blogId:" + foreignId + " as deleted in authoring");				
				
				BlogItemUtil.deleteBlogById(stagingSession, foreignId);
			  	log.info("deleted blogId:" + foreignId + "  from staging");
				if (sbIntStaging != null)
					refreshQueryCache(sbIntStaging.getStoryBean());
			}
			
			
			//	find referring content in auth and recache it.
			Iterator it = referringIds.iterator();
			while (it.hasNext()){
				// The elements of getReferencingContent() are used as Integer ids. Any other
				// element type fails this cast.
				Integer id = (Integer) it.next();
				
				StoryBean beanToCache = (StoryBean)authoringSession.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").
					setInteger(0, id.intValue()).uniqueResult();	
				
				if(beanToCache != null){
						BlogCacheHelper.preCacheStory(beanToCache);
						log.info("updated cached blog:"+id.intValue());
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike hideBlog, deletion failures propagate to the caller. Steps already done in
			// this method stay done.
			throw new RuntimeException(e);
		}
	}
   
/*
 * Hides the blog with the given ID: the post, its field values and its children are removed from staging
 * and de-indexed, the caches are refreshed, and the posts are marked as hidden in authoring by the given user.
 * Failures are logged.
 */

private void hideBlog(String blogId, String user) {
	   log.info("in hideBlog(): blogId=" + blogId);
		Session authoringSession = null;
		Session stagingSession = null;
		try {
			authoringSession = HibernateUtil.getSessionAuth();
			stagingSession = HibernateUtil.getSessionStaging();

			int idToDelete = Integer.parseInt(blogId);
			BlogItemImpl sbAuthoring = (BlogItemImpl) authoringSession.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").
			setInteger(0, idToDelete).uniqueResult();		
			
			PublishBlogItemImpl sbStaging  = (PublishBlogItemImpl) stagingSession.createQuery("FROM PublishBlogItemImpl AS sb where sb.id = ?").
				setInteger(0, idToDelete).uniqueResult();

			//required below for caching
			Set referencingContent = sbAuthoring.getReferencingContent();
			List referringIds = new ArrayList();
			if (referencingContent != null){
				log.info("hideBlog(): # referring blogItems:" + referencingContent.size() );
				Iterator it = referencingContent.iterator();
				while (it.hasNext())
				referringIds.add(it.next());		
			}
			
			Set foreignChilds = sbAuthoring.getForeignChildren();
			List foreignIds = new ArrayList();
			if (foreignChilds != null){
				log.info("hideBlog(): # children:" + foreignChilds.size() );
				Iterator it = foreignChilds.iterator();
				while (it.hasNext()){
					ListSimpleContentImpl obj = (ListSimpleContentImpl)it.next();
					foreignIds.add(obj.getId());
				}		
			}
	
			if (sbStaging !=null){
				//this removes (and clears the cache) of the story that has updated in the CMS.
				BlogCacheHelper.removeStory(sbStaging.getStoryBean());
				//do this after caching also
				BlogItemUtil.clearContentCache(sbStaging.getStoryBean().getId());
			}
			else{
				log.warn("sbStaging is null, id:"+idToDelete);
			}

			// The index event is sent even when the post is not in staging.
			EventHelper.handleIndexEvent(new Integer(blogId));
			log.info("Deleted from indexer for blogId:"+blogId);
			
			//hiding content results in a deletion of the bean from staging.
			BlogItemUtil.deleteBlogById(stagingSession, Integer.parseInt(blogId));
			log.info("deleted blogId:" + blogId + "  from site database");
			// the archives are read again from staging once the post has left it
			if (sbStaging != null)
				refreshQueryCache(sbStaging.getStoryBean());
			
			//delete the stray field values.
			stagingSession.createQuery("DELETE FROM com.tordaren.online.data.beans.dto.FieldValue fv where fv.contentID = :id").
				setParameter("id",new Integer(blogId)).executeUpdate();
			
			//Set the status on the authoring DB to hidden
			BlogItemUtil.hideDeleteBlogById(authoringSession, Integer.parseInt(blogId),user, "hidden");
			log.info("Set status of blogID " + blogId +" to \"hidden\" in authoring database ");

			
			for(int i = 0; i<foreignIds.size(); i++){
				int foreignId = ((Integer)foreignIds.get(i)).intValue();
				
				PublishBlogItemImpl sbIntStaging  = (PublishBlogItemImpl) stagingSession.createQuery("FROM PublishBlogItemImpl AS sb where sb.id = ?").
					setInteger(0, foreignId).uniqueResult();

				if (sbIntStaging !=null){
					//this removes (and clears the cache) of the story that has updated in the CMS.
					BlogCacheHelper.removeStory(sbIntStaging.getStoryBean());

					//do this after caching also
					BlogItemUtil.clearContentCache(sbIntStaging.getStoryBean().getId());
					log.info("done with cache clearing blogId:"+foreignId);
				}
				else{
					log.warn("sbIntStaging is null, id:"+foreignId);
				}
				EventHelper.handleIndexEvent(new Integer(foreignId));
				log.info("done with de-indexing blogId:"+foreignId);

				//remove the child from the staging DB
				BlogItemUtil.deleteBlogById(stagingSession, foreignId);
				log.info("deleted blogId:" + foreignId + "  from site database");
				if (sbIntStaging != null)
					refreshQueryCache(sbIntStaging.getStoryBean());

				//mark as hidden in authoring DB
				BlogItemUtil.hideDeleteBlogById(authoringSession, foreignId, user, "hidden");
				log.info("Set blogID " +foreignId+" status to hidden");
			}
			
			
			//	find referring content in auth and recache it.
			Iterator it = referringIds.iterator();
			while (it.hasNext()){
				Integer id = (Integer)it.next();
				
				StoryBean beanToCache = (StoryBean)authoringSession.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").
					setInteger(0, id.intValue()).uniqueResult();	
				
				if(beanToCache != null){
						BlogCacheHelper.preCacheStory(beanToCache);
						log.info("updated cached blog:"+id.intValue());
				}
				else{
					log.warn("beanToCache is null, id;"+id.intValue());
				}	
			}
			
		} catch (Exception e) {
			// Failures are only logged. Any steps already done stay done.
			log.error("Couldn't hide blog id '"+blogId+"'", e);
		}
	}
}
