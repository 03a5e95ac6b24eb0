/*
 * Builds and tears down blog item records across two Hibernate sessions: an authoring session and
 * a staging (publish) session. createPublishStory reuses or creates a publish bean with the
 * authoring id, wipes an existing bean's child rows through the private delete helpers, then
 * copies fields, children and lookup links. copyBlogItemToNewEdition clones an authoring item as a
 * draft and re-resolves its lookups by key inside the target edition. Neither calls save on the
 * bean it returns. createContentCMS inserts a ContentCMS row, clearContentCache sends one HTTP
 * request per configured host, and the last two methods remove or hide an item with native SQL.
 */
package com.tordaren.online.admin.util;

import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.ContentCMS;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.data.publish.PublishBlogItemImpl;
import com.tordaren.online.data.publish.PublishCategoryLU;
import com.tordaren.online.data.publish.PublishContentTypeLU;
import com.tordaren.online.data.publish.PublishEditionLU;
import com.tordaren.online.data.publish.PublishFranchiseLU;
import com.tordaren.online.data.publish.PublishRelatedPostImpl;
import com.tordaren.online.data.publish.PublishRssFeedLU;
import com.tordaren.online.data.publish.PublishTextBlockImpl;
import com.tordaren.online.helpers.BlogCacheHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Static helpers only; the logger is the sole state and is shared by every method.
 */
public class BlogItemUtil {
	private static Log log = LogFactory.getLog(BlogItemUtil.class);

