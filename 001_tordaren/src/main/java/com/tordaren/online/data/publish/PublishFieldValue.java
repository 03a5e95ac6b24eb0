/*
 * Maps one row of the field_value table through JPA field access. A row is a stored value for a
 * Field, tied to a site and a content item. It has typed slots for integer, text, long text, date
 * and string-held boolean data, plus an optional field-options ID and audit columns. The Field is
 * an eager many-to-one join, so reading a value also loads its Field definition. Instances are
 * filled by the setters or wholesale by copy from a FieldValue object, and equality and hashing
 * depend only on fieldValueID.
 */
package com.tordaren.online.data.publish;

import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldValue;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * field_value table persistence entity
 */
@Entity
@Table(name = "field_value")
public class PublishFieldValue implements Serializable
{

	private static final long serialVersionUID = -2618361246065545033L;
	
	/**
	 * No generation strategy is declared, so the key must be set by a caller or by copy before the
	 * row is persisted.
	 */
	@Id
    @Column(name = "fieldValueID", nullable = false)
    private Integer fieldValueID;
	
	/**
	 * With EAGER fetch, the Field row is loaded in the same read as this value. The fieldID join
	 * column holds its key, and this class has no separate Integer field for that column.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="fieldID")
    private Field field;
	
	@Column(name = "siteID")
    private Integer siteID;
    
	@Column(name = "contentID")
    private Integer contentID;
    
    @Column(name = "integerValue")
    private Integer integerValue;

    /**
     * This is a plain Integer column, not a relation, so reading it loads no field-options entity.
     */
    @Column(name = "fieldoptionsid")
    private Integer fieldOptionsID;
    
    @Column(name = "textValue")
    private String textValue;
    
    @Column(name = "LongTextValue")
    private String LongTextValue;
    
    @Column(name = "dateValue")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateValue;
    
    /**
     * The column is a String rather than a Java boolean, and whatever text the caller sets is
     * stored unchanged.
     */
    @Column(name = "booleanValue")
    private String booleanValue;
    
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

    /**
     * No defaults are set: every column starts null.
     */
    public PublishFieldValue()
    {
    }

    /**
     * Sets only the key; every other column stays null, as with the no-argument constructor.
     */
    public PublishFieldValue(Integer fieldValueID)
    {
        this.fieldValueID = fieldValueID;
    }

    public Integer getFieldValueID()
    {
        return fieldValueID;
    }

    public void setFieldValueID(Integer fieldValueID)
    {
        this.fieldValueID = fieldValueID;
    }

    public Field getField()
    {
        return field;
    }

    public void setField(Field field)
    {
        this.field = field;
    }

    public Integer getSiteID()
    {
        return siteID;
    }

    public void setSiteID(Integer siteID)
    {
        this.siteID = siteID;
    }

    public Integer getContentID()
    {
        return contentID;
    }

    public void setContentID(Integer contentID)
    {
        this.contentID = contentID;
    }

    public Integer getIntegerValue()
    {
        return integerValue;
    }

    public void setIntegerValue(Integer integerValue)
    {
        this.integerValue = integerValue;
    }

    public String getTextValue()
    {
        return textValue;
    }

    public void setTextValue(String textValue)
    {
        this.textValue = textValue;
    }

    public String getLongTextValue()
    {
        return LongTextValue;
    }

    public void setLongTextValue(String LongTextValue)
    {
        this.LongTextValue = LongTextValue;
    }

    public Date getDateValue()
    {
        return dateValue;
    }

    public void setDateValue(Date dateValue)
    {
        this.dateValue = dateValue;
    }

    public String getBooleanValue()
    {
        return booleanValue;
    }

    public void setBooleanValue(String booleanValue)
    {
        this.booleanValue = booleanValue;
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

    public Integer getFieldOptionsID() {
        return fieldOptionsID;
    }

    public void setFieldOptionsID(Integer fieldOptionsID) {
        this.fieldOptionsID = fieldOptionsID;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Same scheme as equals: an ID of 7 hashes to 7 and a null ID to 0, so every entity still
        // lacking an ID lands in one hash bucket.
        hash += (fieldValueID != null ? fieldValueID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof PublishFieldValue))
        {
            return false;
        }
        PublishFieldValue other = (PublishFieldValue) object;
        // Two entities with null IDs pass this test and are equal. A null argument already failed
        // the instanceof check above and returned false.
        if ((this.fieldValueID == null && other.fieldValueID != null) || (this.fieldValueID != null && !this.fieldValueID.equals(other.fieldValueID)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "dd.FieldValue[fieldValueID=" + fieldValueID + "]";
    }

    /**
     * Copies all fourteen columns, key included. field takes whatever object fv.getField()
     * returns, so no new Field is built here. A null fv throws NullPointerException on the first
     * getter.
     */
    @Transient
	public void copy(FieldValue fv) {
		this.booleanValue = fv.getBooleanValue();
		this.contentID = fv.getContentID();
		this.createBy = fv.getCreateBy();
		this.createDate = fv.getCreateDate();
		this.dateValue = fv.getDateValue();
		this.field = fv.getField();
		this.fieldOptionsID = fv.getFieldOptionsID();
		this.fieldValueID = fv.getFieldValueID();
		this.integerValue = fv.getIntegerValue();
		this.lastModBy = fv.getLastModBy();
		this.lastModDate = fv.getLastModDate();
		this.LongTextValue = fv.getLongTextValue();
		this.siteID = fv.getSiteID();
		this.textValue = fv.getTextValue();
	}
}
