/*
 * Remote lookups and saves of custom fields, their options and their values, each passed through
 * to a CustomFieldDataDelegate created per bean instance. Before each delegate call, the injected
 * contentDS Hibernate session is registered with HibernateUtil: through setInjectedSession for
 * reads and through setSessionAuth for the two saves. Lookups by name first resolve the field and
 * then work from its ID.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.delegates.CustomFieldDataDelegate;
import com.tordaren.online.ejb.remote.RemoteCustomFieldSession;
import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="CustomFieldSessionEJB/remote")
public class CustomFieldSessionEJB implements RemoteCustomFieldSession {

    private static Log log = LogFactory.getLog(CustomFieldSessionEJB.class);
    
    private CustomFieldDataDelegate dao;

    /**
     * Every delegate call in this bean is preceded by handing this session to HibernateUtil.
     */
    @PersistenceContext(unitName="contentDS")
    private Session authoringSession;
    
    public CustomFieldSessionEJB() {
        dao = new CustomFieldDataDelegate();
    }
    
    public Field getFieldByName(String fieldName){
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldByName(fieldName);
    }
    
    /**
     * A null field gives an empty list without touching the session, which is also what
     * getFieldOptionsByFieldName returns for an unknown name.
     */
    public List<FieldOptions> getFieldOptionsByField(Field field) {
        if( field == null ) return new ArrayList<FieldOptions>();
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldOptionsByField(field);
    }

    public List<FieldOptions> getFieldOptionsByFieldName(String fieldName){
    	return getFieldOptionsByField(getFieldByName(fieldName));
    }
    
    /**
     * The partial-name flag is fixed at false here and in the name-based variant below.
     */
    public FieldOptions getFieldOptionByFieldAndOptionName(Integer fieldID, String optionName){
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldOptionByFieldAndOptionName(fieldID, optionName, false);
    }
    
    public FieldOptions getFieldOptionByFieldNameAndOptionName(String fieldName, String optionName){
    	HibernateUtil.setInjectedSession(authoringSession);
    	Field field = getFieldByName(fieldName);
    	if( field == null ) {
    		return null;
    	}
    	return dao.getFieldOptionByFieldAndOptionName(field.getFieldID(), optionName, false);
    }
        
    public Field getFieldById(Integer id){
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldById(id);
    }
    
    public FieldOptions getFieldOptionById(Integer id){
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldOptionById(id);
    }
    
    /**
     * Saves register the session through setSessionAuth rather than setInjectedSession; the
     * Integer returned comes from the delegate.
     */
    public Integer saveFieldOption(FieldOptions option){
    	HibernateUtil.setSessionAuth(authoringSession);
    	return dao.saveFieldOption(option);
    }
    
    /**
     * The whole map of value lists for the given ID goes to the delegate in one call.
     */
    public void saveProperties(Integer id, Map<String,List<FieldValue>> fv){
    	HibernateUtil.setSessionAuth(authoringSession);
    	dao.saveProperties(id, fv);
    }
    
    
    /**
     * Resolves the field, maps each option name to its option ID and queries content IDs by field
     * and options. Null or empty names and names with no matching option are dropped; e.g. names
     * {"red", "", "blue"} with only "red" stored send a single option ID. isPartialName is passed
     * to the option lookup.
     */
    public List<Integer> getContentIdsByFieldNameAndOptionName(String fieldName, String[] optionNames, boolean isPartialName){
    	HibernateUtil.setInjectedSession(authoringSession);
    	Field f = dao.getFieldByName(fieldName);
    	List<Integer> options = new ArrayList<Integer>();
    	for (String optionName : optionNames){
    		// skip empty option names
    		if (StringUtil.isNullOrEmpty(optionName)) continue;
    		FieldOptions fo =  dao.getFieldOptionByFieldAndOptionName(f.getFieldID(), optionName, isPartialName);
    		if (fo != null){
    			options.add(fo.getFieldOptionsID());
    		}
    	}
    	return dao.getContentIdsByFieldIdAndOptionIds(f.getFieldID(), options);
    }

    
    /**
     * Resolves options like the content variant, but every name, null or empty included, goes to
     * the option lookup, and the IDs feed the franchise query.
     */
    public List<Integer> getFranchiseIdsByFieldNameAndOptionName(String fieldName, String[] optionNames, boolean isPartialName){
    	HibernateUtil.setInjectedSession(authoringSession);
    	Field f = dao.getFieldByName(fieldName);
    	List<Integer> options = new ArrayList<Integer>();
    	for (String optionName : optionNames){
    		FieldOptions fo =  dao.getFieldOptionByFieldAndOptionName(f.getFieldID(), optionName, isPartialName);
    		if (fo != null){
    			options.add(fo.getFieldOptionsID());
    		}
    	}
    	return dao.getFranchiseIdsByFieldNameAndOptionName(f.getFieldID(), options);
    }
    
    /**
     * Returns the raw List as the delegate gives it.
     */
    public List getFieldValueIds(Integer id, String property) {
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldValueIds(id, property);
    }
    
    public FieldValue getFieldValue(Integer id) {
    	HibernateUtil.setInjectedSession(authoringSession);
    	return dao.getFieldValue(id);
    }
}