	/**
	 * Creates a PublishBlogItemImpl bean for saving into the publish database from an authoring edition blog item.
	 * If the item already exists in the staging database, its body segments and related posts are deleted first.
	 * 
	 * @param sbAuth - the blog item data bean from the authoring edition
	 * @param stagingSession - the hibernate staging session
	 * @return the publish bean filled from the authoring bean.
	 */
	public static PublishBlogItemImpl createPublishStory( BlogItemImpl sbAuth, Session stagingSession ) {
		// Set only when no publish row exists yet, because only an existing bean can have old
		// children to remove.
		boolean isNewStory = false;
		// uniqueResult gives null when no row has this id, so the publish row is matched by
		// sharing the authoring id.
		PublishBlogItemImpl sbPub = (PublishBlogItemImpl) stagingSession.createQuery("FROM PublishBlogItemImpl AS sb WHERE sb.id = ?").setInteger(0, sbAuth.getId()).uniqueResult();
		if ( sbPub == null ) {
			isNewStory = true;
			sbPub = new PublishBlogItemImpl();
			// The publish bean keeps the authoring id, so a later publish of the same item finds
			// this row with the query above.
			sbPub.setId( sbAuth.getId() );
		}
		sbPub.setPublishDate( sbAuth.getPublishDate() );
		sbPub.setAuthor( sbAuth.getAuthor() );
		sbPub.setTitle( sbAuth.getTitle() );
		// The status is forced to "published" whatever the authoring item's status is.
		sbPub.setStatus( "published" );
		sbPub.setDisplayOptions( sbAuth.getDisplayOptions() );
		sbPub.setSummary ( sbAuth.getSummary() );
		sbPub.setKeywords( sbAuth.getKeywords() );
		sbPub.setExcludedFromAutoLink( sbAuth.getExcludedFromAutoLink() );
		sbPub.setExcludeFromNewsletters( sbAuth.isExcludeFromNewsletters() );
		sbPub.setLastModDate( sbAuth.getLastModDate() );
		sbPub.setLastModBy( sbAuth.getLastModBy() );
		sbPub.setThumbnailId( sbAuth.getThumbnailId() );
		sbPub.setWebId( sbAuth.getWebId() );
		sbPub.setIncludeInFrontDoor( sbAuth.isIncludeInFrontDoor() );

		// Both child collections must be non-null on the authoring bean, since their sizes are
		// read before any loop.
		SortedSet bodySegments = sbAuth.getBodySegments();
		log.info( "createPublishStory(): # textblocks:" + bodySegments.size() );
		SortedSet relatedPosts = sbAuth.getRelatedItems();
		log.info("createPublishStory(): # related posts: " + relatedPosts.size() );
		// an existing item gets its child records removed before they are copied again
		if ( !isNewStory ) {
			// The old children are deleted and flushed before new ones are added, so old and new
			// rows for this item are not in the staging set together.
			deleteBodySegments( sbPub, stagingSession );
			deleteRelatedPosts( sbPub, stagingSession );
		}
		
		for ( Iterator it = bodySegments.iterator(); it.hasNext(); ) {
			TextBlockImpl obj = (TextBlockImpl) it.next();
			// Each text block is copied field by field and keeps its authoring id, so publish text
			// blocks line up with authoring ones by id.
			PublishTextBlockImpl tbPub = new PublishTextBlockImpl();
			tbPub.setId( obj.getId() );
			tbPub.setTextOrder( obj.getTextOrder() );
			tbPub.setText( obj.getText() );
			tbPub.setDisplayOptions( obj.getDisplayOptions() );
			tbPub.setImageId( obj.getImageId() );
			tbPub.setAudio( obj.getAudio() );
			tbPub.setVideo( obj.getVideo() );
			tbPub.setContentType( obj.getContentType() );
			tbPub.setPreJump( obj.isPreJump() );
			tbPub.setVideoIds( obj.getVideoIds() );
			tbPub.setGalleryPreviewId( obj.getGalleryPreviewId() );
			tbPub.setPollId( obj.getPollId() );
			tbPub.setImageLink( obj.getImageLink() );
			
			sbPub.addTextBlock( tbPub );
		}
		
		// Related posts are copied the same way and also keep their authoring ids.
		for ( Iterator it = relatedPosts.iterator(); it.hasNext(); ) {
			RelatedPostImpl obj = (RelatedPostImpl) it.next();
			PublishRelatedPostImpl rpPub = new PublishRelatedPostImpl();
			rpPub.setId( obj.getId() );
			rpPub.setSequenceNumber( obj.getSequenceNumber() );
			rpPub.setContentId( obj.getContentId() );
			rpPub.setRelatedContentId( obj.getRelatedContentId() );
			sbPub.getRelatedItems().add( rpPub );
		}
		
		EditionLU eAuth = sbAuth.getEdition();
		// Session.get returns null when staging has no row with that id, and that null is what
		// gets set; eAuth must be non-null or getId throws.
		PublishEditionLU ePub = (PublishEditionLU) stagingSession.get( PublishEditionLU.class, eAuth.getId() );
		sbPub.setEdition( ePub );
		
		ContentTypeLU ctAuth = sbAuth.getContentType();
		PublishContentTypeLU ctPub = (PublishContentTypeLU) stagingSession.get( PublishContentTypeLU.class, ctAuth.getId() );
		sbPub.setContentType( ctPub );
		
		// Franchises and RSS feeds are looked up by the same id in staging. Unlike categories, a
		// missing one is not created here.
		Set franchises = sbAuth.getFranchises();
		Set franchisesPub = new HashSet();
		for ( Iterator it = franchises.iterator(); it.hasNext(); ) {
			FranchiseLU obj = (FranchiseLU) it.next();
			PublishFranchiseLU fPub = (PublishFranchiseLU) stagingSession.get( PublishFranchiseLU.class, obj.getId());
			franchisesPub.add( fPub );
		}
		sbPub.setFranchises( franchisesPub );
	
		Set categories = sbAuth.getCategories();
		Set categoriesPub = new HashSet();
		for ( Iterator it = categories.iterator(); it.hasNext(); ) {
			CategoryLU obj = (CategoryLU) it.next();
			PublishCategoryLU cPub = (PublishCategoryLU) stagingSession.get( PublishCategoryLU.class, obj.getId() );
			// A category missing from staging is built in memory from the authoring key and title
			// with status "published" and linked to the item.
			if ( cPub == null ) {
				cPub = new PublishCategoryLU();
				cPub.setId( obj.getId() );
				cPub.setKey( obj.getKey() );
				cPub.setTitle( obj.getTitle() );
				cPub.setStatus( "published" );
			}
			categoriesPub.add( cPub );
		}
		sbPub.setCategories( categoriesPub );
		
		Set rssFeeds = sbAuth.getRssFeeds();
		Set rssFeedsPub = new HashSet();
		for ( Iterator it = rssFeeds.iterator(); it.hasNext(); ) {
			RssFeedLU obj = (RssFeedLU) it.next();
			PublishRssFeedLU rPub = (PublishRssFeedLU) stagingSession.get( PublishRssFeedLU.class, obj.getId() );
			rssFeedsPub.add( rPub );
		}
		sbPub.setRssFeeds( rssFeedsPub );
		
		// Ids are copied into a new set, so the publish bean never holds the authoring bean's
		// collection instance.
		Set relatedCelebs = sbAuth.getRelatedPeopleIds();
		Set relatedCelebsPub = new HashSet();
		for ( Iterator it = relatedCelebs.iterator(); it.hasNext(); ) {
			relatedCelebsPub.add( it.next() );
		}
		sbPub.setRelatedPeopleIds( relatedCelebsPub );
		
		// A list rather than a set, so movie id order and duplicates carry over unchanged.
		List relatedMovies = sbAuth.getRelatedMovieIds();
		List relatedMoviesPub = new ArrayList();
		for ( Iterator it = relatedMovies.iterator(); it.hasNext(); ) {
			relatedMoviesPub.add( it.next() );
		}
		sbPub.setRelatedMovieIds( relatedMoviesPub );
		return sbPub;
	}
	
