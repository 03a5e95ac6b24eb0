/*
 * Remote contract bound under PropertiesSessionEJB/remote; it lists all properties and deletes by
 * passing the whole entity, and it has no publishing.
 */
package com.tordaren.properties.ejb.remote;

import com.tordaren.properties.beans.data.Property;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface RemotePropertiesSession {
	public Property getPropertyById(Integer id);
	public Property getPropertyByName(String name);
	public List<Property> getPropertiesByPartialName(String name);
	public List<Property> getAllProperties();
	public Property saveProperty(Property prop);
	public void deleteProperty(Property prop);
}
