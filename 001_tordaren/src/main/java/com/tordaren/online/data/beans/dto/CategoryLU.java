/*
 * Category entity mapped by property access; getName exposes the title for the CategoryBean
 * interface. Editions load eagerly with each category through the category_edition join table, so
 * a loaded category's editions can be read after its session closes. Equality and hashing use only
 * the generated id, so two unsaved instances (id null) compare equal.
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
 * Row of table category, linked to its editions through category_edition. A key repeats once
 * per edition.
 */
@Entity
@Table(name = "category")
public class CategoryLU implements CategoryBean, Serializable {

    private static final long serialVersionUID = 7553319286019815040L;

    private Integer id;
    private String key;
    private String title;
    private String status;
    /**
     * Raw Set of EditionLU, created empty so addEdition works on a new instance. On load,
     * Hibernate supplies its own collection through setEditions.
     */
    private Set editions = new HashSet();

    public CategoryLU() {
    }

    @Id
    @Column(name = "categoryid")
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

    @ManyToMany(targetEntity = EditionLU.class, fetch = FetchType.EAGER)
    @JoinTable(
        name = "category_edition",
        joinColumns = @JoinColumn(name = "categoryid"),
        inverseJoinColumns = {@JoinColumn(name = "editionid")})
    public Set getEditions() {
        return editions;
    }

    public void setEditions(Set editions) {
        this.editions = editions;
    }

    @Transient
    public void addEdition(EditionLU e) {
        this.editions.add(e);
    }

    @Transient
    public String getName() {
        return title;
    }

    /**
     * Hash on id only: an instance put into a HashSet before it is saved hashes to 0, and its hash
     * changes once the id is assigned. Add instances to hash-based sets only after persisting
     * them.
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
        CategoryLU other = (CategoryLU) obj;
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