	/**
	 * Copies a given blog item from an ID and sets it as a new draft into the given edition
	 * 
	 * @param blogId
	 * @param edition
	 * @param authSession
	 * @return the new, unsaved blog item
	 */
	public static BlogItemImpl copyBlogItemToNewEdition( String blogId, String edition, Session authSession ) {
		// Integer.parseInt throws NumberFormatException for a non-numeric blogId. If no item has
		// that id, fromStory is null and the first getter below throws NullPointerException.
		BlogItemImpl fromStory = (BlogItemImpl) authSession.createQuery("from BlogItemImpl as sb where sb.id = ?").setInteger( 0, Integer.parseInt(blogId) ).uniqueResult();

		// The edition is matched by its exact edition string; uniqueResult gives null when none
		// matches.
		EditionLU editionLU = (EditionLU) authSession.createQuery("from EditionLU as ed where ed.edition = ?").setString( 0, edition ).uniqueResult();
		
		// The new bean gets no id here, so saving it creates a separate row rather than
		// overwriting the source.
		BlogItemImpl sb = new BlogItemImpl();
		sb.setEdition( editionLU );
		// The parent link records which item this draft was copied from.
		sb.setParentContent( fromStory );
		sb.setAuthor( fromStory.getAuthor() );
		sb.setTitle( fromStory.getTitle() );
		sb.setStatus( "draft" );
		sb.setDisplayOptions( fromStory.getDisplayOptions() );
		sb.setSummary( fromStory.getSummary() );
		sb.setKeywords( fromStory.getKeywords() );
		sb.setExcludedFromAutoLink( fromStory.getExcludedFromAutoLink() );
		sb.setExcludeFromNewsletters( fromStory.isExcludeFromNewsletters() );
		sb.setLastModDate( fromStory.getLastModDate() );
		sb.setLastModBy( fromStory.getLastModBy() );
		sb.setThumbnailId( fromStory.getThumbnailId() );
		sb.setWebId( fromStory.getWebId() );
		sb.setIncludeInFrontDoor( fromStory.isIncludeInFrontDoor() );
		// A null source date is skipped, so the new bean's own publish date is left as it is.
		if ( fromStory.getPublishDate() != null ) {
			sb.setPublishDate( fromStory.getPublishDate() );
		}
		
		SortedSet bodySegments = fromStory.getBodySegments();
		log.info( "copyStory(): # textblocks:" + bodySegments.size() );
		for ( Iterator it = bodySegments.iterator(); it.hasNext(); ) {
			TextBlockImpl obj = (TextBlockImpl) it.next();
			// New text blocks get no id and become new rows once saved. Related posts below, by
			// contrast, take the source ids.
			TextBlockImpl tb = new TextBlockImpl();
			tb.setTextOrder( obj.getTextOrder() );
			tb.setText( obj.getText() );
			tb.setDisplayOptions( obj.getDisplayOptions() );
			tb.setImageId( obj.getImageId() );
			tb.setAudio( obj.getAudio() );
			tb.setVideo( obj.getVideo() );
			tb.setContentType( obj.getContentType() );
			tb.setPreJump( obj.isPreJump() );
			tb.setVideoIds( obj.getVideoIds() );
			tb.setGalleryPreviewId( obj.getGalleryPreviewId() );
			tb.setPollId( obj.getPollId() );
			tb.setImageLink( obj.getImageLink() );
			sb.addTextBlock( tb );
		}

		SortedSet relatedPosts = fromStory.getRelatedItems();
		log.info("copyBlogItemToNewEdition(): # related posts: " + relatedPosts.size() );
		for ( Iterator it = relatedPosts.iterator(); it.hasNext(); ) {
			RelatedPostImpl obj = (RelatedPostImpl) it.next();
			RelatedPostImpl rp = new RelatedPostImpl();
			rp.setId( obj.getId() );
			rp.setSequenceNumber( obj.getSequenceNumber() );
			rp.setContentId( obj.getContentId() );
			rp.setRelatedContentId( obj.getRelatedContentId() );
			sb.getRelatedItems().add( rp );
		}
		
		// The content type object is shared directly and is not resolved per edition.
		sb.setContentType( fromStory.getContentType() );

		Set franchises = fromStory.getFranchises();
		Set franchisesPub = new HashSet();
		for ( Iterator it = franchises.iterator(); it.hasNext(); ) {
			FranchiseLU obj = (FranchiseLU) it.next();
			// Each franchise is found by key among franchises linked to the target edition. For
			// example, key "news" with edition "uk" takes the first such match. Keys with no match
			// are logged and dropped, so the copy can hold fewer links than the source.
			List list = authSession.createCriteria( FranchiseLU.class ).add(Restrictions.eq("key", obj.getKey())).createCriteria("editions").add( Restrictions.like( "edition", edition ) ).list();
			if ( list != null && !list.isEmpty() ) {
				FranchiseLU pubFranchiseLU = (FranchiseLU) list.get(0);
				franchisesPub.add( pubFranchiseLU );
			} else {
				log.info("!!!!!!couldn't find franchise:" + obj.getKey() + "!!!!!");
			}
		}
		sb.setFranchises( franchisesPub );
	
		Set categories = fromStory.getCategories();
		Set categoriesPub = new HashSet();
		for ( Iterator it = categories.iterator(); it.hasNext(); ) {
			CategoryLU obj = (CategoryLU) it.next();
			// Categories follow the same key-within-edition lookup and drop rule as franchises.
			List list = authSession.createCriteria( CategoryLU.class ).add(Restrictions.eq("key", obj.getKey())).createCriteria("editions").add( Restrictions.like( "edition", edition ) ).list();
			if ( list != null && !list.isEmpty() ) {
				CategoryLU pubCatLU = (CategoryLU) list.get( 0 );
				categoriesPub.add( pubCatLU );
			} else {
				log.info("!!!!!!couldn't find category:" + obj.getKey() + "!!!!!");
			}
		}
		sb.setCategories( categoriesPub );
		
		Set rssFeeds = fromStory.getRssFeeds();
		Set rssFeedsPub = new HashSet();
		for ( Iterator it = rssFeeds.iterator(); it.hasNext(); ) {
			RssFeedLU obj = (RssFeedLU) it.next();
			// RSS feeds use the same rule, resolved by key and filtered by the target edition.
			List list = authSession.createCriteria( RssFeedLU.class ).add(Restrictions.eq("key", obj.getKey())).createCriteria("editions").add( Restrictions.like( "edition", edition ) ).list();
			if ( list != null && !list.isEmpty() ) {
				RssFeedLU pubRssLU = (RssFeedLU) list.get( 0 );
				rssFeedsPub.add( pubRssLU );
			} else {
				log.info("!!!!!!couldn't find rss:" + obj.getKey() + "!!!!!");
			}
		}
		sb.setRssFeeds( rssFeedsPub );
		
		// People and movie ids are not tied to an edition, so they are copied as they are into
		// fresh collections.
		Set relatedCelebs = fromStory.getRelatedPeopleIds();
		Set relatedCelebsPub = new HashSet();
		for ( Iterator it = relatedCelebs.iterator(); it.hasNext(); ) {
			relatedCelebsPub.add( it.next() );
		}
		sb.setRelatedPeopleIds( relatedCelebsPub );
		
		List relatedMovies = fromStory.getRelatedMovieIds();
		List relatedMoviePub = new ArrayList();
		for ( Iterator it = relatedMovies.iterator(); it.hasNext(); ) {
			relatedMoviePub.add( it.next() );
		}
		sb.setRelatedMovieIds( relatedMoviePub );
		
		return sb;
	}

