/*
 * Maps the category_franchise link table, where each row pairs one category id with one franchise
 * id under its own key, as a flat entity nested inside an unmapped outer class.
 */
package com.tordaren.online.data.publish;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

public class PublishCategoryFranchise {

    /**
     * Only this nested class is an entity. Its ids are plain integer columns, so loading a row
     * does not load the category or the franchise it names.
     */
    @Entity
    @Table(name = "category_franchise")
    public static class CategoryFranchise {

        private Integer categoryfranchiseid;
        private Integer categoryid;
        private Integer franchiseid;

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
}
