/*
 * Remote EJB contract for custom fields, their options and their values attached to content items.
 * Callers obtain it through SessionFinder.getCustomFieldSession, which looks it up under
 * CustomFieldSessionEJB/remote.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

@Remote
public interface RemoteCustomFieldSession {
    public List getFieldValueIds(Integer contentId, String fieldName);
    /**
     * Each map key carries a list of FieldValue objects, so one key can hold several values for
     * the content item given by contentId.
     */
    public void saveProperties(Integer contentId, Map<String, List<FieldValue>> properties);
    public Field getFieldByName(String fieldName);
    public List<FieldOptions> getFieldOptionsByField(Field field);
    public List<FieldOptions> getFieldOptionsByFieldName(String fieldName);
    public FieldOptions getFieldOptionByFieldAndOptionName(Integer fieldId, String optionName);
    public FieldOptions getFieldOptionById(Integer id);
    public Field getFieldById(Integer id);
    public Integer saveFieldOption(FieldOptions fieldOption);
    /**
     * optionNames is an array, so several option names are matched in one call, and isPartialName
     * switches between partial and full name matching.
     */
    public List<Integer> getContentIdsByFieldNameAndOptionName(
            String fieldName,String[] optionNames,boolean isPartialName); 
    /**
     * Same matching inputs as the content-id lookup above, but the result is franchise ids.
     */
    public List<Integer> getFranchiseIdsByFieldNameAndOptionName(
            String fieldName,String[] optionNames,boolean isPartialName); 
    public FieldOptions getFieldOptionByFieldNameAndOptionName(String fieldName, String optionName);
    public FieldValue getFieldValue(Integer fieldValueId);
}
