/*
 * Maps one row of the field_options table through JPA field access. A row holds an Integer key,
 * the owning field's ID, an options-type ID, an options string, audit columns and a one-letter
 * status. Instances are filled column by column through the setters, or all at once by copy, which
 * pulls every column from a FieldOptions object. equals and hashCode depend only on
 * fieldOptionsID, so an entity should get its key before it goes into a hash-based collection.
 */
package com.tordaren.online.data.publish;

import com.tordaren.online.data.beans.dto.FieldOptions;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * field_options table persistence entity
 */
@Entity
@Table(name = "field_options")
public class PublishFieldOptions implements Serializable
{

	private static final long serialVersionUID = 2122185591533439129L;
	
	/**
	 * These are the values the status column takes here; the no-argument constructor starts every
	 * new row as STATUS_ACTIVE.
	 */
	public static final String STATUS_ACTIVE = "A";
	public static final String STATUS_NOT_ACTIVE = "N";

	@Id
    @Column(name = "fieldOptionsID", nullable = false)
    private Integer fieldOptionsID;
	@Column(name = "fieldID")
    private Integer fieldID;
	@Column(name = "fieldOptionsTypeID")
    private Integer fieldOptionsTypeID;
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
     * constructor
     */
    public PublishFieldOptions()
    {
        // fieldOptionsID is left null, while both foreign IDs start at 0 and status starts as
        // active.
        fieldID = 0;
        fieldOptionsTypeID = 0;
        options = null;
        createDate = null;
        lastModDate = null;
        createBy = null;
        lastModBy = null;
        status = STATUS_ACTIVE;
    }

    /**
     * This constructor does not run the no-argument one, so fieldID, fieldOptionsTypeID and status
     * stay null here.
     */
    public PublishFieldOptions(Integer fieldOptionsID)
    {
        this.fieldOptionsID = fieldOptionsID;
    }

    public Integer getFieldOptionsID()
    {
        return fieldOptionsID;
    }

    public void setFieldOptionsID(Integer fieldOptionsID)
    {
        this.fieldOptionsID = fieldOptionsID;
    }

    public Integer getFieldID()
    {
        return fieldID;
    }

    public void setFieldID(Integer fieldID)
    {
        this.fieldID = fieldID;
    }

    public Integer getFieldOptionsTypeID()
    {
        return fieldOptionsTypeID;
    }

    public void setFieldOptionsTypeID(Integer fieldOptionsTypeID)
    {
        this.fieldOptionsTypeID = fieldOptionsTypeID;
    }
    
    public String getOptions()
    {
        return options;
    }

    public void setOptions(String options)
    {
        this.options = options;
    }
    
    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public Date getLastModDate()
    {
        return lastModDate;
    }

    public void setLastModDate(Date lastModDate)
    {
        this.lastModDate = lastModDate;
    }

    public String getCreateBy()
    {
        return createBy;
    }

    public void setCreateBy(String createBy)
    {
        this.createBy = createBy;
    }

    public String getLastModBy()
    {
        return lastModBy;
    }

    public void setLastModBy(String lastModBy)
    {
        this.lastModBy = lastModBy;
    }

    @Override
    public int hashCode()
    {
        // Integer.hashCode returns the value itself, so ID 42 hashes to 42 and a null ID hashes to
        // 0, matching the key-only rule in equals.
        int hash = 0;
        hash += (fieldOptionsID != null ? fieldOptionsID.hashCode() : 0);
        return hash;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof PublishFieldOptions))
        {
            return false;
        }
        PublishFieldOptions other = (PublishFieldOptions) object;
        // Only a null/non-null mismatch or unequal IDs return false. Two objects whose IDs are
        // both null fall through and count as equal.
        if ((this.fieldOptionsID == null && other.fieldOptionsID != null)
                || (this.fieldOptionsID != null && !this.fieldOptionsID
                        .equals(other.fieldOptionsID)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "dd.FieldOptions[fieldOptionsID=" + fieldOptionsID + "]";
    }

	/**
	 * Copies all nine columns from fo, key included, so the result compares equal to any entity
	 * carrying fo's ID. A null fo throws NullPointerException at the first getter.
	 */
	@Transient
	public void copy(FieldOptions fo) {
		this.createBy = fo.getCreateBy();
		this.createDate = fo.getCreateDate();
		this.fieldID = fo.getFieldID();
		this.fieldOptionsID = fo.getFieldOptionsID();
		this.fieldOptionsTypeID = fo.getFieldOptionsTypeID();
		this.lastModBy = fo.getLastModBy();
		this.lastModDate = fo.getLastModDate();
		this.options = fo.getOptions();
		this.status = fo.getStatus();
	}
}
