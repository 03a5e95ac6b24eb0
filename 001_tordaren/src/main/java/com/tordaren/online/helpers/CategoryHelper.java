/*
 * Reads categories from the blog data session and saves them through the admin data session.
 * Keyword and post lookups run queries through the BlogQueryHelper from HelperFactory and then
 * load each category by id. copyCategoryToNewEdition chains the other methods in a fixed order: it
 * copies the bean, clears its id, saves it with saveCategory, then reloads it with
 * getCategoryById. Every method is static and the class keeps no state apart from its logger.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.site.util.GrilleStringUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CategoryHelper {
	
private static final Log log = LogFactory.getLog(CategoryHelper.class);
	
	public static CategoryLU getCategoryById(int categoryId) {
		return SessionFinder.getBlogDataSession().getCategoryById(categoryId);
	}
	
	public static CategoryLU getCategoryByKey(String key, String edition) {
		// When StringUtil.isNullOrEmpty reports either argument, the method returns null without
		// calling the session, so callers must check for null.
		if(StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(edition)) return null;
		
		return SessionFinder.getBlogDataSession().getCategoryByKey(key, edition);
	}

	public static List getCategoriesByKeyword(String keys, String edition) {
		// The keys are formatted into the IN list by GrilleStringUtil, the edition is bound as a
		// named parameter, and only published categories match. The fetch join loads each
		// category's editions together with it.
		String query = "FROM CategoryLU as c " + 
					           "INNER JOIN FETCH c.editions as ed " +
		               "WHERE ed.edition = :edition " +
		               "AND c.key in (" + GrilleStringUtil.formatStringForQuery(keys) +") " +
		               "AND c.status = 'published'";
		
		log.info("getCategoriesByKeywords query:" + query);
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("edition", edition);
		// Results start at offset 0 and are capped at BlogQueryHelper.MAX_RESULTS.
		return HelperFactory.getBlogQueryHelper().runHQLQuery(query, params, 0, BlogQueryHelper.MAX_RESULTS, BlogQueryHelper.QUERYCACHE_TIME_DEFAULT);
	}
	
	/**
	 * A null blogid, or a post with no rows, gives an empty list rather than null.
	 */
	public static List getCategoriesByBlogId(Integer blogid) {
		List<CategoryLU> categories = new ArrayList<CategoryLU>();
		if(blogid != null) {
			// The blogid is matched against the postid column of post_category, and is bound as a
			// string because the params map holds strings.
			String query = "select categoryid from post_category " +
						   "where postid = :postid";
			Map<String,String> params = new HashMap<String,String>();
			params.put("postid", blogid.toString());
			int start = 0;
			// At most 30 category ids are read, and each id then costs one getCategoryById call.
			int max = 30;
			List categoryList = HelperFactory.getBlogQueryHelper().runSQLQuery(query, params, start, max, 20);
			if(categoryList != null && categoryList.size() > 0) {
				ListIterator itr = categoryList.listIterator();
				while(itr.hasNext()) {
					Integer catId = (Integer)itr.next();
					categories.add(getCategoryById(catId.intValue()));
				}
			}
		}
		return categories;
	}
	
	public static CategoryLU copyCategoryToNewEdition(CategoryLU parentBean, String newEdition) {
		
		CategoryLU newCat = (CategoryLU) SerializationUtils.clone(parentBean); // the caller's bean stays as it is
		
		// prepare bean for data records: a new row, in the new edition only
		newCat.setId(null);
		// An empty editions set keeps the copy from carrying the parent's editions, so
		// saveCategory attaches only newEdition.
		newCat.setEditions(new java.util.HashSet());
		// saving new category
		newCat = getCategoryById(saveCategory(newCat,newEdition));

		return newCat;
	}
	
	/**
	 * The bean is saved only when its id is null, and the new id is returned. A bean that already
	 * has an id is not saved and gets null back.
	 */
	public static Integer saveCategory(CategoryLU bean, String edition) {
		Integer id = null;
		if(bean.getId() == null){
			// The fully qualified name is needed because the imported SessionFinder is the site
			// one, not the admin one.
			id = com.tordaren.online.admin.ejb.remote.SessionFinder.getBlogAdminDataSession().saveCategory(bean, edition);
		}
		return id;
	}
	
}
