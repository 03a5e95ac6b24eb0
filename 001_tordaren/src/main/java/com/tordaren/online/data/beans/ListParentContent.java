/*
 * Minimal read-only view of parent content: id, title and publish date.
 */
package com.tordaren.online.data.beans;

import java.util.Date;

public interface ListParentContent {

    Integer getId();

    String getTitle();
    
    Date getPublishDate();

}
