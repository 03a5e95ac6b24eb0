package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table translation_map: a translated post (child) and the post it was copied from
 * (parent). A child has one parent, so the child id is the key.
 */
@Entity
@Table(name = "translation_map")
public class ParentContentDTO implements Serializable {

    private static final long serialVersionUID = -5179326044236329201L;

    private Integer childid;
    private Integer parentid;

    public ParentContentDTO() {
    }

    @Id
    @Column(name = "childid")
    public Integer getChildid() {
        return childid;
    }

    public void setChildid(Integer childid) {
        this.childid = childid;
    }

    @Column(name = "parentid")
    public Integer getParentid() {
        return parentid;
    }

    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }
}
