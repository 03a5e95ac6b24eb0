/*
 * Read-only view of an image record: identity, descriptive text, file location, lifecycle dates,
 * pixel dimensions, link and status, exposed only through getters.
 */
package com.tordaren.online.data.beans;

import java.util.Date;

public interface ImageBean {

    Integer getId();
    
    String getTitle();

    String getAuthor();

    String getFileName();

    String getPath();

    Date getPublishDate();

    Date getLastModDate();

    Date getCreateDate();

    Date getExpireDate();

    String getDescription();

    int getWidth();

    int getHeight();
    
    String getLink();

    String getStatus();
}
