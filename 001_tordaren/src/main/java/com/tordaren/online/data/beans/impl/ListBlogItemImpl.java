/*
 * A JPA/Hibernate entity for one row of the post table, with its mapping annotations on the
 * getters. The getters pull in related rows: the edition and content type eagerly, the franchises
 * eagerly through the post_franchise link table, and the custom field values (guruProps) through
 * their contentid column. Two transient helpers work outside the mapping. getFranchiseNames builds
 * a display string from the loaded franchise set, and getProperty asks CustomFieldHelper for one
 * named custom field of this post by its id.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.ListBlogItem;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.helpers.CustomFieldHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
@Table(name = "post")
public class ListBlogItemImpl implements ListBlogItem, Serializable {

	private static final long serialVersionUID = -1796211286907724745L;

	private Integer id;
	
	private String author, keywords;

	private String status;
	
    private String title;
    private Date publishDate;
    private Date lastModDate;
    
    private EditionLU edition;
    private ContentTypeLU contentType;
    private Set franchises;
    
    private List guruProps;

    
    @Id
	@Column(name = "postid")
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}

    
    @Column(name = "status")
	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * The contentid join column lives on the FieldValue rows, so the values listed here are those
	 * whose contentid equals this post's id.
	 */
	@OneToMany(targetEntity=FieldValue.class)
    @JoinColumn(name = "contentid")
	public List<FieldValue> getGuruProps() {
		return guruProps;
	}


	public void setGuruProps(List<FieldValue> allProps) {
		this.guruProps = allProps;
	}
    

	@Column(name = "title")
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}

	

	@Column(name = "publishdate")
	public Date getPublishDate() {
		return publishDate;
	}


	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	
	@Column(name = "lastmoddate")
	public Date getLastModDate() {
		return lastModDate;
	}


	public void setLastModDate(Date lastModDate) {
		this.lastModDate = lastModDate;
	}


	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="editionid")
	public EditionLU getEdition() {
		return edition;
	}


	public void setEdition(EditionLU edition) {
		this.edition = edition;
	}


	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="contenttypeid")
	public ContentTypeLU getContentType() {
		return contentType;
	}


	public void setContentType(ContentTypeLU contentType) {
		this.contentType = contentType;
	}

	/**
	 * Persist, merge and save on a post reach the FranchiseLU rows themselves; remove reaches only
	 * the post_franchise link rows, since other posts share the franchises. Franchises load
	 * eagerly with the post.
	 */
	@ManyToMany(targetEntity=FranchiseLU.class, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch=FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinTable(
			name="post_franchise",
			joinColumns=@JoinColumn(name="postid"),
			inverseJoinColumns=@JoinColumn(name="franchiseid")
	)
	public Set getFranchises() {
		return franchises;
	}

	public void setFranchises(Set franchises) {
		this.franchises = franchises;
	}

	/**
	 * Joins the titles of the loaded franchises with commas and no spaces, in the set's iteration
	 * order. For example, titles A and B give "A,B", and an empty set gives "". The count variable
	 * only decides whether a separator goes before the next title.
	 */
	@Transient
	public String getFranchiseNames() {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (Iterator it = franchises.iterator(); it.hasNext();) {
			FranchiseLU lu = (FranchiseLU) it.next();
			if(count > 0) sb.append(",");
			sb.append(lu.getTitle());
			count++;
		}
		return sb.toString();
	}
    
    @Column(name = "author")
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	
	@Column(name = "keyword")
	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * Fetches the values of one named custom field for this post by looking them up again through
	 * CustomFieldHelper with the post id, not by reading the loaded guruProps list. A null name
	 * returns null without a lookup, and any exception from the lookup also comes back as null.
	 */
	@Transient
    public List<FieldValue> getProperty(String property) {
        if(property == null) return null;
        try {
            return CustomFieldHelper.getFieldValues(id, property);
        } catch(Exception e) {
            return null;
        }
    }
	
}
