/*
 * Keeps older method names working by forwarding each call, with its arguments and exceptions, to
 * CustomFieldHelper. Two old names first route through another method in this class:
 * saveProperties goes to saveFieldValues, and getProperty goes to getFieldValues. Nothing here
 * reads or writes data directly, so a change in behaviour belongs in CustomFieldHelper. Every
 * method is deprecated.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GURUHelper {
	
	private static Log log = LogFactory.getLog(GURUHelper.class);

	@Deprecated
	public static Field getFieldByName(String fieldName) throws Exception {
		return CustomFieldHelper.getFieldByName(fieldName);
	}
	
	@Deprecated
	public static Field getFieldById(Integer id) throws Exception {
		return CustomFieldHelper.getFieldById(id);
	}
	
	@Deprecated
	public static List<FieldOptions> getFieldOptionsByField(Field field) throws Exception {
		return CustomFieldHelper.getFieldOptionsByField(field);
	}

	@Deprecated
	public static List<FieldOptions> getFieldOptionsByFieldName(String fieldName) throws Exception {
		return CustomFieldHelper.getFieldOptionsByFieldName(fieldName);
	}	
	
	@Deprecated
	public static FieldOptions getFieldOptionById(Integer id) throws Exception {
		return CustomFieldHelper.getFieldOptionById(id);
	}
	
	@Deprecated
	public static FieldOptions getFieldOptionByFieldAndOptionName(Integer fieldID, String optionName) throws Exception {
		return CustomFieldHelper.getFieldOptionByFieldAndOptionName(fieldID, optionName);
	}
	
	@Deprecated
	public static FieldOptions getFieldOptionByFieldNameAndOptionName(String fieldName, String optionName) throws Exception {
		return CustomFieldHelper.getFieldOptionByFieldNameAndOptionName(fieldName, optionName);
	}


	@Deprecated
	public static List<Integer> getContentIdsByFieldNameAndOptionName(String fieldName, String[] optionNames) throws Exception {
		// This forwards to the exact-match search, and
		// getContentIdsByFieldNameAndPartialOptionName below forwards to the partial one. The two
		// differ only in the flag CustomFieldHelper passes to the session.
		return CustomFieldHelper.getContentIdsByFieldNameAndOptionName(fieldName, optionNames);
	}
	
	@Deprecated
	public static List<Integer> getFranchiseIdsByFieldNameAndOptionName(String fieldName, String[] optionNames) throws Exception {
		return CustomFieldHelper.getFranchiseIdsByFieldNameAndOptionName(fieldName, optionNames);
	}

	@Deprecated
	public static List<Integer> getContentIdsByFieldNameAndPartialOptionName(String fieldName, String[] optionNames) throws Exception {
		return CustomFieldHelper.getContentIdsByFieldNameAndPartialOptionName(fieldName, optionNames);
	}

	
	@Deprecated
	public static Integer saveFieldOption(FieldOptions option) throws Exception {
		return CustomFieldHelper.saveFieldOption(option);
	}	
	
	@Deprecated
	public static void saveProperties(Integer id, Map<String, List<FieldValue>> fv) throws Exception {
		// The chain goes saveProperties, then saveFieldValues here, then
		// CustomFieldHelper.saveFieldValues, and ends at the session's saveProperties.
		saveFieldValues(id, fv);
	}
	
	@Deprecated
	public static void saveFieldValues(Integer id, Map<String, List<FieldValue>> fv) throws Exception {
		CustomFieldHelper.saveFieldValues(id, fv);
	}
	
	@Deprecated
	public static List getProperty(Integer id, String property) throws Exception {
		// The property name is used as the field name. The result is built from cached values,
		// with any null values dropped.
		return getFieldValues(id, property);
	}
	
	@Deprecated
	public static List getFieldValues(Integer id, String fieldName) throws Exception {
		return CustomFieldHelper.getFieldValues(id, fieldName);
	}
	
	@Deprecated
	public static FieldValue getFieldValue(Integer id) throws Exception {
		// The value is read through CustomFieldHelper's shared cache retriever, not straight from
		// the session.
		return CustomFieldHelper.getFieldValue(id);
	}
	
}
