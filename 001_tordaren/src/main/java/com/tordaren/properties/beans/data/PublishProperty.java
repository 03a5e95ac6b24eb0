/*
 * Second JPA entity over the same properties table, with the same column mapping as Property. Its
 * id is assigned, not generated. The copying constructor fills every field from a Property, so the
 * row written through this entity keeps the authoring key.
 */
package com.tordaren.properties.beans.data;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Staging twin of Property (same table); the id is copied from authoring.
 */
@Entity
@Table(name = "properties")
public class PublishProperty implements Serializable {

    private static final long serialVersionUID = 4530996211960932271L;

    private Integer id;
    private String name;
    private String value;
    private String status;
    private boolean isPublishable;

    /**
     * The no-argument constructor lets JPA instantiate the entity when it loads rows.
     */
    public PublishProperty() {
    }

    /**
     * Copies all five fields. A Property that was never persisted gives a null id here, and this
     * entity has no generator to replace it.
     */
    public PublishProperty(Property prop) {
        this.id = prop.getId();
        this.name = prop.getName();
        this.value = prop.getValue();
        this.status = prop.getStatus();
        this.isPublishable = prop.getIsPublishable();
    }

    @Id
    @Column(name = "propertyid")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "propvalue")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Column(name = "status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Column(name = "ispublishable")
    public boolean getIsPublishable() {
        return isPublishable;
    }

    public void setIsPublishable(boolean isPublishable) {
        this.isPublishable = isPublishable;
    }
}
