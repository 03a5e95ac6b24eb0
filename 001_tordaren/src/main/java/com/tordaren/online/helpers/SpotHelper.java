/*
 * Static pass-throughs for spot entries. Reads (lookup by id, spot types and HQL queries) go to
 * the blog data session, while saving an entry or an ordering goes to the admin session, which
 * comes from a separate SessionFinder class.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.dto.SpotTypeLU;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.ejb.remote.SessionFinder;

import java.util.List;

public class SpotHelper {
	
	public static SpotBean getSpotEntryById (Integer id) {
		return SessionFinder.getBlogDataSession().getSpotEntryById(id);
	}
	
	/**
	 * Runs the caller's HQL with no bound parameters, so the query text must be complete.
	 */
	public static List getSpotEntries (String query, int start, int maxResults, int expire) {
		return SessionFinder.getBlogDataSession().executeHQLQuery(query, null,  start, maxResults, expire);
	}
	
	public static SpotTypeLU getSpotType (String spotTypeName) {
		return SessionFinder.getBlogDataSession().getSpotType(spotTypeName);
	}
	
	public static Integer saveSpotEntry(SpotBeanImpl sb) {
		return com.tordaren.online.admin.ejb.remote.SessionFinder.getBlogAdminDataSession().saveSpotEntry(sb);
	}
	
	public static void saveSpotOrder (List<Integer> spotIds) {
		com.tordaren.online.admin.ejb.remote.SessionFinder.getBlogAdminDataSession().saveSpotOrder(spotIds);
	}
}
