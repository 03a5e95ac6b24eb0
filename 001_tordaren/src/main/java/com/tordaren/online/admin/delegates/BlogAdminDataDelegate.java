/*
 * Admin-side Hibernate operations for blog items, spots and categories: paged HQL and native SQL
 * queries, saving and soft-deleting blog items, and moving editions between an item's editors
 * queue and translation queue. Every public method except copyBlogItemToNewEdition gets its
 * session from HibernateUtil.getInjectedSession, and many end with flush and clear, which detaches
 * whatever they loaded. Saving an existing blog item deletes its stored body segments and related
 * posts, copies the incoming bean onto the loaded one, and saves the children again. A save in a
 * translated edition for an item with a parent id also drops that edition from the parent's
 * translation queue.
 */
package com.tordaren.online.admin.delegates;

import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.admin.util.AdminUtil;
import com.tordaren.online.admin.util.BlogItemUtil;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.ParentContentDTO;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.delegates.BlogDataDelegate;
import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.online.site.util.SiteUtil;
import com.tordaren.properties.beans.data.Property;
import com.tordaren.properties.admin.helpers.PropertyHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class BlogAdminDataDelegate {

	private static Log log = LogFactory.getLog(BlogAdminDataDelegate.class);

	/**
	 * Resolves an edition name to its EditionLU for saveCategory and the private
	 * removeFromTranslationQueue.
	 */
	private BlogDataDelegate bdd = new BlogDataDelegate();

	/**
	 * Runs one page of an HQL query plus a matching count query. start and end are inclusive row
	 * positions, so start 20 and end 29 fetch 10 rows from row 20. Map keys are named parameter
	 * names and are bound to both queries. Any exception is logged and rethrown.
	 */
	public AdminSearchResultCollection getContentForQuery(String query, int start, int end, Map map) {
		AdminSearchResultCollection bean = new AdminSearchResultCollection();
		List results = null;
		Session session = null;
		int maxResults = 0;


		// With start 0 and end Integer.MAX_VALUE, the page size is Integer.MAX_VALUE.
		if (end == Integer.MAX_VALUE) {
			// adding 1 here would overflow int
			maxResults = end - start;
		} else {
			maxResults = (end - start) + 1;
		}

		try {
			session = HibernateUtil.getInjectedSession();

			Query hibernateQuery = session.createQuery(query);

			if (map != null && map.size() > 0) {
				String param;
				Object obj;
				for (Iterator it = map.keySet().iterator(); it.hasNext();) {
					param = (String) it.next();
					obj = map.get(param);
					hibernateQuery.setParameter(param, obj);
				}
			}

			// The count target is the fourth space-separated token. For "FROM BlogItemImpl AS b
			// WHERE ..." that is the alias b. A query with fewer than four tokens throws
			// NoSuchElementException here, which is logged and rethrown below.
			StringTokenizer st = new StringTokenizer(query, " ");
			st.nextToken();
			st.nextToken();
			st.nextToken();
			String objStr = st.nextToken();

			// Every upper-case FETCH is removed so that join fetches become plain joins under the
			// scalar count select. A lower-case fetch is left in place.
			Query countQuery = session.createQuery("SELECT COUNT(DISTINCT  " + objStr + " ) " + query.replaceAll("FETCH", ""));
			if (map != null) {
				// the count query takes the same named parameters
				for (Iterator it = map.keySet().iterator(); it.hasNext();) {
					String param = (String) it.next();
					countQuery.setParameter(param, map.get(param));
				}
			}
			countQuery.setMaxResults(1);
			countQuery.setFetchSize(1);
			// An HQL count comes back as a Long, which is unboxed here.
			long count = (Long) countQuery.setCacheable(true).uniqueResult();
			bean.setTotalMatchCount(count);

			// Paging is applied only to the row query, after the count, so the total reflects
			// every match.
			hibernateQuery.setFirstResult(start);
			hibernateQuery.setMaxResults(maxResults);
			hibernateQuery.setFetchSize(maxResults);
			hibernateQuery.setCacheable(true);
			results = hibernateQuery.list();

			bean.setResults(results);

			// The returned entities are detached once the session is cleared.
			session.flush();
			session.clear();

		} catch (Exception e) {
			log.error("Error while searching:" + e.getMessage(), e);
			throw e;
		}

		return bean;

	}

	/**
	 * Deprecated; always returns an empty collection.
	 */
	@Deprecated
	public AdminSearchResultCollection getContentQueue(String query, int start, int end) {
		return new AdminSearchResultCollection();
	}

	/**
	 * @param session
	 * @param query      the HQL query
	 * @param start      starting point
	 * @param maxResults maximum number of results to return
	 * @return the results, or null on error
	 */
	public List getContentAsList(Session session, String query, int start, int maxResults) {

		// Unlike getContentForQuery, this variant binds no parameters, uses the caller's session,
		// and swallows any exception.
		List results = null;

		try {
			Query hibernateQuery = session.createQuery(query);
			hibernateQuery.setFirstResult(start);
			hibernateQuery.setMaxResults(maxResults);
			hibernateQuery.setFetchSize(maxResults);
			hibernateQuery.setCacheable(true);
			results = hibernateQuery.list();

			// Clears the caller's session, so anything the caller loaded through it earlier also
			// becomes detached.
			session.flush();
			session.clear();

		} catch (Exception e) {
			log.error("Error in getContentAsList: " + e.getMessage(), e);
		}

		return results;
	}

	public List executeAdminSQLQuery(String query, int start, int maxResults) {
		Session session = HibernateUtil.getInjectedSession();
		return executeAdminSQLQuery(session, query, start, maxResults);
	}

	/**
	 * Runs native SQL, so each result row is a scalar or an Object[] rather than an entity. Only a
	 * HibernateException is caught; it is logged and rethrown.
	 */
	public List executeAdminSQLQuery(Session session, String query,
		int start, int maxResults) {
		List results = null;

		try {
			SQLQuery sqlQuery = session.createSQLQuery(query);
			sqlQuery.setFirstResult(start);
			sqlQuery.setMaxResults(maxResults);
			sqlQuery.setFetchSize(maxResults);
			sqlQuery.setCacheable(true);
			results = sqlQuery.list();

			session.flush();
			session.clear();

		} catch (HibernateException e) {
			log.error("Error while running Admin SQL Query:" + e.getMessage(), e);
			throw e;
		}

		return results;
	}

	/**
	 * Overwrites toBean's fields from fromBean and appends fromBean's body segments and related
	 * posts to toBean's own collections. The caller must empty those collections first, or old and
	 * new children are both kept. Status is not copied: it is advanced from toBean's current
	 * status by AdminUtil.getNextStatus.
	 */
	private BlogItemImpl copyStoryBean(BlogItemImpl toBean, BlogItemImpl fromBean) {
		Iterator it = fromBean.getBodySegments().iterator();
		while (it.hasNext()) {
			toBean.addTextBlock((TextBlockImpl) it.next());
		}

		Iterator it1 = fromBean.getRelatedItems().iterator();
		while (it1.hasNext()) {
			RelatedPostImpl relatedPost = (RelatedPostImpl) it1.next();

			toBean.getRelatedItems().add(relatedPost);
		}

		toBean.setTitle(fromBean.getTitle());
		toBean.setAuthor(fromBean.getAuthor());
		toBean.setPublishDate(fromBean.getPublishDate());
		toBean.setLastModDate(fromBean.getLastModDate());
		toBean.setSummary(fromBean.getSummary());
		toBean.setKeywords(fromBean.getKeywords());
		toBean.setExcludedFromAutoLink(fromBean.getExcludedFromAutoLink());
		toBean.setExcludeFromNewsletters(fromBean.isExcludeFromNewsletters());
		toBean.setExcludeFromRSS(fromBean.isExcludeFromRSS());
		toBean.setIncludeInFrontDoor(fromBean.isIncludeInFrontDoor());
		String status = AdminUtil.getNextStatus(toBean.getStatus(), true, false, false, false);
		toBean.setStatus(status);
		toBean.setDisplayOptions(fromBean.getDisplayOptions());
		toBean.setLastModBy(fromBean.getLastModBy());
		toBean.setEdition(fromBean.getEdition());
		toBean.setContentType(fromBean.getContentType());
		toBean.setThumbnailId(fromBean.getThumbnailId());
		toBean.setFranchises(fromBean.getFranchises());
		toBean.setCategories(fromBean.getCategories());
		toBean.setRssFeeds(fromBean.getRssFeeds());
		toBean.setRelatedPeopleIds(fromBean.getRelatedPeopleIds());
		toBean.setRelatedMovieIds(fromBean.getRelatedMovieIds());
		return toBean;
	}

	/**
	 * Creates a blog item when its id is null, otherwise updates the stored item. Returns the new
	 * generated id, or the id that was passed in.
	 */
	public Integer saveBlogEntry(BlogItemImpl sb) throws HibernateException {
		Integer id = sb.getId();
		// The incoming bean must carry an edition, or this throws before any saving starts.
		String edition = sb.getEdition().getEdition();
		// The edition counts as translated if SiteUtil lists it or if the
		// tools.config.editions.translated property value contains it.
		boolean isTranslatedEdition = SiteUtil.getTranslatedEditions().contains(edition);

		try {
			Property translatedEditions = PropertyHelper.getPropertyByName("tools.config.editions.translated");
			if (translatedEditions != null) {
				isTranslatedEdition = isTranslatedEdition || translatedEditions.getValue().contains(edition);
			}
			log.info("The translated editions are: " + translatedEditions.getValue());
		} catch (Exception e) {
			log.error("Error getting the property: tools.config.editions.translated from the properties table");
		}


		log.info("is translated edition = " + isTranslatedEdition + " parent content id: " + sb.getParentId());

		// Only items with a parent id in a translated edition trigger removal from the parent's
		// translation queue.
		boolean shouldDeleteFromTransQ = isTranslatedEdition && sb.getParentId() != null;
		BlogItemImpl oldSb = null;
		Session session = null;

		try {

			session = HibernateUtil.getInjectedSession();

			if (id == null) {

				// A new item always starts as draft, whatever status it arrived with.
				sb.setStatus("draft");
				// The item is saved first so its generated id can be stamped on related posts and
				// on the parent link.
				id = (Integer) session.save(sb);

				Iterator it = sb.getBodySegments().iterator();
				while (it.hasNext()) {
					TextBlockImpl tb = (TextBlockImpl) it.next();
					session.save(tb);
				}

				Iterator it1 = sb.getRelatedItems().iterator();
				while (it1.hasNext()) {
					RelatedPostImpl relatedPost = (RelatedPostImpl) it1.next();
					relatedPost.setContentId(id);
					session.save(relatedPost);
				}

				if (sb.getParentId() != null) {
					saveParentId(id, sb.getParentId(), session);
				}
			} else {
				// An existing item must be stored. If no row is found, results.get(0) throws.
				List results = session.createQuery("from BlogItemImpl as b where b.id = " + id).list();
				if (results.size() > 1) {
					log.warn("Found multiple BlogItemImpl for id:" + id);
				}

				oldSb = (BlogItemImpl) results.get(0);

				// The old children are deleted and flushed before copying, because copyStoryBean
				// appends the new children to these same collections.
				deleteBodySegments(oldSb, session);

				deleteRelatedPosts(oldSb, session);

				copyStoryBean(oldSb, sb);

				Iterator it = oldSb.getBodySegments().iterator();
				while (it.hasNext()) {
					TextBlockImpl tb = (TextBlockImpl) it.next();
					session.save(tb);
				}

				Iterator it1 = oldSb.getRelatedItems().iterator();
				while (it1.hasNext()) {
					RelatedPostImpl relatedPost = (RelatedPostImpl) it1.next();
					// Each related post is re-pointed at this item's id before saving, since it
					// may come from the incoming bean.
					relatedPost.setContentId(id);
					session.save(relatedPost);
				}

				session.merge(oldSb);

			}

			// Writes the item before the parent's translation queue is changed.
			session.flush();
			if (shouldDeleteFromTransQ) {
				// Reads the parent through getParentContent, so the incoming bean must hold the
				// parent object, not only its id.
				BlogItemImpl parent = sb.getParentContent();
				log.info("removing from Translation Queue:" + parent.getId().intValue());
				removeFromTranslationQueue(session, parent, edition);
			}

		} catch (HibernateException e) {
			log.error("could not save blog entry:" + e, e);
			throw e;
		}

		return id;
	}

	/**
	 * Deletes and flushes each stored body segment, then empties the in-memory set so later
	 * additions start from nothing.
	 */
	private void deleteBodySegments(BlogItemImpl sb, Session session) {

		Iterator it = sb.getBodySegments().iterator();
		while (it.hasNext()) {
			TextBlockImpl tb = (TextBlockImpl) it.next();
			session.delete(tb);
		}

		session.flush();

		sb.getBodySegments().clear();

	}

	/**
	 * Same pattern as deleteBodySegments, applied to related posts.
	 */
	private void deleteRelatedPosts(BlogItemImpl sb, Session session) {

		Iterator it = sb.getRelatedItems().iterator();
		while (it.hasNext()) {
			RelatedPostImpl relPost = (RelatedPostImpl) it.next();
			session.delete(relPost);
		}

		session.flush();

		sb.getRelatedItems().clear();

	}

	/**
	 * Records the child-to-parent link as a separate ParentContentDTO row.
	 */
	private void saveParentId(Integer childId, Integer parentId, Session session) {
		ParentContentDTO parent = new ParentContentDTO();
		parent.setChildid(childId);
		parent.setParentid(parentId);
		session.save(parent);
	}

	/**
	 * A new spot is saved as draft. An existing spot is loaded, overwritten through copy, and
	 * marked edited. Returns the id.
	 */
	public Integer saveSpotEntry(SpotBeanImpl sb) throws HibernateException {
		Integer id = sb.getId();
		Session session;
		try {
			if (id == null) {
				session = HibernateUtil.getInjectedSession();
				sb.setStatus("draft");
				id = (Integer) session.save(sb);
			} else {
				session = HibernateUtil.getInjectedSession();
				SpotBeanImpl oldSb = new SpotBeanImpl();

				session.load(oldSb, id);
				oldSb.copy(sb);
				oldSb.setStatus("edited");
				session.saveOrUpdate(oldSb);
			}
			session.flush();
			session.clear();
		} catch (HibernateException e) {
			log.error("could not save spot entry:" + e, e);
			throw e;
		}

		return id;
	}

	/**
	 * Each spot's position in the list becomes its spot order. For example, [7, 3] gives spot 7
	 * order 0 and spot 3 order 1. All changes are flushed together at the end.
	 */
	public void saveSpotOrder(List<Integer> spotIds) throws HibernateException {
		Session session;
		try {
			session = HibernateUtil.getInjectedSession();
			SpotBeanImpl spotBean;
			for (int index = 0; index < spotIds.size(); index++) {
				spotBean = new SpotBeanImpl();
				log.debug("at index: " + index + " the spotId : " + spotIds.get(index));
				session.load(spotBean, spotIds.get(index));
				spotBean.setSpotOrder(new Integer(index));
				session.saveOrUpdate(spotBean);
			}
			session.flush();
			session.clear();
		} catch (HibernateException e) {
			log.error("could not save spot order:" + e, e);
			throw e;
		}
	}

	/**
	 * Adds the edition looked up by name to the category, then saves it if new or merges it
	 * otherwise. The id is read from the managed copy that merge returns.
	 */
	public Integer saveCategory(CategoryLU category, String editionName) throws HibernateException {

		Session session = null;
		Integer id = null;

		try {

			session = HibernateUtil.getInjectedSession();

			EditionLU editionLU = bdd.getEdition(editionName);

			category.addEdition(editionLU);

			if (category.getId() == null) {

				id = (Integer) session.save(category);

			} else {
				id = ((CategoryLU) session.merge(category)).getId();
			}

			session.flush();
			session.clear();

		} catch (HibernateException e) {
			log.error("Error saving category:" + e.getMessage(), e);
			throw e;
		}

		return id;

	}

	/**
	 * Soft delete: the row stays, but its status becomes deleted and the modification date and
	 * user are stamped.
	 */
	public void deleteBlogEntry(int id, String user) throws HibernateException {

		Session session = null;

		try {
			session = HibernateUtil.getInjectedSession();
			BlogItemImpl sb = new BlogItemImpl();
			session.load(sb, new Integer(id));
			sb.setStatus("deleted");
			sb.setLastModDate(new Date());
			sb.setLastModBy(user);
			session.merge(sb);

			session.flush();
			session.clear();
		} catch (HibernateException e) {
			log.error("error in deleteBlogEntry:" + e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * Moves the named edition from the item's editors queue to its translation queue. If no
	 * edition there matches, the sets are left unchanged but the item is still merged. A
	 * non-numeric id throws NumberFormatException.
	 */
	public void addToTranslationQueue(String id, String edition) throws HibernateException {
		Session session = null;
		try {
			session = HibernateUtil.getInjectedSession();
			BlogItemImpl sb = (BlogItemImpl) session.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").setInteger(0, Integer.parseInt(id)).uniqueResult();

			Set editorsQueue = sb.getEditorsQueue();
			Set translationQueue = sb.getTranslationQueue();
			Iterator it = editorsQueue.iterator();
			Object temp = null;

			EditionLU obj;

			while (it.hasNext()) {
				obj = (EditionLU) it.next();
				if (obj.getEdition().equals(edition)) {
					temp = obj;
				}
			}
			if (temp != null) {
				editorsQueue.remove(temp);
				translationQueue.add(temp);
			}
			session.merge(sb);

			session.flush();
			session.clear();
		} catch (HibernateException e) {
			log.error("Error adding to translation queue:" + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Does nothing to the queues if no item has this id. Flush and clear happen here because the
	 * private overload does neither.
	 */
	public void removeFromTranslationQueue(Integer id, String edition) throws HibernateException {

		Session session = null;

		try {

			session = HibernateUtil.getInjectedSession();

			BlogItemImpl parent = (BlogItemImpl) session.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").setInteger(0, id).uniqueResult();

			if (parent != null) {
				removeFromTranslationQueue(session, parent, edition);
			}

			session.flush();
			session.clear();

		} catch (HibernateException e) {
			log.error("Error while removing from translation queue: " + e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * Matches queue entries by edition name against the EditionLU from bdd, and removes the last
	 * match. The item is merged only when it has a translation queue. Callers must flush.
	 */
	private void removeFromTranslationQueue(Session session, BlogItemImpl sb, String edition) throws HibernateException {
		EditionLU ed = bdd.getEdition(edition);
		Set translationQueue = sb.getTranslationQueue();
		EditionLU toRemove = null;
		if (translationQueue != null) {

			Iterator it = translationQueue.iterator();
			EditionLU obj;

			while (it.hasNext()) {
				obj = (EditionLU) it.next();
				if (obj.getEdition().equals(ed.getEdition())) {
					toRemove = obj;
				}
			}

			if (toRemove != null) {
				translationQueue.remove(toRemove);
			}

			session.merge(sb);

		}
	}

	/**
	 * Same removal as the translation queue, but the edition is found through a Criteria query on
	 * its edition property, and changes are flushed here.
	 */
	public void removeFromEditorsQueue(Integer id, String edition) throws HibernateException {

		Session session = null;
		try {
			session = HibernateUtil.getInjectedSession();

			BlogItemImpl parent = (BlogItemImpl) session.createQuery("FROM BlogItemImpl AS sb where sb.id = ?").setInteger(0, id).uniqueResult();

			if (parent != null) {
				EditionLU ed = (EditionLU) session.createCriteria(EditionLU.class).add(Restrictions.eq("edition", edition)).uniqueResult();

				Set editorsQueue = parent.getEditorsQueue();
				Iterator it = editorsQueue.iterator();

				EditionLU obj;
				EditionLU toRemove = null;

				while (it.hasNext()) {
					obj = (EditionLU) it.next();
					if (obj.getEdition().equals(ed.getEdition())) {
						toRemove = obj;
					}
				}

				if (toRemove != null) {
					editorsQueue.remove(toRemove);
				}

				session.merge(parent);

			}

			session.flush();
			session.clear();

		} catch (HibernateException e) {
			log.error("Error when removing from Editor's queue: " + e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * Delegates to BlogItemUtil with the injected session.
	 */
	public BlogItemImpl copyBlogItemToNewEdition(String blogId, String edition) {
		Session session = HibernateUtil.getInjectedSession();
		return BlogItemUtil.copyBlogItemToNewEdition(blogId, edition, session);
	}

	/**
	 * Inserts an editors_queue row directly in its own transaction and returns the inserted row
	 * count, which is 1 on success. No check is made for an existing row.
	 */
	public int addToEditorsQueue(String contentId, Integer editionId) {
		Session session = HibernateUtil.getInjectedSession();
		String query = "insert into editors_queue (storyidus, editionid) values (:contentid, :editionid)";
		Transaction tx = session.beginTransaction();
		Query q = session.createSQLQuery(query);
		q.setParameter("contentid", contentId);
		q.setParameter("editionid", editionId);
		int num = q.executeUpdate();
		tx.commit();
		return num;
	}


	/**
	 * Returns the item with this id, or null if none exists or any exception is logged. The result
	 * is detached after clear.
	 */
	public StoryBean getAdminBlogEntryById(Integer id) {

		Session session = null;
		StoryBean sb = null;

		try {

			session = HibernateUtil.getInjectedSession();

			sb = (StoryBean) session.createQuery("FROM BlogItemImpl AS sb WHERE sb.id = ?").setInteger(0, id).setCacheable(true).uniqueResult();

			session.flush();
			session.clear();

		} catch (Exception e) {
			log.error("Error getting admin blog by id:" + id + ":" + e.getMessage(), e);
		}

		return sb;
	}
}
