/*
 * Static shortcuts for admin clients: each method fetches a fresh remote administration session
 * through SessionFinder and forwards a single call to it, so every call repeats the JNDI lookup.
 * Lookup failures surface as the SecurityException or RuntimeException that SessionFinder throws.
 */
package com.tordaren.properties.admin.helpers;

import com.tordaren.properties.admin.ejb.remote.SessionFinder;
import com.tordaren.properties.beans.data.Property;

import java.util.List;

public class PropertyHelper {

	public static Property getPropertyById(Integer id) throws Exception{
		return SessionFinder.getAdminPropertiesSession().getPropertyById(id);
	}

	public static Property getPropertyByName(String name) throws Exception{
		return SessionFinder.getAdminPropertiesSession().getPropertyByName(name);
	}

	public static List<Property> getPropertiesByPartialName(String name) throws Exception{
		return SessionFinder.getAdminPropertiesSession().getPropertiesByPartialName(name);
	}
	
	public static Property saveProperty(Property prop) throws Exception{
		return SessionFinder.getAdminPropertiesSession().saveProperty(prop);
	}

	public static void deleteProperty(Integer id) throws Exception{
		SessionFinder.getAdminPropertiesSession().deleteProperty(id);
	}

	public static void publishProperty(Integer id) throws Exception{
		SessionFinder.getAdminPropertiesSession().publishProperty(id);
	}	
}
