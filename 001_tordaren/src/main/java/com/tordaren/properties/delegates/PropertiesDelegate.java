/*
 * Performs Hibernate reads and writes for Property entities without owning a session: every method
 * pulls its sessions from HibernateUtil, so the calling bean must register them first. Lookups and
 * saves use the injected session, and publishing and deletion use the auth and staging sessions.
 */
package com.tordaren.properties.delegates;

import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.properties.beans.data.Property;
import com.tordaren.properties.beans.data.PublishProperty;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PropertiesDelegate {

	Log log = LogFactory.getLog(PropertiesDelegate.class);
	
	/**
	 * uniqueResult gives null when no row matches and throws when several match; setCacheable lets
	 * the query cache serve repeated lookups.
	 */
	public Property getPropertyById(Integer id) {
		Session session = HibernateUtil.getInjectedSession();
		return (Property) session.createCriteria(Property.class)
				.add(Restrictions.eq("id", id)).setCacheable(true)
				.uniqueResult();
	}

	public Property getPropertyByName(String name) {
		Session session = HibernateUtil.getInjectedSession();
		return (Property) session.createCriteria(Property.class)
				.add(Restrictions.eq("name", name)).setCacheable(true)
				.uniqueResult();
	}

	/**
	 * Case-insensitive substring match, ordered by name; for example "port" finds both
	 * "Report.Title" and "PORTAL".
	 */
	public List<Property> getPropertiesByPartialName(String name) {
		Session session = HibernateUtil.getInjectedSession();
		return session.createCriteria(Property.class)
				.add(
					Restrictions.ilike("name", name, MatchMode.ANYWHERE))
				.addOrder(Order.asc("name"))
				.setCacheable(true).list();
	}

	public List<Property> getAllProperties() {
		Session session = HibernateUtil.getInjectedSession();
		return session.createCriteria(Property.class)
				.addOrder(Order.asc("name"))
				.setCacheable(true).list();
	}
	
	/**
	 * A publishable non-draft property is marked edited, so a published one becomes edited on
	 * save, while drafts keep their status; merge returns a managed copy, which clear then
	 * detaches.
	 */
	public Property saveProperty(Property prop){
		Session session = HibernateUtil.getInjectedSession();
		if(prop.getIsPublishable() && !"draft".equals(prop.getStatus())){
			prop.setStatus("edited");
		}
		prop = (Property)session.merge(prop);
		session.flush();
		session.clear();
		return prop;
	}
	
	/**
	 * Loads through the injected session, so that one must be registered too; an unknown or
	 * non-publishable id changes nothing, but both sessions are still flushed and cleared.
	 */
	public void publishProperty(Integer id){
		Session stagingSession = HibernateUtil.getSessionStaging();
		Session authSession = HibernateUtil.getSessionAuth();
		Property prop = getPropertyById(id); 
		if(prop != null && prop.getIsPublishable()){
			prop.setStatus("published");
			stagingSession.saveOrUpdate(new PublishProperty(prop));
			authSession.saveOrUpdate(prop);
		}
		stagingSession.flush();
		stagingSession.clear();		
		authSession.flush();
		authSession.clear();
	}


	
	/**
	 * The staging row is removed only for a publishable non-draft property, and the auth row for
	 * any non-null one; a null property is only logged.
	 */
	public void deleteProperty(Property prop) {
		Session stagingSession = HibernateUtil.getSessionStaging();
		Session authSession = HibernateUtil.getSessionAuth();
		if(prop != null && prop.getIsPublishable() && !"draft".equals(prop.getStatus())){
			stagingSession.createQuery("delete from Property where id = " +prop.getId()).executeUpdate();
			stagingSession.flush();
			stagingSession.clear();
		}
		if(prop != null){
			authSession.createQuery("delete from Property where id = " +prop.getId()).executeUpdate();			
		}else{
			log.error("You cannot delete an empty property");
		}	
		authSession.flush();
		authSession.clear();
	}

}
