/*
 * Stateless remote bean for general property access: each method registers its sessions with
 * HibernateUtil and then calls a PropertiesDelegate, which fetches them back. Reads, listing and
 * saves use only the content unit's session. Delete also registers the publish unit's session as
 * staging, so it can remove the staging row as well.
 */
package com.tordaren.properties.ejb;

import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.properties.beans.data.Property;
import com.tordaren.properties.delegates.PropertiesDelegate;
import com.tordaren.properties.ejb.remote.RemotePropertiesSession;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding = "PropertiesSessionEJB/remote")
public class PropertiesSessionEJB implements RemotePropertiesSession {
	@PersistenceContext(unitName = "contentDS")
	private Session session;

	@PersistenceContext(unitName = "publishDS")
	private Session stagingSession;
	
	private PropertiesDelegate dao = new PropertiesDelegate();
	
	public Property getPropertyById(Integer id) {
		HibernateUtil.setInjectedSession(session);
		return dao.getPropertyById(id);
	}

	public Property getPropertyByName(String name) {
		HibernateUtil.setInjectedSession(session);
		return dao.getPropertyByName(name);
	}

	public List<Property> getPropertiesByPartialName(String name) {
		HibernateUtil.setInjectedSession(session);
		return dao.getPropertiesByPartialName(name);
	}
	
	public List<Property> getAllProperties(){
		HibernateUtil.setInjectedSession(session);
		return dao.getAllProperties();
	}
	
	public Property saveProperty(Property prop){
		HibernateUtil.setInjectedSession(session);
		return dao.saveProperty(prop);
	}

	/**
	 * No injected session is set because the delegate's delete uses only the auth and staging
	 * sessions and reads just the given entity's id, publishable flag and status.
	 */
	public void deleteProperty(Property prop) {
		HibernateUtil.setSessionAuth(session);
		HibernateUtil.setSessionStaging(stagingSession);
		dao.deleteProperty(prop);		
	}



}
