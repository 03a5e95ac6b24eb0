/*
 * Reads and writes custom field values attached to content IDs, plus the fields and options that
 * describe them. Lookups run on the injected session; saveProperties replaces values in the
 * authoring session, and publishProperties copies every authoring value of the content into the
 * staging session as PublishFieldValue rows and pre-caches them through BlogCacheHelper. Because
 * publishing reads whatever authoring holds, saveProperties must run first for its changes to
 * reach staging. Two query builders return content or franchise IDs for a field, filtered by
 * option IDs.
 */
package com.tordaren.online.delegates;

import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.publish.PublishFieldValue;
import com.tordaren.online.helpers.BlogCacheHelper;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CustomFieldDataDelegate {

	Log log = LogFactory.getLog(CustomFieldDataDelegate.class);
	
	/**
	 * The property is matched against field labels, so values of every field carrying that label
	 * are returned; any failure is logged and returns null rather than an empty list.
	 */
	public List getFieldValueIds(Integer id, String property) {
		Session session = null;
		List fieldValueIds = null;

		try {

			session = HibernateUtil.getInjectedSession();

			String qString = "select fv.fieldValueID FROM com.tordaren.online.data.beans.dto.FieldValue fv where "
					+ "fv.contentID = :id and fv.field.fieldID in (select f.fieldID FROM com.tordaren.online.data.beans.dto.Field f where f.label = :property)";

			fieldValueIds = session.createQuery(qString).setParameter("id", id).setParameter("property", property).setCacheable(true).list();
			session.flush();
            session.clear();

		} catch (Exception e) {
			log.error("Error getting property:" + property + " for story id: " + id + " " + e.getMessage(), e);
		}

		return fieldValueIds;
	}

	public FieldValue getFieldValue(Integer fvid) {
		Session session = HibernateUtil.getInjectedSession();
		return (FieldValue) session.createCriteria(FieldValue.class)
				.add(Restrictions.eq("fieldValueID", fvid)).setCacheable(true).uniqueResult();
	}

	/**
	 * Replace the stored field values of the content, property by property;
	 * an empty map removes all of them
	 * 
	 * @param id
	 * @param props
	 */
	public void saveProperties(Integer id, Map<String, List<FieldValue>> props) {
		try {
			Session authoringSession = HibernateUtil.getSessionAuth();
			
			Set<String> keySet = props.keySet();
			
			// An empty map deletes every field value of the content in one bulk statement.
			if (props.isEmpty()) {
				
				authoringSession.createQuery("DELETE FROM com.tordaren.online.data.beans.dto.FieldValue fv where "
						+ "fv.contentID = :id").setParameter("id", id).executeUpdate();
			}

			
			else
				for (Iterator i = keySet.iterator(); i.hasNext();) {
					// For each property, existing values of fields with that label are
					// bulk-deleted, then the new list is saved; e.g. {"genre": [a, b]} removes the
					// old genre rows and saves a and b, while an empty list just clears that
					// property. Properties absent from the map are left alone.
					String property = (String) i.next();
					List<FieldValue> propList = props.get(property);

					
					// delete all records of corresponding property
					authoringSession.createQuery("DELETE FROM com.tordaren.online.data.beans.dto.FieldValue fv where "
							+ "fv.contentID = :id and fv.field.fieldID in (select f.fieldID FROM com.tordaren.online.data.beans.dto.Field f where f.label = :property)").setParameter("id", id).setParameter("property", property).executeUpdate();
					
					// save new records
					for (FieldValue fv : propList) {
						// Sets the owning content ID on every value, overriding whatever it held.
						fv.setContentID(id);
						authoringSession.saveOrUpdate(fv);
					}
					
				}
			// Bulk deletes run immediately through executeUpdate, so they precede these flushed
			// saves; clear then detaches the saved values.
			authoringSession.flush();
            authoringSession.clear();
		} catch (Exception e) {
			log.error("Error saving property in authoring:" + id + " " + e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * Copy the authoring field values of the content to staging and pre-cache them
	 * 
	 * @param id
	 */
	public void publishProperties(Integer id) {
		try {
			Session stagingSession = HibernateUtil.getSessionStaging();
			Session authSession = HibernateUtil.getSessionAuth();
			PublishFieldValue publishFieldValue = null;

			List cacheObjs = new ArrayList();

			// delete all existing custom property call
			stagingSession.createQuery("DELETE FROM com.tordaren.online.data.publish.PublishFieldValue fv where fv.contentID = :id").setParameter("id", id).executeUpdate();

			// Read after the staging delete, so staging ends holding exactly the content's current
			// authoring values, across all properties.
			List<FieldValue> values = getAllFieldValuesByContentId(id, authSession);

			for (FieldValue fv : values) {
				publishFieldValue = new PublishFieldValue();
				// A new staging object per value; contentID is set explicitly after the copy.
				publishFieldValue.copy(fv);
				publishFieldValue.setContentID(id);

				stagingSession.saveOrUpdate(publishFieldValue);
				// The authoring objects, not the staging copies, are queued for the cache.
				cacheObjs.add(fv);
			}
			
			stagingSession.flush();
            stagingSession.clear();
                        
            // Pre-caching waits until the staging flush has succeeded, so a failed flush leaves
            // the cache untouched.
            ListIterator itr = cacheObjs.listIterator();
            while(itr.hasNext()){
            	BlogCacheHelper.preCacheFieldValue((FieldValue)itr.next());
            }
           
			
		} catch (Exception e) {
			log.error("Error saving property in staging:" + id + " " + e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * Runs on the session passed in, which is the authoring session when called from
	 * publishProperties.
	 */
	private List<FieldValue> getAllFieldValuesByContentId(Integer id, Session s) {
		return s.createCriteria(FieldValue.class).add(Restrictions.eq("contentID", id)).setCacheable(true).list();
	}

	public Integer saveFieldOption(FieldOptions option) {
		Session authoringSession = HibernateUtil.getSessionAuth();
		authoringSession.saveOrUpdate(option);
		// Returns the option's ID as it stands after saveOrUpdate; no flush happens here.
		return option.getFieldOptionsID();
	}

	public Field getFieldByName(String fieldName) {
		Session s = HibernateUtil.getInjectedSession();
		// ilike with no match mode is a case-insensitive whole-value match, so "genre" finds a
		// field labelled "Genre"; more than one match makes uniqueResult throw.
		return (Field) s.createCriteria(Field.class).add(Restrictions.ilike("label", fieldName)).setCacheable(true).uniqueResult();
	}
	
	public List<FieldOptions> getFieldOptionsByField(Field field) {
		Session s = HibernateUtil.getInjectedSession();
		// Options come back sorted by their text, ascending.
		return s.createCriteria(FieldOptions.class).add(Restrictions.eq("fieldID", field.getFieldID())).addOrder(Order.asc("options")).setCacheable(true).list();
	}
	
	public FieldOptions getFieldOptionByFieldAndOptionName(Integer fieldID, String optionName, boolean isPartialName) {
		Session s = HibernateUtil.getInjectedSession();
		Criteria crit = s.createCriteria(FieldOptions.class).add(Restrictions.eq("fieldID", fieldID));
		// Partial names match case-insensitively anywhere in the option text, exact names by plain
		// equality; either way several matches make uniqueResult throw.
		if (isPartialName) {
			crit.add(Restrictions.ilike("options", optionName, MatchMode.ANYWHERE));
		} else {
			crit.add(Restrictions.eq("options", optionName));
		}
		return (FieldOptions) crit.setCacheable(true).uniqueResult();
	}
	
	public Field getFieldById(Integer id) {
		Session s = HibernateUtil.getInjectedSession();
		return (Field) s.createCriteria(Field.class).add(Restrictions.eq("fieldID", id)).setCacheable(true).uniqueResult();
	}
	
	public FieldOptions getFieldOptionById(Integer id) {
		Session s = HibernateUtil.getInjectedSession();
		return (FieldOptions) s.createCriteria(FieldOptions.class).add(Restrictions.eq("fieldOptionsID", id)).setCacheable(true).uniqueResult();
	}


	/**
	 * Get the fieldValue contentIds of fieldType and fieldOptionId
	 * @param fieldId
	 * @param optionIds
	 */
	public List<Integer> getContentIdsByFieldIdAndOptionIds(Integer fieldId, List<Integer> optionIds) {
		Session s = HibernateUtil.getInjectedSession();
		// The field ID and option IDs are written into the HQL text; e.g. fieldId 4 with options
		// [7, 9] gives "fv.field.fieldID = 4 and fv.fieldOptionsID in (7 , 9)". Null or empty
		// optionIds drops the option filter and returns every content ID with a value for that
		// field.
		StringBuffer qb = new StringBuffer("SELECT fv.contentID from FieldValue fv where fv.field.fieldID = "+fieldId);
		if (optionIds != null && !optionIds.isEmpty()) {
			qb.append(" and fv.fieldOptionsID in (");
			for (int i = 0; i < optionIds.size(); i++) {
				if (i>0) {
					qb.append(" , ");
				}
				qb.append(optionIds.get(i));
			}
			qb.append(") ");
		}
		
		return s.createQuery(qb.toString()).setCacheable(true).list();
	}
	
	/**
	 * Same construction as getContentIdsByFieldIdAndOptionIds, but over FranchiseValue rows,
	 * returning franchise IDs.
	 */
	public List<Integer> getFranchiseIdsByFieldNameAndOptionName(Integer fieldId, List<Integer> optionIds) {
		Session s = HibernateUtil.getInjectedSession();
		StringBuffer qb = new StringBuffer("SELECT fv.franchiseID from FranchiseValue fv where fv.field.fieldID = "+fieldId);
		if (optionIds != null && !optionIds.isEmpty()) {
			qb.append(" and fv.fieldOptionsID in (");
			for (int i = 0; i < optionIds.size(); i++) {
				if (i>0) {
					qb.append(" , ");
				}
				qb.append(optionIds.get(i));
			}
			qb.append(") ");
		}
		
		log.info("getFranchiseIdsByFieldNameAndOptionName query: " + qb.toString());
		return s.createQuery(qb.toString()).setCacheable(true).list();
	}

}
