/*
 * Maps one franchise row on the staging side, with key, title, status, a disenfranchised flag and
 * the staging editions it is linked to through franchise_edition. The provider reads and writes
 * through the annotated getters. Equality and hashing use only the id, which has no generator.
 */
package com.tordaren.online.data.publish;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * Staging twin of FranchiseLU (same tables); the id is copied from authoring.
 */
@Entity
@Table(name = "franchise")
public class PublishFranchiseLU implements Serializable {

    private static final long serialVersionUID = 5931127338805062648L;

    private Integer id;
    private String key;
    private String title;
    private String status;
    /**
     * A primitive boolean, so an unset flag reads false.
     */
    private boolean disenfranchised;
    /**
     * Starts empty, so getEditions returns an empty set, not null, until setEditions replaces it.
     */
    private Set editions = new HashSet();

    public PublishFranchiseLU() {
    }

    @Id
    @Column(name = "franchiseid")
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

    @Column(name = "disenfranchised")
    public boolean isDisenfranchised() {
        return disenfranchised;
    }

    public void setDisenfranchised(boolean disenfranchised) {
        this.disenfranchised = disenfranchised;
    }

    /**
     * The raw Set needs targetEntity to name PublishEditionLU as its element type. franchiseid
     * joins this side and editionid the edition side, and EAGER loads the editions with the
     * franchise.
     */
    @ManyToMany(targetEntity = PublishEditionLU.class, fetch = FetchType.EAGER)
    @JoinTable(
        name = "franchise_edition",
        joinColumns = @JoinColumn(name = "franchiseid"),
        inverseJoinColumns = {@JoinColumn(name = "editionid")})
    public Set getEditions() {
        return editions;
    }

    public void setEditions(Set editions) {
        this.editions = editions;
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
        PublishFranchiseLU other = (PublishFranchiseLU) obj;
        // Two franchises with the same id are equal whatever their editions; two with null ids are
        // equal too.
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
