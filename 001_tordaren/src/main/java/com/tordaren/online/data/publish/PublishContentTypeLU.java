/*
 * Maps table content_type on the staging side: an id, a descr and a status. Equality and hashing
 * use only the id.
 */
package com.tordaren.online.data.publish;

import java.io.Serializable;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Staging twin of ContentTypeLU (same table); staging holds the same rows as authoring.
 */
@Entity
@Table(name = "content_type")
public class PublishContentTypeLU implements Serializable {

    private static final long serialVersionUID = 3547829919081745290L;

    private Integer id;
    private String descr;
    private String status;

    public PublishContentTypeLU() {
    }

    /**
     * No generator is declared, so the id must be set before the row is saved.
     */
    @Id
    @Column(name = "contenttypeid")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "descr")
    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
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
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return (id == null) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PublishContentTypeLU other = (PublishContentTypeLU) obj;
        // Beans of different classes are never equal, even when they share an id.
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
