/*
 * Manages translation links and editorial queues for content. Queue changes go to the admin
 * session. Lookups run against the translation_map table through the data session: they map a
 * child item to its parent and a parent to up to ten children. Each match is then loaded as a full
 * admin entry or as a lightweight ListSimpleContentImpl.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.ListSimpleContentImpl;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TranslationHelper {
	
	private static Log log = LogFactory.getLog(TranslationHelper.class);
	
	public static int addToEditorsQueue (String id, Integer editionId) {
		return SessionFinder.getBlogAdminDataSession().addToEditorsQueue(id,editionId);
	}
	
	public static void deleteFromEditorsQueue (String id, String edition) {
		// A null or empty id or edition skips the call; a non-numeric id makes new Integer throw
		// NumberFormatException.
		if (!StringUtil.isNullOrEmpty(id) && !StringUtil.isNullOrEmpty(edition)) {
			SessionFinder.getBlogAdminDataSession().deleteFromEditorsQueue(new Integer(id),edition);
		}
	}
	
	public static void addToTranslationQueue (String id, String edition) {
		SessionFinder.getBlogAdminDataSession().addToTranslationQueue(id,edition);
	}
	
	public static void deleteFromTranslationQueue (String id, String edition) {
		if (!StringUtil.isNullOrEmpty(id) && !StringUtil.isNullOrEmpty(edition)) {
			SessionFinder.getBlogAdminDataSession().deleteFromTranslationQueue(new Integer(id),edition);
		}
	}
	
	/**
	 * Returns null for a null id or when no mapping row exists, and reads only the first row.
	 */
	public static Integer getParentContentId(Integer id) {
		Integer parentid = null;
		if(id != null){
			String getParentSQL = "select parentid from translation_map where childid = :storyID";
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("storyID", id.toString());
			int start = 0;
			int max = 1;
			int cacheTime = -1; // not cached: 0 would keep the first answer forever
			List parents = com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().executeSQLQuery( getParentSQL, params, start, max, cacheTime);
			if(parents != null && parents.size() > 0){
				// The column value is converted through its string form, so any numeric type the
				// SQL layer returns parses the same way.
				parentid = Integer.parseInt(parents.get(0).toString());
			}
		}
		return parentid;
	}
	
	public static BlogItemImpl getParentContent(Integer id) {
		BlogItemImpl parent = null;
		Integer parentid = getParentContentId(id);
		if(parentid != null){
			// The parent is loaded through the admin lookup and cast to BlogItemImpl.
			parent = (BlogItemImpl) BlogDataHelper.getAdminBlogEntryById(parentid);
		}
		return parent;
	}
	
	public static ListSimpleContentImpl getSmallContent(Integer id) {
		ListSimpleContentImpl content = null;
		if(id != null){
			String query = "FROM ListSimpleContentImpl where id = :storyId";
			Map<String, Object> params = new HashMap<String, Object>();
			// Unlike the SQL lookups, which bind the id as a String, this HQL parameter is bound
			// as an Integer.
			params.put("storyId", id);
			int start = 0;
			int max = 1;
			int cacheTime = -1; // not cached: 0 would keep the first answer forever
			List results = com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().executeHQLQuery( query, params, start, max, cacheTime);
			if(results != null && results.size() > 0){
				content = (ListSimpleContentImpl) results.get(0);
			}
		}
		return content;
	}
	
	public static List<ListSimpleContentImpl> getChildrenContent(Integer id) {
		List<ListSimpleContentImpl> children = new ArrayList<ListSimpleContentImpl>();
		if(id != null){
			String getChildrenSQL = "select childid from translation_map where parentid = :storyID";
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("storyID", id.toString());
			int start = 0;
			// At most ten children are returned; any further mappings are ignored.
			int max = 10;
			int cacheTime = -1; // not cached: 0 would keep the first answer forever
			List childrenIds = com.tordaren.online.ejb.remote.SessionFinder.getBlogDataSession().executeSQLQuery( getChildrenSQL, params, start, max, cacheTime);
			ListIterator itr = childrenIds.listIterator();
			while(itr.hasNext()){
				// Each id is cast to Integer and loaded with its own query. An id with no matching
				// content adds a null element to the list.
				Integer kidId = (Integer)itr.next();
				ListSimpleContentImpl kid = getSmallContent(kidId);
				children.add(kid);
			}
		}
		return children;
	}
	
	
	
}
