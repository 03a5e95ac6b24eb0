/*
 * JPA entity for the field_options table, holding an options string for one field along with an
 * option type id, audit dates and users, and an active or not-active status. The owning field is
 * kept as a plain Integer fieldID column, not a mapped relation, so nothing is joined on load. As
 * in Field, the annotations sit on the fields, and equality and hashing use only fieldOptionsID.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "field_options")
public class FieldOptions implements Serializable {

    /**
     * Version stamp for Java serialization; changing it breaks reading of previously serialized
     * instances.
     */
    private static final long serialVersionUID = 612361954168937601L;

    /**
     * Status value for an active field option
     */
    public static final String STATUS_ACTIVE = "A";

    /**
     * Status value for a field option that is not active
     */
    public static final String STATUS_NOT_ACTIVE = "N";
    
    /**
     * Null until the database assigns it on insert through an IDENTITY column.
     */
    @Id
    @Column(name = "fieldOptionsID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer fieldOptionsID;
    
    @Column(name = "fieldID")
    private Integer fieldID;
    
    @Column(name = "fieldOptionsTypeID")
    private Integer fieldOptionsTypeID;
    
    /**
     * Stored as one String; this class does not parse or split it.
     */
    @Column(name = "options")
    private String options;
    
    @Column(name = "createDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;
    
    @Column(name = "lastModDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastModDate;
    
    @Column(name = "createBy")
    private String createBy;
    
    @Column(name = "lastModBy")
    private String lastModBy;
    
    @Column(name = "status")
    private String status;

    /**
     * Unlike Field, both dates stay null here. Status starts active, and fieldID and
     * fieldOptionsTypeID start at 0.
     */
    public FieldOptions() {
        this.fieldID = 0;
        this.fieldOptionsTypeID = 0;
        this.options = null;
        this.createDate = null;
        this.lastModDate = null;
        this.createBy = null;
        this.lastModBy = null;
        this.status = FieldOptions.STATUS_ACTIVE;
    }

    /**
     * Only the id is set; all other fields, status included, stay null.
     */
    public FieldOptions(Integer fieldOptionsID) {
        this.fieldOptionsID = fieldOptionsID;
    }

    public Integer getFieldOptionsID() {
        return fieldOptionsID;
    }

    public void setFieldOptionsID(Integer fieldOptionsID) {
        this.fieldOptionsID = fieldOptionsID;
    }

    public Integer getFieldID() {
        return fieldID;
    }

    public void setFieldID(Integer fieldID) {
        this.fieldID = fieldID;
    }

    public Integer getFieldOptionsTypeID() {
        return fieldOptionsTypeID;
    }

    public void setFieldOptionsTypeID(Integer fieldOptionsTypeID) {
        this.fieldOptionsTypeID = fieldOptionsTypeID;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getLastModBy() {
        return lastModBy;
    }

    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses the id's hash, or 0 when the id is null, consistent with equals comparing only
        // fieldOptionsID.
        hash += (fieldOptionsID != null ? fieldOptionsID.hashCode() : 0);
        return hash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof FieldOptions)) {
            return false;
        }
        FieldOptions other = (FieldOptions) object;
        // Returns false when exactly one id is null or when the ids differ. Two options with id 3
        // are equal even if their options strings differ.
        if ((this.fieldOptionsID == null && other.fieldOptionsID != null) || (this.fieldOptionsID != null && !this.fieldOptionsID.equals(other.fieldOptionsID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, for example dd.FieldOptions[fieldOptionsID=3].
        return "dd.FieldOptions[fieldOptionsID=" + fieldOptionsID + "]";
    }

}