	/**
	 * Creates the ContentCMS record for the given blog item.
	 * 
	 * @param sb - The blog item data bean
	 * @param oracleSession - the hibernate database session
	 * @return -- the Integer ID of the row, or 0 if none was found
	 */
	public static Integer createContentCMS( BlogItemImpl sb, Session oracleSession ) {
		log.info("creating Content CMS");
		// The same string form of the id is stored as storyId and then used to query the row back.
		String storyIdStr = String.valueOf( sb.getId() );
		// A fixed class-name string is stored and then used as a filter, so only blog rows are
		// read back.
		String discriminator = "com.tordaren.online.data.beans.impl.BlogItemImpl";
		Integer id = 0;
		ContentCMS cms = new ContentCMS();
		// The CMS row takes the blog item's id; sb.getEdition() must be non-null for the next
		// lines.
		cms.setId( sb.getId() );
		cms.setActive("Y");
		cms.setDiscriminator( discriminator );
		cms.setEditionId( sb.getEdition().getId() );
		cms.setStoryId( storyIdStr );
		cms.setPublishDate( sb.getPublishDate() );
		oracleSession.save( cms );
		log.info("saved Content CMS");
		// The flush sends the insert to the database before the criteria query below reads it.
		oracleSession.flush();

		// The rows are sorted by id, highest first, and the first one wins. For example, rows with
		// ids 12 and 40 for the same story return 40.
		List list = oracleSession.createCriteria(ContentCMS.class).add(Restrictions.eq("storyId", storyIdStr)).add(Restrictions.eq("discriminator", discriminator)).addOrder( Order.desc("id") ).list();
		if ( list != null && ! list.isEmpty() ) {
			ContentCMS tmpCMS = (ContentCMS) list.get(0);
			id = tmpCMS.getId();
		}
		return id;
	}

