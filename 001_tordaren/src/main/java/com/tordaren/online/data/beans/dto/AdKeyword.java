/*
 * JPA entity for rows of the adkeyword table, linking a keyword string to numeric ad type,
 * franchise, edition and site section ids. The mapping annotations sit on the getter, so the
 * provider uses property access and reads and writes through these getters and setters.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "adkeyword")
public class AdKeyword implements Serializable {

    /**
     * Version stamp checked during Java deserialization; changing it makes instances serialized
     * earlier unreadable.
     */
    static final long serialVersionUID = 12349L;

    private long adKeywordID;

    private long adTypeID;

    private long franchiseID;

    private String adKeywordValue;

    private long editionID;

    private long siteSectionID;

    /**
     * IDENTITY generation lets the database assign the id on insert. Before that, the primitive
     * field holds 0.
     */
    @Id
    @Column(name = "adKeywordID")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public long getAdKeywordID() {
        return adKeywordID;
    }

    public void setAdKeywordID(long adKeywordID) {
        this.adKeywordID = adKeywordID;
    }

    /**
     * Unannotated properties map to columns named after the property.
     */
    public long getAdTypeID() {
        return adTypeID;
    }

    public void setAdTypeID(long adTypeID) {
        this.adTypeID = adTypeID;
    }

    public long getFranchiseID() {
        return franchiseID;
    }

    public void setFranchiseID(long franchiseID) {
        this.franchiseID = franchiseID;
    }
    
    public String getAdKeywordValue() {
        return adKeywordValue;
    }

    public void setAdKeywordValue(String adKeywordValue) {
        this.adKeywordValue = adKeywordValue;
    }
    
    public long getEditionID() {
        return editionID;
    }

    public void setEditionID(long editionID) {
        this.editionID = editionID;
    }
    
    public long getSiteSectionID() {
        return siteSectionID;
    }

    public void setSiteSectionID(long siteSectionID) {
        this.siteSectionID = siteSectionID;
    }
}
