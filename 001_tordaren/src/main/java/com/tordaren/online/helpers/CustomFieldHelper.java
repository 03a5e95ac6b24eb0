/*
 * Gives static access to custom fields, their options and their stored values through the custom
 * field session, and publishes fields through the admin session. Field values are read in two
 * steps: getFieldValues asks the session for value ids, then loads each id through getFieldValue,
 * which reads from the shared CustomFieldCacheRetriever rather than from the session. Option-based
 * content and franchise id searches go to one session method that takes a trailing boolean.
 * Exceptions from either session pass straight to the caller.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.cache.CustomFieldCacheRetriever;
import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.ejb.remote.SessionFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomFieldHelper {

	private static Log log = LogFactory.getLog(CustomFieldHelper.class);
	
	/**
	 * There is one static instance for the whole class, and every field value read in this class
	 * goes through it.
	 */
	private static CustomFieldCacheRetriever cacher = new CustomFieldCacheRetriever(); 
	
	public static Field getFieldByName(String fieldName) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldByName(fieldName);
	}
	
	public static Field getFieldById(Integer id) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldById(id);
	}
	
	public static List<FieldOptions> getFieldOptionsByField(Field field) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldOptionsByField(field);
	}

	public static List<FieldOptions> getFieldOptionsByFieldName(String fieldName) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldOptionsByFieldName(fieldName);
	}	
	
	public static FieldOptions getFieldOptionById(Integer id) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldOptionById(id);
	}
	
	public static FieldOptions getFieldOptionByFieldAndOptionName(Integer fieldID, String optionName) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldOptionByFieldAndOptionName(fieldID, optionName);
	}
	
	public static FieldOptions getFieldOptionByFieldNameAndOptionName(String fieldName, String optionName) throws Exception {
		return SessionFinder.getCustomFieldSession().getFieldOptionByFieldNameAndOptionName(fieldName, optionName);
	}
	
	public static List<Integer> getContentIdsByFieldNameAndOptionName(String fieldName, String[] optionNames) throws Exception {
		// This exact match and the partial variant below call the same session method. Their only
		// difference is the third argument, false here and true there.
		return SessionFinder.getCustomFieldSession().getContentIdsByFieldNameAndOptionName(fieldName, optionNames, false);
	}
	
	public static List<Integer> getContentIdsByFieldNameAndPartialOptionName(String fieldName, String[] optionNames) throws Exception {
		return SessionFinder.getCustomFieldSession().getContentIdsByFieldNameAndOptionName(fieldName, optionNames, true);
	}
	
	public static List<Integer> getFranchiseIdsByFieldNameAndOptionName(String fieldName, String[] optionNames) throws Exception {
		// The franchise id search passes false, the same flag as the exact content id search.
		return SessionFinder.getCustomFieldSession().getFranchiseIdsByFieldNameAndOptionName(fieldName, optionNames, false);
	}
	
	public static Integer saveFieldOption(FieldOptions option) throws Exception {
		return SessionFinder.getCustomFieldSession().saveFieldOption(option);
	}	
	
	public static void saveFieldValues(Integer id, Map<String, List<FieldValue>> fv) throws Exception {
		// The map goes to the session's saveProperties under the given id, keyed by string with a
		// list of values per key.
		SessionFinder.getCustomFieldSession().saveProperties(id, fv);
	}
	
	/**
	 * The ids come back in session order, and the values are returned in that same order.
	 */
	public static List getFieldValues(Integer id, String fieldName) throws Exception {
		
		
		List forReturn = new ArrayList();
		
		List ids = SessionFinder.getCustomFieldSession().getFieldValueIds(id, fieldName);
		
		ListIterator idItr = ids.listIterator();
		while(idItr.hasNext()) {
			Integer fvid = (Integer)idItr.next();
			
			FieldValue fv = getFieldValue(fvid);
			// Ids whose cached lookup gives null are dropped, so three ids with one missing value
			// return a list of two.
			if (fv != null) forReturn.add(fv);
		}
		
		
		return forReturn;
	}
	
	public static FieldValue getFieldValue(Integer id) throws Exception {
		
		// First Check in the cache
		return cacher.getFieldValue(id);
	}
	
	public static void publishField(Integer id) throws Exception {
		// The fully qualified admin SessionFinder is needed because the site SessionFinder is
		// imported under the same name.
		com.tordaren.online.admin.ejb.remote.SessionFinder.getCustomFieldAdminSession().publishField(id);		
	}
	
	
}
