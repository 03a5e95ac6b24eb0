/*
 * Maps each row of table content_type to a bean whose id comes from column contenttypeid, with
 * descr and status read and written as plain strings, and which can be passed around in
 * Java-serialized form.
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
 * Row of table content_type ("blogItem", ...). No code inserts rows.
 */
@Entity
@Table(name = "content_type")
public class ContentTypeLU implements Serializable {

    /**
     * Fixed so serialized copies stay readable after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6204925871377092415L;

    private Integer id;
    private String descr;
    private String status;

    /**
     * JPA needs this no-argument constructor to build rows it loads.
     */
    public ContentTypeLU() {
    }

    /**
     * Because the mapping sits on getters, JPA uses property access, going through these getters
     * and setters rather than the fields.
     */
    @Id
    @Column(name = "contenttypeid")
    @GeneratedValue(strategy = GenerationType.AUTO)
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
}
