/*
 * Field-access entity linking a franchise id to the chosen option of a custom field, with the
 * Field loaded eagerly. It declares no getters or setters, so its values are reachable only
 * through HQL paths on the mapped fields, not from Java code.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * franchise_value table: a custom-field option chosen for a franchise. Read only through HQL;
 * no code writes rows.
 */
@Entity
@Table(name = "franchise_value")
public class FranchiseValue implements Serializable {

    private static final long serialVersionUID = -800915566405373321L;

    @Id
    @Column(name = "franchiseValueID", nullable = false)
    private Integer franchiseValueID;

    @Column(name = "franchiseID")
    private Integer franchiseID;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fieldID")
    private Field field;

    @Column(name = "fieldoptionsid")
    private Integer fieldOptionsID;
}
