/*
 * Reads blog entries, images, spot entries and lookup rows such as editions, content types,
 * franchises, categories, RSS feeds and spot types through the session from
 * HibernateUtil.getInjectedSession. It also offers generic HQL and native SQL runners with paging.
 * Most methods query or load, then flush and clear that session, so the returned object comes back
 * detached and the session is left empty for the next call. Lookups by numeric id or by name log
 * failures and return null, while lookups by key, UUID or webId and the two query runners let
 * Hibernate errors reach the caller.
 */
package com.tordaren.online.delegates;

import com.tordaren.online.data.beans.ImageBean;
import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.data.beans.impl.ImageBeanImpl;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.site.util.GrilleStringUtil;
import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class BlogDataDelegate {

	private static Log log = LogFactory.getLog(BlogDataDelegate.class);
	
	/**
	 * Cacheable HQL lookup on SiteBlogItemImpl; any exception, including uniqueResult finding more
	 * than one row, is logged by message only and leaves the result null.
	 */
	public StoryBean getBlogEntryById(Integer id) {
		Session session = null;
		StoryBean sb = null;

		try {
			session = HibernateUtil.getInjectedSession();

			String qString = "FROM SiteBlogItemImpl AS sb WHERE sb.id = ?";

			sb = (StoryBean) session.createQuery(qString).setInteger(0, id)
					.setCacheable(true).uniqueResult();
			// Flushing first writes any pending changes; clear then evicts every object from the
			// session, so the returned bean is detached and later edits to it are not tracked by
			// this session.
			session.flush();
            session.clear();

		} catch (Exception e) {
			log.error("Error getting blog id:" + id + ":" + e.getMessage());
		}

		return sb;
	}

	public ImageBean getImageById(Integer id) {
		Session session = null;
		ImageBean image = null;

		try {
			session = HibernateUtil.getInjectedSession();
			// get returns null when no image has this id, so a null result means either no row or
			// a logged failure.
			image = (ImageBean) session.get(ImageBeanImpl.class, id);
			session.flush();
            session.clear();

		} catch (Exception e) {
			log.error("Error getting imageid:" + id + " " + e.getMessage(), e);
		}
		return image;
	}

	public EditionLU getEdition(String editionName) {
		Session session = null;
		EditionLU obj = null;

		// Null or empty edition names fall back to the "us" edition, so callers without an edition
		// still get one.
		if (StringUtil.isNullOrEmpty(editionName)) {
			editionName = "us";
		}

		try {
			session = HibernateUtil.getInjectedSession();
			obj = (EditionLU) session
					.createQuery("from EditionLU e where e.edition = ?")
					.setString(0, editionName).setCacheable(true)
					.uniqueResult();
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting edition:" + e.toString());
		}
		return obj;
	}
	
	/**
	 * get an edition by id
	 * @param editionid
	 */
	public EditionLU getEditionById(Integer editionid) {
		Session session = null;
		EditionLU obj = null;

		try {
			session = HibernateUtil.getInjectedSession();
			obj = new EditionLU();
			// load copies the row's state into the fresh instance; a missing row throws, and the
			// catch replaces the half-built object with null. A null editionid fails unboxing
			// inside the try and also ends as null.
			session.load(obj, new Integer(editionid));
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting edition for id '" + editionid + "': " + e.toString(), e);
			obj = null;
		}
		return obj;
	}

	public ContentTypeLU getContentTypeById(int contentTypeId) {
		Session session = null;
		ContentTypeLU obj = null;

		try {
			session = HibernateUtil.getInjectedSession();
			obj = new ContentTypeLU();
			// Same load-and-null-on-failure pattern as getEditionById, here for content types.
			session.load(obj, new Integer(contentTypeId));
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting contentType:" + e.toString());
			obj = null;
		}
		return obj;
	}

	public FranchiseLU getFranchiseById(int franchiseId) {
		Session session = null;
		FranchiseLU obj = null;

		try {
			session = HibernateUtil.getInjectedSession();
			obj = new FranchiseLU();
			// Same pattern again for franchises; the error log here omits the stack trace.
			session.load(obj, new Integer(franchiseId));
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting franchise:" + e.toString());
			obj = null;
		}
		return obj;
	}

	/**
	 * Published franchises of the edition whose keys are in the given list, at most 10.
	 */
	public List<FranchiseLU> getFranchisesByKeywords(String keys, String edition) {
		// Hard cap on returned franchises, passed as maxResults to executeHQLQuery.
		int max_results = 10;
		// The keys string is formatted by GrilleStringUtil and spliced straight into the IN list,
		// while the edition is bound as a named parameter; the fetch join loads each franchise's
		// editions with it.
		String query = "FROM FranchiseLU as f INNER JOIN FETCH f.editions as ed " +
				"WHERE ed.edition = :edition " +
				"AND f.key in (" + GrilleStringUtil.formatStringForQuery(keys) + ") " +
				"AND f.status = 'published'";
		log.info("getFranchisesByKeywords query:"+query);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("edition", edition);
		// Starts at row 0, so with max_results 10 at most the first ten matches are returned.
		return executeHQLQuery(query, params, 0, max_results);
	}

	public FranchiseLU getFranchiseByKey(String key, String edition) {
		Session session = null;
		FranchiseLU  franchise = null;
		try {
			session = HibernateUtil.getInjectedSession();
			// Criteria matches the key and edition properties exactly; more than one match makes
			// uniqueResult throw, which is logged and rethrown.
			franchise = (FranchiseLU) session.createCriteria(FranchiseLU.class)
					.add(Restrictions.eq("key", key)).add(Restrictions.eq("edition", edition))
					.setCacheable(true).uniqueResult();

			session.flush();
            session.clear();
			
		} catch (HibernateException e) {
			log.error("Error getting franchise for key '" + key + "' :"
					+ e.getMessage(), e);
			throw e;
		}
		
		return franchise;
	}

	public CategoryLU getCategoryById(int categoryId) {
		Session session = null;
		CategoryLU obj = null;

		try {
			session = HibernateUtil.getInjectedSession();
			obj = new CategoryLU();
			session.load(obj, new Integer(categoryId));
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting category for id '" + categoryId + "': " + e.toString(), e);
			obj = null;
		}
		return obj;
	}

	public RssFeedLU getRssFeedById(int rssFeedId) {
		Session session = null;
		RssFeedLU obj = null;

		try {
			session = HibernateUtil.getInjectedSession();
			obj = new RssFeedLU();
			session.load(obj, new Integer(rssFeedId));
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting rssfeed for id '" + rssFeedId + "':" + e.toString(), e);
			obj = null;
		}
		return obj;
	}

	public SpotBean getSpotEntryById(Integer id) {
		Session session = null;
		SpotBean sb = null;

		try {
			session = HibernateUtil.getInjectedSession();

			// get yields null for an unknown id; other failures are logged and also yield null.
			sb = (SpotBean) session.get(SpotBeanImpl.class, id);
			session.flush();
            session.clear();

		} catch (Exception e) {
			log.error("Error getting spot entry for id '" + id + "':" + e.getMessage(), e);
		}

		return sb;
	}

	public StoryBean getBlogEntryByUUID(String id, String edition) {
		Session session = null;
		StoryBean sb = null;

		try {
			session = HibernateUtil.getInjectedSession();

			// Matches the UUID and the edition name reached through the entry's edition
			// association, bound as positional parameters 0 and 1.
			String qString = "FROM BlogItemImpl AS sb where sb.uuid = ? and sb.edition.edition = ?";

			sb = (StoryBean) session.createQuery(qString).setString(0, id).setString(1, edition)
					.setCacheable(true).uniqueResult();
			session.flush();
            session.clear();

		} catch (HibernateException e) {
			log.error("Error getting blog uuid '" + id + "':" + e.getMessage(), e);
			throw e;
		}

		return sb;
	}

	/**
	 * Returns the first entry with the given webId in the edition, or null if none.
	 */
	public StoryBean getBlogEntryByWebId(Integer id, String edition) {
		Session session = null;
		StoryBean sb = null;
		List beans = new ArrayList();

		try {
			session = HibernateUtil.getInjectedSession();

			String qString = "FROM BlogItemImpl AS sb where sb.webId = ? and sb.edition.edition = ?";

			// list rather than uniqueResult so duplicate webIds do not throw; e.g. three rows log
			// "Found 3 entries" and the first is returned. With no order by, which row comes first
			// is up to the database.
			beans = session.createQuery(qString).setInteger(0, id).setString(1, edition)
					.setCacheable(true).list();
			
			if(beans.size() > 0){
				if (beans.size() > 1){
					log.warn("Found " + (beans.size()) + " entries with webId '" + id + "'; returning the first result");
				}
				
				sb = (StoryBean) beans.get(0);
			}
			
			session.flush();
            session.clear();

		} catch (HibernateException e) {
			log.error("Error getting blog webId:" + id + ":" + e.getMessage(), e);
			throw e;
		}

		return sb;
	}


	/**
	 * The nested createCriteria joins the editions association, so the edition restriction applies
	 * to the joined edition rows. No flush or clear follows, so the category stays attached to the
	 * session, and errors are not caught here.
	 */
	public CategoryLU getCategoryByKey(String key, String edition) {
		// a key repeats once per edition (a copied category keeps it): the edition picks one
		return (CategoryLU) HibernateUtil.getInjectedSession().createCriteria(CategoryLU.class)
				.add(Restrictions.eq("key", key)).createCriteria("editions")
				.add(Restrictions.eq("edition", edition)).uniqueResult();
	}
	
	public CategoryLU getCategoryByKey(String key) {
		Session session = null;
		CategoryLU cat = null;
		
		try {
			session = HibernateUtil.getInjectedSession();
			// Matches the key across all editions; if it exists in several, uniqueResult throws
			// and the error is logged and rethrown.
			cat = (CategoryLU) session.createCriteria(CategoryLU.class)
					.add(Restrictions.eq("key", key)).
					setCacheable(true).uniqueResult();
			session.flush();
            session.clear();
			
		} catch (HibernateException e) {
			log.error("Error getting category for key:"+key+":"+e.getMessage(), e);
			throw e;
		}
		
		return cat;
	}

	public ContentTypeLU getContentTypeByName(String contentType) {
		Session session = null;
		ContentTypeLU obj = null;
		try {
			session = HibernateUtil.getInjectedSession();
			// Looks the content type up by its descr property; failures are logged and return
			// null.
			obj = (ContentTypeLU) session.createCriteria(ContentTypeLU.class).add(Restrictions.eq("descr", contentType))
					.setCacheable(true).uniqueResult();
			
			session.flush();
            session.clear();
		} catch (Exception e) {
			log.error("Error getting contentType:" + e.toString());
		}
		
		return obj;
	}

	/**
	 * Method to execute a SQL query and return a List representing the result
	 * set.
	 */
	public List executeSQLQuery(String query, int start, int maxResults) {
		// Passing null params skips parameter binding entirely.
		return executeSQLQuery(query, null, start, maxResults);
	}

	public List executeSQLQuery(String query, Map<String, String> params, int start, int maxResults) {
		
		List results = null;
		Session session = null;
		
		try {
			session = HibernateUtil.getInjectedSession();
			SQLQuery sqlQuery = session
					.createSQLQuery(query);
			
			// Each map key must name a named parameter in the SQL; the values are bound as
			// strings.
			if (params != null && params.size() > 0) {
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					String param = it.next();
					String value = params.get(param);
					sqlQuery.setParameter(param, value);
				}
			}
			
			// Paging: start is the zero-based first row and maxResults the row limit, so start 20
			// with maxResults 10 returns rows 21 to 30.
			sqlQuery.setFirstResult(start);
			sqlQuery.setMaxResults(maxResults);
			
			// Fetch size is a JDBC hint, set here to the page size.
			sqlQuery.setFetchSize(maxResults);
			
			sqlQuery.setCacheable(true);
			
			results = sqlQuery.list();
		
			session.flush();
            session.clear();
		}
		catch (HibernateException e) {
			log.error("Error while running SQL Query '" + query + "'", e);
			throw e;
		}
		return results;
	}

	/**
	 * Method to execute an HQL query and return a List representing the result
	 * set.
	 */
	public List executeHQLQuery(String query, int start, int maxResults) {
		return executeHQLQuery(query, null, start, maxResults);
	}
	
	public List executeHQLQuery(String query, Map<String, Object> params, int start, int maxResults) {
		
		List results = null;
		
		Session session = null;
		
		try {			
			session = HibernateUtil.getInjectedSession();
			Query hquery = session
					.createQuery(query);
			
			// Values may be any object here, unlike the SQL runner, so typed values such as
			// numeric ids bind directly.
			if (params != null && params.size() > 0) {
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					String param = it.next();
					Object value = params.get(param);
					hquery.setParameter(param, value);
				}
			}
			
			// Same paging as executeSQLQuery: skip start rows, then return at most maxResults.
			results = hquery.
				setFirstResult(start).
				setMaxResults(maxResults).
				setFetchSize(maxResults).
				setCacheable(true).
				list();
			
			session.flush();
            session.clear();
		}
		catch (HibernateException e) {
			log.error("Error while running the query: '" + query + "'", e);
			throw e;
		}
		
		return results;
	}
	
	public SpotTypeLU getSpotType(String spotTypeName){
		Session session = null;
		SpotTypeLU spotType = null;
		try {			
			session = HibernateUtil.getInjectedSession();
			
			// Unlike the other lookups this neither flushes nor clears the session; a Hibernate
			// failure is logged and null returned.
			spotType = (SpotTypeLU)session.createCriteria(SpotTypeLU.class)
					.add(Restrictions.eq("descr", spotTypeName)).setCacheable(true).uniqueResult();
			
			return spotType;						
		}
		catch (HibernateException e) {
			log.error("Error while trying to get spot type: "+spotTypeName, e);
			return spotType;
		}
		
	}


}
