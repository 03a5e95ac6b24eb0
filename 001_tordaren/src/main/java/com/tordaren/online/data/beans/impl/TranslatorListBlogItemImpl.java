/*
 * Maps the post table for list views of translated posts: basic columns, an eagerly loaded
 * edition, content type and franchise set, and custom field values. The annotated getters carry
 * the stored columns. The parent and children of a translation and the per-property field values
 * are fetched through helper classes on every call using this post's id, so they need id to be set
 * and nothing is cached. getFranchiseNames flattens the franchise set into one display string.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.ListBlogItem;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.helpers.CustomFieldHelper;
import com.tordaren.online.helpers.TranslationHelper;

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
@Table(name="post")
public class TranslatorListBlogItemImpl implements ListBlogItem, Serializable {

	private static final long serialVersionUID = 5301372104311696511L;
	/**
	 * Generated on save; the helper lookups for parent, children and properties all key on it.
	 */
	private Integer id;
	private String author;
	private String keywords;
	private String status;
	private String title;
	private String translator;
	private Date publishDate;
	private Date lastModDate;	
	private EditionLU edition;
	private ContentTypeLU contentType;
	/**
	 * Raw set of FranchiseLU entries, cast back one by one in getFranchiseNames.
	 */
	private Set franchises;
	private List guruProps;
	private ListSimpleContentImpl parentContent;
	private List<ListSimpleContentImpl> children;	
	
	@Id
	@Column(name="postid")
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	@Column(name="status")	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
    /**
     * Loads every FieldValue row whose contentid column matches this post's id, with no filter by
     * property.
     */
    @OneToMany(targetEntity = FieldValue.class)
    @JoinColumn(name = "contentid")
	public List<FieldValue> getGuruProps() {
		return guruProps;
	}
	public void setGuruProps(List<FieldValue> allProps) {
		this.guruProps = allProps;
	}
	@Column(name="title")	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Column(name="publishdate")
	public Date getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(Date publishdate) {
		this.publishDate = publishdate;
	}
	@Column(name="lastmoddate")	
	public Date getLastModDate() {
		return lastModDate;
	}
	public void setLastModDate(Date lastmoddate) {
		this.lastModDate = lastmoddate;
	}
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="editionid")
	public EditionLU getEdition() {
		return edition;
	}
	public void setEdition(EditionLU editionLU) {
		this.edition = editionLU;
	}	

	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="contenttypeid")
	public ContentTypeLU getContentType() {
		return contentType;
	}
	public void setContentType(ContentTypeLU contentTypeLU) {
		this.contentType = contentTypeLU;
	}
	
	/**
	 * Loaded eagerly. Saving this item also saves the linked FranchiseLU rows; removing it
	 * leaves them, since other posts share them.
	 */
	@ManyToMany(targetEntity=FranchiseLU.class,cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch=FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinTable(
			name="post_franchise",
			joinColumns={@JoinColumn(name="postid")},
			inverseJoinColumns={@JoinColumn(name="franchiseid")}
			)
	public Set getFranchises() {
		return franchises;
	}
	public void setFranchises(Set franchises) {
		this.franchises = franchises;
	}
	
	@Transient
	public String getFranchiseNames(){
		// Titles are joined with commas in the set's iteration order, for example "A,B" for titles
		// A and B; franchises must be non-null.
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (Iterator it = franchises.iterator(); it.hasNext();) {
			FranchiseLU lu = (FranchiseLU) it.next();
			// The counter keeps the comma off the first title, so a single franchise gives just
			// its title and an empty set gives an empty string.
			if (count > 0){
				sb.append(",");
			}
			sb.append(lu.getTitle());
			count++;
		}
		return sb.toString();
	}
	
	@Column(name="author")
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	@Column(name="keyword")
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	@Transient
	public List<FieldValue> getProperty(String property){
		// Unlike getGuruProps, this asks the helper for a single property by name.
		if(property == null){
			return null;
		}
		
		try {		
			return CustomFieldHelper.getFieldValues(id, property);
		} catch(Exception e){
			return null;
		}
	}
	@Column(name="translator")
	public String getTranslator() {
		return translator;
	}
	public void setTranslator(String translator) {
		this.translator = translator;
	}
	
	@Transient
	public Integer getParentContentId() {
		// Computed by the helper from this post's id on every call.
		return TranslationHelper.getParentContentId(id);
	}	

	/**
	 * Always fetched through TranslationHelper by the parent's id, not taken from a stored value.
	 */
	@Transient
	public ListSimpleContentImpl getParentContent() {
		return TranslationHelper.getSmallContent(getParentContentId());
	}
	
	public void setParentContent(ListSimpleContentImpl parentContent) {
		this.parentContent = parentContent;
	}	
	
	@Transient
	public List<ListSimpleContentImpl> getChildren() {
		// Looked up from this post's id on every call rather than read from a stored list.
		return TranslationHelper.getChildrenContent(id);
	}
}