	/** Asks the contentCacheServlet on each host to clear the cached element with the given id. The hosts are taken
	 * from the comma separated system property com.tordaren.online.grille.cache.PreCacheHosts.
	 * @param id
	 *            id of the content whose cache entry is cleared.
	 **/
	public static void clearContentCache( Integer id ) {
		// When the BlogCacheHelper flag is false, the method does nothing and sends no request.
		if ( BlogCacheHelper.usesContentCache ) {
			String hosts = System.getProperty( "com.tordaren.online.grille.cache.PreCacheHosts" );
			String url = "http://$HOSTNAME$/cache/contentCacheServlet.do?uuid=" + id;

			if (hosts != null && url != null) {
				String[] aryHosts = hosts.split(",");
				for (String host : aryHosts) {
					String hostUrl = url.replace("$HOSTNAME$", host);
					log.info("Sending clearContentCache request to '" + hostUrl + "'");
					sendRequest(hostUrl);
				}
			} else {
				// This warning fires when the host property is missing, and no request is sent.
				log.warn("======= Please check your "
						+ "properties-service.xml make sure the "
						+ "com.tordaren.online.grille.cache.PreCacheHosts property is "
						+ "set");
			}
		}

	}

	/** sends request to servlet to clear cache **/
	private static void sendRequest(String url) {
		// Every exception is caught and logged here, so a failing host does not stop the loop in
		// clearContentCache over the remaining hosts.
		try {

                        int responseCode = 0;
                        URL programUrl = new URL(url);

                        HttpURLConnection connection = (HttpURLConnection) programUrl
                                        .openConnection();
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        // Two-second connect and read limits bound how long each host can hold the
                        // loop. For example, three unreachable hosts cost about 6 seconds of
                        // connect timeouts.
                        connection.setConnectTimeout(2000);
                        connection.setReadTimeout(2000);
                        connection.connect();

                        responseCode = connection.getResponseCode();
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, is logged as an error.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                                log.error("HTTP connection to clear content cache was refused url: " + url + " HTTP Code: " + responseCode);
                        }
                        else{
                                log.info("Connection returned for url: " + url + " HTTP CODE: " + responseCode);
                        }                       

			connection.disconnect();

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}
	
