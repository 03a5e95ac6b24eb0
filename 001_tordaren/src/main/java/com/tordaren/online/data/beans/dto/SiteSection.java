/*
 * Maps one sitesection row. Because @Id sits on a getter, the provider uses property access, and
 * the unannotated getters map to columns named after their properties, such as siteSectionKey and
 * editionID.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table sitesection: a site section of an edition, for ad keywords. No code writes rows.
 */
@Entity
@Table(name = "sitesection")
public class SiteSection implements Serializable {

    static final long serialVersionUID = 12351L;

    private Integer siteSectionID;

    private String siteSectionKey;

    private String displayName;

    private Integer editionID;

    /**
     * A primitive boolean, so an instance that has not been filled reports false.
     */
    private boolean active;

    /**
     * No generator is declared, so the id must be set before the row is saved.
     */
    @Id
    public Integer getSiteSectionID() {
        return siteSectionID;
    }

    public void setSiteSectionID(Integer siteSectionID) {
        this.siteSectionID = siteSectionID;
    }

    public String getSiteSectionKey() {
        return siteSectionKey;
    }

    public void setSiteSectionKey(String siteSectionKey) {
        this.siteSectionKey = siteSectionKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getEditionID() {
        return editionID;
    }

    public void setEditionID(Integer editionID) {
        this.editionID = editionID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
