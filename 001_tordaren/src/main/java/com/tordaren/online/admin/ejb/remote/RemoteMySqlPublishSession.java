/*
 * Remote EJB contract for publishing blog content, spots and spot order, and for updating the
 * status of stories and spots.
 */
package com.tordaren.online.admin.ejb.remote;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface RemoteMySqlPublishSession {

    public int publishBlog(String contentId, String user);

    public void publishSpot(String contentId, String isUsingUs);

    public void publishSpotOrder(List<Integer> spotIds);

    public void updateStatus(String contentId, String action, String user);

    public void updateSpotStatus(String spotId, String statusCode);

}
