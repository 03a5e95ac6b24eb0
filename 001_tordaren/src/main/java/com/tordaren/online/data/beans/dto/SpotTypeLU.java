/*
 * Maps one spot_type row: a numeric id and its descr text.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table spot_type. No code inserts rows; staging holds the same rows.
 */
@Entity
@Table(name = "spot_type")
public class SpotTypeLU implements Serializable {

    private static final long serialVersionUID = 2873504761939911634L;

    private Integer id;
    private String descr;

    /**
     * No generator is declared, so the caller sets the id before a save; equality is object
     * identity, as equals is not overridden.
     */
    @Id
    @Column(name = "spottypeid")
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
}
