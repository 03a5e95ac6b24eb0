/*
 * Stateless session bean that exposes property administration remotely. Each method first
 * registers the authoring session with HibernateUtil, and for delete and publish also the staging
 * session, then hands the work to a PropertiesDelegate whose methods fetch their sessions back
 * from HibernateUtil. Reads and saves touch only the authoring unit, while delete and publish also
 * write to the staging unit.
 */
package com.tordaren.properties.admin.ejb;

import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.properties.admin.ejb.remote.RemotePropertiesAdminSession;
import com.tordaren.properties.beans.data.Property;
import com.tordaren.properties.delegates.PropertiesDelegate;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding = "PropertiesAdminSessionEJB/remote")
public class PropertiesAdminSessionEJB implements RemotePropertiesAdminSession {
	@PersistenceContext(unitName = "contentDS")
	private Session authoringSession;

	@PersistenceContext(unitName = "publishDS")
	private Session stagingSession;
	
	private PropertiesDelegate dao = new PropertiesDelegate();
	
	public Property getPropertyById(Integer id) {
		HibernateUtil.setInjectedSession(authoringSession);
		return dao.getPropertyById(id);
	}

	public Property getPropertyByName(String name) {
		HibernateUtil.setInjectedSession(authoringSession);
		return dao.getPropertyByName(name);
	}

	public List<Property> getPropertiesByPartialName(String name) {
		HibernateUtil.setInjectedSession(authoringSession);
		return dao.getPropertiesByPartialName(name);
	}
	
	public Property saveProperty(Property prop){
		HibernateUtil.setInjectedSession(authoringSession);
		return dao.saveProperty(prop);
	}

	/**
	 * The injected session is needed to load the entity by id, and the auth and staging sessions
	 * are needed for the delegate's delete; an unknown id yields null, which the delegate only
	 * logs.
	 */
	public void deleteProperty(Integer id) {
		HibernateUtil.setSessionAuth(authoringSession);
		HibernateUtil.setInjectedSession(authoringSession);
		HibernateUtil.setSessionStaging(stagingSession);
		Property p = dao.getPropertyById(id);		
		dao.deleteProperty(p);		
	}

	public void publishProperty(Integer id) {
		HibernateUtil.setSessionAuth(authoringSession);
		HibernateUtil.setInjectedSession(authoringSession);
		HibernateUtil.setSessionStaging(stagingSession);
		dao.publishProperty(id);		
	}

}
