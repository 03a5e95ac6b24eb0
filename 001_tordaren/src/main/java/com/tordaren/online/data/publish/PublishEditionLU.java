/*
 * Maps table edition on the staging side: id, edition and descr. Sets of these beans, such as the
 * editions of staging franchises and feeds, tell their members apart by id only.
 */
package com.tordaren.online.data.publish;

import java.io.Serializable;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Staging twin of EditionLU (same table); the id is copied from authoring.
 */
@Entity
@Table(name = "edition")
public class PublishEditionLU implements Serializable {

    private static final long serialVersionUID = -8410652016420187133L;

    private Integer id;
    private String edition;
    private String descr;

    public PublishEditionLU() {
    }

    /**
     * No generator is declared, so the caller sets the id before saving.
     */
    @Id
    @Column(name = "editionid")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "edition")
    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Column(name = "descr")
    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    @Override
    public int hashCode() {
        return (id == null) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PublishEditionLU other = (PublishEditionLU) obj;
        // Same class and same id mean equal; two beans with a null id are equal too, so a HashSet
        // keeps only one of them.
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
