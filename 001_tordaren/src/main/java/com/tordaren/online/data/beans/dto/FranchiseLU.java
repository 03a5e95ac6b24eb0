/*
 * Franchise entity mapped through its getters, with CategoryBean's getName returning the title.
 * Editions load eagerly through franchise_edition, and a single edition column is kept beside that
 * set. addEdition fills the column from the first edition added while it is still null. Equality
 * and hashing use only the generated id, as in CategoryLU.
 */
package com.tordaren.online.data.beans.dto;

import com.tordaren.online.data.beans.CategoryBean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Row of table franchise, linked to its editions through franchise_edition. The column edition
 * holds the name of the edition the franchise was first added to (Criteria on "edition").
 */
@Entity
@Table(name = "franchise")
public class FranchiseLU implements CategoryBean, Serializable {

    private static final long serialVersionUID = -3046282744118352147L;

    private Integer id;
    private String key;
    private String title;
    private String status;
    private String edition;
    /**
     * Primitive boolean, so Hibernate cannot load a null disenfranchised column into it; every row
     * needs a value there.
     */
    private boolean disenfranchised;
    private Set editions = new HashSet();

    public FranchiseLU() {
    }

    @Id
    @Column(name = "franchiseid")
    @GeneratedValue(strategy = GenerationType.AUTO)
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

    @Column(name = "edition")
    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Column(name = "disenfranchised")
    public boolean isDisenfranchised() {
        return disenfranchised;
    }

    public void setDisenfranchised(boolean disenfranchised) {
        this.disenfranchised = disenfranchised;
    }

    @ManyToMany(targetEntity = EditionLU.class, fetch = FetchType.EAGER)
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

    /**
     * Example: on a new franchise with edition null, adding "us" then "uk" sets edition to "us",
     * and the second call leaves it alone. A null argument is still added to the set but does not
     * touch edition. If an added edition's own name is null, edition stays null and the next call
     * tries again.
     */
    @Transient
    public void addEdition(EditionLU e) {
        this.editions.add(e);
        if (this.edition == null && e != null) {
            this.edition = e.getEdition();
        }
    }

    @Transient
    public String getName() {
        return title;
    }

    /**
     * Id-only hash, as in CategoryLU: the hash changes from 0 when the id is assigned, so put
     * instances in hash-based sets only once their id is set.
     */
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
        FranchiseLU other = (FranchiseLU) obj;
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
