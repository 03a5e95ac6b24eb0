/*
 * Edition lookup entity mapped by property access, identified by a generated id. Two instances are
 * equal only when their ids match, which lets the edition Sets in CategoryLU and FranchiseLU hold
 * each edition once.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table edition ("us", "uk", ...). The id column is also readable under the HQL name
 * editionId (read-only).
 */
@Entity
@Table(name = "edition")
public class EditionLU implements Serializable {

    private static final long serialVersionUID = 4120379917462314713L;

    private Integer id;
    private String edition;
    private String descr;

    public EditionLU() {
    }

    @Id
    @Column(name = "editionid")
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Second mapping of the editionid column, marked neither insertable nor updatable, so
     * Hibernate writes the column only through getId. This getter reads back the same id.
     */
    @Column(name = "editionid", insertable = false, updatable = false)
    protected Integer getEditionId() {
        return id;
    }

    /**
     * Empty: on load, Hibernate passes the same column value that setId already stored, so nothing
     * is lost.
     */
    protected void setEditionId(Integer editionId) {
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
        EditionLU other = (EditionLU) obj;
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
