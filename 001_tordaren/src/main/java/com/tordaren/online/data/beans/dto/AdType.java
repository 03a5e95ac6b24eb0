/*
 * Hibernate entity for one adtype row, mapped by property access because @Id sits on a getter.
 * Every column is a plain property with a matching getter and setter, and the setters let
 * Hibernate fill loaded rows.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table adtype: one ad slot (display order 1..3) of a category ("franchise" or "site").
 * Read only through HQL; no code writes rows.
 */
@Entity
@Table(name = "adtype")
public class AdType implements Serializable {

    static final long serialVersionUID = 12350L;

    private long adTypeID;

    private String displayName;

    private String dimension;

    private String category;

    private int displayOrder;

    @Id
    public long getAdTypeID() {
        return adTypeID;
    }

    public void setAdTypeID(long adTypeID) {
        this.adTypeID = adTypeID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
