/*
 * Publishes a blog post under a per-content lock and, for a first publish of an English blog item,
 * fans it out to the English editions. publish takes a lock monitor chosen by acquireLock and
 * reads the post's status, edition and content type inside it. It publishes through the remote
 * publish session and releases the lock. It then copies the post to each English edition, copies
 * the movie title and rating fields, publishes the copies and queues the original for translation.
 * updateSpotStatus and updateStatus guard their session call with the same monitors, and a
 * ThreadLocal lets each thread hold only one lock until releaseLock clears it.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.admin.AdminConstants;
import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.site.util.SiteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlogPublishHelper {
	private static Log log = LogFactory.getLog(BlogPublishHelper.class);

    /**
     * Publishes the given blog entry through the publish session and, when requested, copies it to the
     * English editions, publishes the copies and queues it for translation.
     * @param contentId
     * @param user
     * @param autoPubToEnglish
     * @throws Exception
     */
    public static void publish(String contentId, String user, boolean autoPubToEnglish) throws Exception {
		int newVersionId = 0;
		int editionid = 0;
		int contentTypeId = 0;
		String status = "";

		try {
			Object lock = acquireLock(contentId);
			synchronized (lock) {
				// contentId must parse as an int after trimming; a NumberFormatException here is
				// thrown while the lock is held, and the finally block still releases it.
				String query = "select sb.status, sb.editionid, sb.contenttypeid from post as sb where sb.postid = " + Integer.parseInt(contentId.trim());
				// read uncached: a cached status would let a re-publish see the status before the last one
				List list = HelperFactory.getBlogQueryHelper().runSQLQuery(query, null, 0, 1, -1);
				// A postid with no row makes get(0) throw, so nothing is published or copied; the
				// columns come back as String, Short and Short, in the select order.
				Object[] results = (Object[]) list.get(0);

				log.info(">>>>>>>>>>>>>>>");
				status = (String) results[0];
				editionid = ((Short) results[1]).intValue();
				contentTypeId = ((Short) results[2]).intValue();

				log.info("status:" + status + "  edition:" + editionid + "  contentType:" + contentTypeId);

				log.info("before publishing primary content:" + contentId);
				// Publishable statuses are draft, edited or anything beginning with "hidden"; any
				// other status is only logged, and since it is not draft the English steps below
				// are skipped too.
				if (status.equals("draft") || status.equals("edited") || status.startsWith("hidden")) {
					newVersionId = SessionFinder.getPublishSession().publishBlog(contentId, user);

					if (newVersionId == 0) {
						// Thrown inside the synchronized block, so the finally still frees the
						// lock and none of the English steps run.
						throw new Exception("Publish failed for primary content:" + contentId);
					}
				} else {
					log.warn("!!!! Current blog status does not allow publish:" + status);
				}
			}
		} finally {
			releaseLock();
		}

		boolean publishToEnglish = false;
		String[] editions = SiteUtil.getEnglishEditions().split(",");
		ArrayList otherIdsToPublish = new ArrayList();

		// This uses the status read before publishing, so only a post going from draft to
		// published is copied. Example: autoPubToEnglish true, status "draft", blog item type and
		// editionid 1 copies the post; the same post with status "edited" is republished but not
		// copied.
		publishToEnglish = autoPubToEnglish && status.equals("draft") && contentTypeId == AdminConstants.CONTENT_TYPE_BLOG_ITEM && editionid == 1;  //if edition != english, then dont proceed

		if (publishToEnglish) {
			log.info("begin copy to English language");
			//copy the item to each of the English editions and save the copies
			for (int i = 0; i < editions.length; i++) {
				// Each copy is saved as a new post and its id kept as a String for the field and
				// publish loops; an exception here ends the method, leaving earlier copies saved
				// but unpublished.
				BlogItemImpl blogItem = BlogDataHelper.copyBlogItemToNewEdition(contentId, editions[i]);
				log.info("copied blog:" + contentId + "  to edition:" + editions[i]);
				Integer id = BlogDataHelper.saveBlogEntry(blogItem);
				log.info("saved content to edition:" + editions[i] + " with new id:" + id);
				otherIdsToPublish.add(String.valueOf(id.intValue()));
			}
		}

        if( publishToEnglish ) {
            Field movieTitleField;
            Field movieGradeField;
            FieldValue movieGradeValue;
            FieldValue movieTitleValue;

            log.info("begin copying GURU fields");
            for(int i=0; i<otherIdsToPublish.size();i++) {
                String blogId = (String) otherIdsToPublish.get(i);
                // The primary's values are read from the version id returned by the primary
                // publish, and are fetched again for every copy.
                List<FieldValue> originTitleField = CustomFieldHelper.getFieldValues(newVersionId, "movietitle");
                List<FieldValue> originRatingField = CustomFieldHelper.getFieldValues(newVersionId, "editorialrating");

                // A copy gets custom fields only when the primary has a rating; the title is
                // optional.
                if( blogId != null && originRatingField != null && originRatingField.size() > 0) {
                    // a primary without a movie title gives its copies none
                    String movieTitle = originTitleField != null && originTitleField.size() > 0 ? originTitleField.get(0).getTextValue() : null;
                    Integer movieGradeOptionId = originRatingField.get(0).getFieldOptionsID();

                    log.info("copy for postid of: " + i + " with movieTitle : " + movieTitle + " with optionid: "  + movieGradeOptionId);

                    Map<String, List<FieldValue>> properties = new HashMap<String, List<FieldValue>>();
                    List<FieldValue> movieGradeProps = new ArrayList<FieldValue>();
                    List<FieldValue> movieTitleProps = new ArrayList<FieldValue>();

                    movieGradeField =  CustomFieldHelper.getFieldByName("editorialrating");
                    movieTitleField = CustomFieldHelper.getFieldByName("movietitle");

                    movieGradeValue = new FieldValue();
                    movieTitleValue = new FieldValue();

                    // The rating option is looked up by id so the copy stores both the option id
                    // and the option's text.
                    FieldOptions movieGradeFieldOption = CustomFieldHelper.getFieldOptionById(movieGradeOptionId);

                    movieGradeValue.setFieldOptionsID(movieGradeFieldOption.getFieldOptionsID());
                    movieGradeValue.setField(movieGradeField);
                    movieGradeValue.setTextValue(movieGradeFieldOption.getOptions());
                    movieTitleValue.setField(movieTitleField);
                    movieTitleValue.setTextValue(movieTitle);

                    movieGradeProps.add(movieGradeValue);
                    movieTitleProps.add(movieTitleValue);

                    properties.put("editorialrating", movieGradeProps);
                    if (movieTitle != null) {
                        properties.put("movietitle", movieTitleProps);
                    }

                    // Fields are saved before the copies are published in the next loop, so each
                    // published copy already carries them.
                    CustomFieldHelper.saveFieldValues(new Integer(blogId), properties);
                }
            }
        }

		if (publishToEnglish) {
			for (int i = 0; i < otherIdsToPublish.size(); i++) {
				String blogId = (String) otherIdsToPublish.get(i);
				try {
					// newVersionId is reused here because the field loop above, the only reader of
					// the primary's version, has finished.
					newVersionId = 0;
					newVersionId = SessionFinder.getPublishSession().publishBlog(blogId, user);
					if (newVersionId == 0) {
						throw new Exception("PublishSession return 0 while publishing to English language");
					}
					log.info("published blogId:" + blogId);
				} catch (Exception e) {
					log.error("Error publishing blogId:" + blogId + ":" + e.getMessage(), e);
				}
			}
		}

		if (publishToEnglish) {
			//  should only create a translation stub if the default language is english
			String[] editionArray = SiteUtil.getTranslatedEditions().split(",");
			for (int i = 0; i < editionArray.length; i++) {
				// Each translated edition name is resolved to its id, and the original contentId,
				// not a copy, is queued once per edition.
				int editionId = EditionHelper.getEdition(editionArray[i]).getId();
				int rowsInserted = TranslationHelper.addToEditorsQueue(contentId, editionId);
				log.info("editors queue: rows inserted:" + rowsInserted + " for blogId:" + contentId + " editionid:" + editionId);
			}
		}
	}

    public static void publishSpot(String contentId, String isUsingUs) {
		// Goes straight to the publish session without taking a lock, unlike updateSpotStatus.
		SessionFinder.getPublishSession().publishSpot(contentId, isUsingUs);
	}

    public static void publishSpotOrder(List<Integer> spotIds) {
		SessionFinder.getPublishSession().publishSpotOrder(spotIds);
	}

    public static void updateSpotStatus(String spotId, String action) {
		try {
			// Spot ids hash into the same 256 monitors as content ids, so a spot and a post whose
			// keys share the low eight hash bits wait on each other.
			Object lock = acquireLock(spotId);
			synchronized (lock) {
				SessionFinder.getPublishSession().updateSpotStatus(spotId, action);
			}
		} finally {
			releaseLock();
		}
	}

    /**
     * updates the status of the blog (does not publish)
     * @param action
     * @param user
     */

    public static void updateStatus(String contentId, String action, String user) {
		log.info(">>>> updateStatus: contentId=" + contentId + " action=" + action) ;
        try {
            log.info("updateStatus: obtaining lock on:" + contentId) ;
            // This is the same monitor publish uses for this contentId, so a status change and a
            // publish of the same post cannot overlap.
            Object lock = acquireLock(contentId);
			synchronized (lock) {
				SessionFinder.getPublishSession().updateStatus(contentId, action, user);

			}
        } finally {
            releaseLock();
        }
    }

    /**
	 * Thread local lock durring save of the blog.
	 */
	private static final ThreadLocal<Lock> currentLock = new ThreadLocal<Lock>();

	/**
	 * One of the shared monitors; key and startTime hold the last key mapped to it, and toString
	 * shows that key.
	 */
	private static class Lock {
		public Long startTime = 0L;
		public String key = "";

		public String toString() {
			return "BlogPublishHelper Lock Object (contentid='" + key + "')";
		}
	}

	/**
	 * 256 preallocated monitors; a key picks the one at the low eight bits of its hashCode, so
	 * distinct keys can share one. Example: "12" hashes to 1569, and 1569 & 0xFF is 33.
	 */
	private static List<Lock> _lockMap = new ArrayList<Lock>(256);

	static {
		for (int i = 0; i < 256; i++) {
			_lockMap.add(new Lock());
		}
	}

	/**
	 * A second call on a thread that has not released throws, so none of these methods may be
	 * nested on one thread. The caller synchronizes on the returned object; acquireLock itself
	 * takes no monitor.
	 */
	private static Lock acquireLock(String key) {
		if (key == null) {
			throw new RuntimeException("Null key passed to method.");
		}
		Lock lock = currentLock.get();
		if (lock != null) {
			throw new RuntimeException("Acquiring too many locks!!! trying to get: " + key + "; already have key: " + lock.key);
		}

		lock = _lockMap.get(key.hashCode() & 0xFF);
		lock.startTime = System.currentTimeMillis();
		lock.key = key;
		currentLock.set(lock);
		return lock;
	}

	/**
	 * Must follow acquireLock on the same thread; with no current lock the get returns null and
	 * the field writes throw NullPointerException. Clearing the ThreadLocal lets the thread
	 * acquire again.
	 */
	private static void releaseLock() {
		final Lock lock = currentLock.get();
		lock.startTime = null;
		lock.key = null;
		currentLock.set(null);
	}
}
