/*
 * Remote EJB contract for saving one keyword value under a numeric id.
 */
package com.tordaren.online.admin.ejb.remote;

import javax.ejb.Remote;

@Remote
public interface RemoteAdAdminSession
{
    public void saveKeyword(long id, String value);
}
