package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of table seo_meta_info: SEO data of a section, or of a subsection ("" at section level).
 * Saved in staging and authoring alike, so both tables number their rows in step.
 */
@Entity
@Table(name = "seo_meta_info")
public class SEOMetaInfo implements Serializable {

    private static final long serialVersionUID = 6716270834527315528L;

    private Integer id;
    private String section;
    private String subsection;

    @Id
    @Column(name = "seometainfoid")
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "section")
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Column(name = "subsection")
    public String getSubsection() {
        return subsection;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }
}
