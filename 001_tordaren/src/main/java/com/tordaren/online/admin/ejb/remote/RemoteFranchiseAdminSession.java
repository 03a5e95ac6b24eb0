/*
 * Remote EJB contract that publishes one franchise by its int id.
 */
package com.tordaren.online.admin.ejb.remote;

import javax.ejb.Remote;

@Remote
public interface RemoteFranchiseAdminSession
{
  public void publishFranchise(int id);
}
