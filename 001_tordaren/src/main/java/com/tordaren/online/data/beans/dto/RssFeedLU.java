/*
 * Maps one rss_feed row to a bean whose identity is its id, and loads with it the editions it is
 * linked to. The provider reads and writes each column through the annotated getters, so the
 * getter annotations define the mapping. Editions come from join table rssfeed_edition, matching
 * rssfeedid here to editionid on EditionLU rows.
 */
package com.tordaren.online.data.beans.dto;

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

/**
 * Row of table rss_feed, linked to its editions through rssfeed_edition. No code inserts rows.
 */
@Entity
@Table(name = "rss_feed")
public class RssFeedLU implements Serializable {

    private static final long serialVersionUID = -1733795606398145021L;

    private Integer id;
    private String key;
    private String title;
    private String status;
    private String lastModBy;
    /**
     * Starts as an empty set, so a new instance returns an empty set rather than null until
     * setEditions replaces it.
     */
    private Set editions = new HashSet();

    public RssFeedLU() {
    }

    /**
     * The provider generates the id when the row is first saved, so it stays null on a new
     * instance until then.
     */
    @Id
    @Column(name = "rssfeedid")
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

    @Column(name = "lastmodby")
    public String getLastModBy() {
        return lastModBy;
    }

    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }

    /**
     * The Set is raw, so targetEntity tells the provider that its elements are EditionLU; EAGER
     * fetching loads the editions together with the feed.
     */
    @ManyToMany(targetEntity = EditionLU.class, fetch = FetchType.EAGER)
    @JoinTable(
        name = "rssfeed_edition",
        joinColumns = @JoinColumn(name = "rssfeedid"),
        inverseJoinColumns = {@JoinColumn(name = "editionid")})
    public Set getEditions() {
        return editions;
    }

    public void setEditions(Set editions) {
        this.editions = editions;
    }

    @Override
    public int hashCode() {
        // The hash follows the id: a new instance hashes to 0, and its hash changes once the
        // provider assigns an id.
        return (id == null) ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RssFeedLU other = (RssFeedLU) obj;
        // Same class and same id means equal; two instances that both still have a null id also
        // count as equal.
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