	/**
	 * Deletes the body segments of the given publish bean and clears its list.  It assumes the publish bean is persistent in the hibernate staging database
	 * 
	 * @param sb -- the publish blog item bean
	 * @param session -- the hibernate staging session
	 */
	private static void deleteBodySegments( PublishBlogItemImpl sb, Session session ) {
		// Each child is deleted through the session, and the flush runs those deletes before the
		// set is cleared. The emptied set then lets createPublishStory add fresh children to the
		// same bean.
		for ( Iterator it = sb.getBodySegments().iterator(); it.hasNext(); ) {
			PublishTextBlockImpl tb = (PublishTextBlockImpl) it.next();
			session.delete( tb );
		}
		session.flush();
		sb.getBodySegments().clear();
	}
	
	/**
	 * Deletes the related posts of the given publish bean and clears its list.  It assumes the publish bean is persistent in the hibernate staging database
	 * 
	 * @param sb -- the publish blog item bean
	 * @param session -- the hibernate staging session
	 */
	private static void deleteRelatedPosts( PublishBlogItemImpl sb, Session session ) {
		// Same sequence as deleteBodySegments, applied to related posts.
		for ( Iterator it = sb.getRelatedItems().iterator(); it.hasNext(); ) {
			PublishRelatedPostImpl relPost = (PublishRelatedPostImpl) it.next();
			session.delete( relPost );
		}
		session.flush();
		sb.getRelatedItems().clear();
	}

	/**
	 * Native SQL removes the item and its link rows by id. These statements do not pass through
	 * Hibernate entity mappings, so beans already loaded in this session are not updated.
	 */
	public static void deleteBlogById( Session session, int id ) {
		log.info( ">>>>> begin deleteBlogById(): id=" + id );
		String deleteBlogItemImpl = "delete from post where postid = ?";
		String deleteTextBlock = "delete from post_text_block where postid = ?";
		String deleteFranchise = "delete from post_franchise where postid = ?";
		String deleteCategory = "delete from post_category where postid = ?";
		String deleteRss = "delete from post_feed where postid = ?";
		// Rows are matched as owner or as target, so other posts also stop pointing at the deleted
		// item.
		String deleteRelatedItems = "delete from post_related_item where postid = ? or relatedpostid = ?";
		String deleteCelebrities = "delete from post_celebrity where postid = ?";
		String deleteMovies = "delete from post_movie where postid = ?";
		String deleteEditorsQueue = "delete from editors_queue where storyidus = ?";
		// Translation map rows are removed whether the item is the parent or the child.
		String deleteTransMap = "delete from translation_map where parentid = ? or childid = ?";
		// The child tables are cleared first, then the post row, and then the editors queue and
		// translation map.
		session.createSQLQuery( deleteTextBlock ).setInteger ( 0, id ).executeUpdate();
		session.createSQLQuery( deleteFranchise ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteCategory ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteRss ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteRelatedItems ).setInteger( 0, id ).setInteger( 1, id ).executeUpdate();
		session.createSQLQuery( deleteCelebrities ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteMovies ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteBlogItemImpl ).setInteger ( 0, id ).executeUpdate();
		session.createSQLQuery( deleteEditorsQueue ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteTransMap ).setInteger( 0, id ).setInteger( 1, id ).executeUpdate();
		log.info( ">>>>> end deleteBlogById()" );
	}
	
	/**
	 * Hides an item instead of removing it: the post row stays, with the given status, and only
	 * cross references and queue entries are deleted.
	 */
	public static void hideDeleteBlogById( Session session, int id, String user, String status ) {
		log.info( ">>>>> begin updateStatusById(): id=" + id + "  user=" + user );
		// lastmoddate is set by the database's current_timestamp, not by a Java date.
		String updateBlogItemImpl = "update post set status = ?, lastmodby = ?, lastmoddate = current_timestamp where postid = ?";
		String deleteReferences = "delete from post_related_item where relatedpostid = ? or postid = ?";
		String deleteEditorsQ = "delete from editors_queue where storyidus = ?";
		String deleteTransQ = "delete from translation_queue where storyidus = ?";
		session.createSQLQuery( updateBlogItemImpl ).setString( 0, status ).setString( 1, user ).setInteger ( 2, id ).executeUpdate();
		// Cross references are removed in both directions, as in deleteBlogById.
		session.createSQLQuery( deleteReferences ).setInteger( 0, id ).setInteger ( 1, id ).executeUpdate();
		session.createSQLQuery( deleteEditorsQ ).setInteger( 0, id ).executeUpdate();
		session.createSQLQuery( deleteTransQ ).setInteger( 0, id ).executeUpdate();
		log.info( ">>>>> end updateStatusById()" );
	}

}
