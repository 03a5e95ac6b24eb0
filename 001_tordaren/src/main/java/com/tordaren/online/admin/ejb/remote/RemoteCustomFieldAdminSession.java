/*
 * Remote EJB contract that publishes one custom field by Integer id.
 */
package com.tordaren.online.admin.ejb.remote;

import javax.ejb.Remote;

@Remote
public interface RemoteCustomFieldAdminSession
{
	public void publishField(Integer id);
	
}
