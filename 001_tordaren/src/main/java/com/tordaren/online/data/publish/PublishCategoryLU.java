/*
 * Maps table category on the staging side with key (keyname), title and status. Equality and
 * hashing rest on the id alone, so instances with the same id count as one in sets.
 */
package com.tordaren.online.data.publish;

import java.io.Serializable;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Staging twin of CategoryLU (same table); the id is copied from authoring.
 */
@Entity
@Table(name = "category")
public class PublishCategoryLU implements Serializable {

    private static final long serialVersionUID = -2735530811960497306L;

    private Integer id;
    private String key;
    private String title;
    private String status;

    public PublishCategoryLU() {
    }

    /**
     * No generator is declared, so setId must be called before a save.
     */
    @Id
    @Column(name = "categoryid")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "keyname")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Column(name = "title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Column(name = "status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return (id == null) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PublishCategoryLU other = (PublishCategoryLU) obj;
        // Equal only for the same class and the same id; two instances whose id is still null are
        // also equal.
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
