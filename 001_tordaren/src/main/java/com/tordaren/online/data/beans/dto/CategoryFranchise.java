/*
 * JPA entity for the category_franchise table. Each row pairs a category id with a franchise id
 * through plain Integer columns, not mapped relations.
 */
package com.tordaren.online.data.beans.dto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "category_franchise")
public class CategoryFranchise 
{
    /**
     * Integer wrappers stay null until set, unlike primitive fields that default to zero.
     */
    private Integer categoryfranchiseid;
    private Integer categoryid;
    private Integer franchiseid;
    
    /**
     * The id has no generation strategy, so it must be set before the entity is persisted.
     */
    @Id
    @Column(name = "categoryfranchiseid")
    public Integer getCategoryfranchiseid() {
        return categoryfranchiseid;
    }

    public void setCategoryfranchiseid(Integer categoryfranchiseid) {
        this.categoryfranchiseid = categoryfranchiseid;
    }
    
    @Column(name = "categoryid")
    public Integer getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(Integer categoryid) {
        this.categoryid = categoryid;
    }
    
    @Column(name = "franchiseid")
    public Integer getFranchiseid() {
        return franchiseid;
    }

    public void setFranchiseid(Integer franchiseid) {
        this.franchiseid = franchiseid;
    }
}
