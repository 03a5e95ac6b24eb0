/*
 * JPA entity for one row of the properties table: a setting with a name, a value, a status and a
 * publishable flag. The annotations sit on the getters, so the persistence provider reads and
 * writes the row through these accessors rather than through the fields.
 */
package com.tordaren.properties.beans.data;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of the properties table: a named site setting. Publishable ones are copied to staging as
 * PublishProperty.
 */
@Entity
@Table(name = "properties")
public class Property implements Serializable {

    private static final long serialVersionUID = -1085271939064436502L;

    private Integer id;
    private String name;
    private String value;
    private String status;
    private boolean isPublishable;

    /**
     * The key comes from the provider's AUTO generation strategy, so id stays null on a new
     * instance until it is persisted. PublishProperty copies this value rather than generating its
     * own.
     */
    @Id
    @Column(name = "propertyid")
    @GeneratedValue(strategy = GenerationType.AUTO)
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

    /**
     * Stored in the ispublishable column. As a primitive, an unset flag reads as false, never
     * null.
     */
    @Column(name = "ispublishable")
    public boolean getIsPublishable() {
        return isPublishable;
    }

    public void setIsPublishable(boolean isPublishable) {
        this.isPublishable = isPublishable;
    }
}
