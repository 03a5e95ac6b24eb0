/*
 * Remote contract for property administration, bound under PropertiesAdminSessionEJB/remote;
 * unlike the plain properties interface, it deletes by id and adds publishing.
 */
package com.tordaren.properties.admin.ejb.remote;

import com.tordaren.properties.beans.data.Property;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface RemotePropertiesAdminSession {
	public Property getPropertyById(Integer id);
	public Property getPropertyByName(String name);
	public List<Property> getPropertiesByPartialName(String name);
	public Property saveProperty(Property prop);
	public void deleteProperty(Integer id);
	public void publishProperty(Integer id);
}
