/*
 * Read-only view of a category: numeric id, display name and key.
 */
package com.tordaren.online.data.beans;

public interface CategoryBean {

    Integer getId();
    
    String getName();

    String getKey();

}
