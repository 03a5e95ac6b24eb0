/*
 * Maps one blog post to the post table through JPA and Hibernate annotations placed on the
 * getters, and exposes it as a StoryBean. Scalar columns are loaded with the post, along with
 * eager lookups for edition and content type, join tables for franchises, categories, RSS feeds,
 * movies and people, and child rows for body segments and related items. Transient getters derive
 * values from that loaded state, such as concatenated body text, related posts resolved one at a
 * time through BlogDataHelper, and an image looked up from thumbnailId. Custom field values are
 * read and written through CustomFieldHelper under the current id. Equality and hashing use only
 * the id.
 */
package com.tordaren.online.data.beans.impl;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.CustomFieldHelper;
import com.tordaren.online.site.util.GrilleStringUtil;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.beans.PersonBean;
import com.enetworks.eol.site.helpers.HelperFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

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
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

// @TODO - do we need to fix up annotations for fetch modes, etc.?
@Entity
@Table(name = "post")
// explicit lookup for non-default naming
public class SiteBlogItemImpl implements StoryBean, Serializable 
{
	private static final long serialVersionUID = -6295952009630451799L;
    
// blog specific
    private Integer id;
    private Integer webId;
    private String uuid;
    private String thumbnailId;
    private String displayOptions;
    private String lastModBy;
    private String status;
    private String title; 
    private String author; 
    private String translator;
    private String summary;
    private String keywords;
    private String excludedFromAutoLink;
    private Date publishDate;
    private Date lastModDate;
    private EditionLU edition;
    private boolean excludeFromNewsletters;
    private boolean excludeFromRSS;
    private boolean includeInFrontDoor;
    private ContentTypeLU contentType;
    /**
     * Not persisted; caches the result of getThumbnail after its first call, including the blank
     * bean stored when that lookup fails.
     */
    private ImageBean thumbnail;
    /**
     * Filled from the segment rows and kept in the segments' natural order, which is the order
     * getAllBodyText and getBodySegmentsAsList follow.
     */
    private SortedSet bodySegments;
    private Set franchises;
    private Set categories;
    private Set rssFeeds;
    private Set referencingContent;
    /**
     * Celebrity UUIDs are held in a Set, so a repeated UUID is kept once; the movie ids below are
     * a List and keep repeats.
     */
    private Set<String> relatedPeopleIds;
	private List<Integer> relatedMovieIds;
    private List<FieldValue> guruProps;
	/**
	 * Holds RelatedPostImpl rows that carry only target post ids; getRelatedPosts turns them into
	 * beans again on each call.
	 */
	private SortedSet relatedItems;
    
    /**
     * Transient, so JPA neither loads nor saves this set; it stays null until
     * setReferencingContent is called.
     */
    @Transient
    public Set getReferencingContent() {
		return referencingContent;
	}
    
	public void setReferencingContent(Set referencingContent) {
		this.referencingContent = referencingContent;
	}

	@Id
    @Column(name = "postid")
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId()
    {
        return this.id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }

    @Column(name = "title")
    public String getTitle()
    {
        return this.title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }

    @Column(name = "author")
    public String getAuthor()
    {
        return this.author;
    }
    
    public void setAuthor(String author)
    {
        this.author = author;
    }

    @Column(name = "publishdate")
    public Date getPublishDate()
    {
        return this.publishDate;
    }
    
    public void setPublishDate(Date publishDate)
    {
        this.publishDate = publishDate;
    }

    @Column(name = "subhead")
    public String getSummary()
    {
        return this.summary;
    }
    
    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    /**
     * Eager many-to-one: the edition row is fetched together with the post, and editionid holds
     * its key.
     */
    @ManyToOne(fetch=FetchType.EAGER ) 
	@JoinColumn( name = "editionid") 
    public EditionLU getEdition()
    {
        return this.edition;
    }
    
    public void setEdition(EditionLU edition)
    {
        this.edition = edition;
    }
    
    @Column(name = "keyword")
    public String getKeywords()
    {
        return this.keywords;
    }

    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }
    
    @Column(name = "excludeautolink")
    public String getExcludedFromAutoLink() {
		return excludedFromAutoLink;
	}

	public void setExcludedFromAutoLink(String excludedFromAutoLink) {
		this.excludedFromAutoLink = excludedFromAutoLink;
	}
	
	   @Column(name = "excludenewsletter")
	    public boolean isExcludeFromNewsletters()
	    {
	        return this.excludeFromNewsletters;
	    }

	    public void setExcludeFromNewsletters(boolean on)
	    {
	        this.excludeFromNewsletters = on;
	    }
	    
    @Column(name = "status")
    public String getStatus()
    {
        return this.status;
    }
    
    public void setStatus(String status)
    {
        this.status = status;
    }

    @Column(name = "displayoptions")
    public String getDisplayOptions()
    {
        return this.displayOptions;
    }
    
    public void setDisplayOptions(String displayOptions)
    {
        this.displayOptions = displayOptions;
    }

    @Column(name = "lastmoddate")
    public Date getLastModDate()
    {
        return this.lastModDate;
    }
    
    public void setLastModDate(Date modDate)
    {
        this.lastModDate = modDate;
    }

    @Column(name = "lastmodby")
    public String getLastModBy()
    {
        return this.lastModBy;
    }
    
    public void setLastModBy(String lastModBy)
    {
        this.lastModBy = lastModBy;
    }
    
    /**
     * Loaded eagerly like the edition, with contenttypeid as the key.
     */
    @ManyToOne(fetch=FetchType.EAGER ) 
	@JoinColumn( name = "contenttypeid") 
    public ContentTypeLU getContentType()
    {
        return this.contentType;
    }
    
    public void setContentType(ContentTypeLU contentType)
    {
        this.contentType = contentType;
    }
    
    @Column(name = "imageid")
    public String getThumbnailId()
    {
        return this.thumbnailId;
    }
    
    public void setThumbnailId(String thumbnailId)
    {
        this.thumbnailId = thumbnailId;
    }
    
	/**
	 * Saves of a post also save the linked FranchiseLU rows; a delete removes only the
	 * post_franchise join rows, since other posts share the franchises. Categories and RSS feeds
	 * are mapped the same way.
	 */
	@ManyToMany(targetEntity=FranchiseLU.class, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	 @JoinTable(
		        name="post_franchise",
		        joinColumns = @JoinColumn( name="postid"),
		        inverseJoinColumns = @JoinColumn( name="franchiseid")
		    )
	public Set getFranchises()
	{
		return this.franchises;
	}

	public void setFranchises(Set franchises)
	{
		this.franchises = franchises;
	}

	/**
	 * The segment table's postid column points back to this post; no cascade is declared, so
	 * saving the post does not save new or changed segments by itself.
	 */
	@OneToMany(targetEntity=ShallowTextBlockImpl.class, fetch=FetchType.EAGER)
	@JoinColumn( name = "postid")
	@Sort(type=SortType.NATURAL)
	public SortedSet getBodySegments() {
		return bodySegments;
	}

	public void setBodySegments(SortedSet bodySegments) {
		this.bodySegments = bodySegments;
	}

	/**
	 * Mapped like the body segments, for related-post rows; their natural order sets the order of
	 * both getRelatedPosts and getRelatedPostIds.
	 */
	@OneToMany(targetEntity=RelatedPostImpl.class, fetch=FetchType.EAGER)
	@JoinColumn( name = "postid")
	@Sort(type=SortType.NATURAL)
	public SortedSet getRelatedItems() {
		return relatedItems;
	}

	public void setRelatedItems(SortedSet relatedItems) {
		this.relatedItems = relatedItems;
	}
	
	@Transient
	public List<StoryBean> getRelatedPosts()
	{
		List<StoryBean> relatedPostsPub = new ArrayList<StoryBean>();
		for (Object objRelatedPostImpl : getRelatedItems()) {
			RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl)objRelatedPostImpl;
			// One BlogDataHelper lookup per related item; an id that resolves to null is skipped,
			// so items for 7 and 9 where 9 is not found give one bean here but ids [7, 9] from
			// getRelatedPostIds.
			StoryBean sbRelated = BlogDataHelper.getBlogEntryById(aRelatedPostImpl.getRelatedContentId());
			
			if (sbRelated != null)
				relatedPostsPub.add(sbRelated);
		}
		
		return relatedPostsPub;
	}
	
	@Transient
	public List<Integer> getRelatedPostIds()
	{
		List<Integer> relatedPostIdsPub = new ArrayList<Integer>();
		for (Object objRelatedPostImpl : getRelatedItems()) {
			RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl)objRelatedPostImpl;
			relatedPostIdsPub.add(aRelatedPostImpl.getRelatedContentId());
		}
		return relatedPostIdsPub;
	}
	
	@Deprecated
	@Transient
	public Set getRelatedContent()
	{
		List relatedPostList = getRelatedPosts();
		// Copying into a HashSet drops the list order and merges beans that are equal under their
		// own equals.
		return new HashSet(relatedPostList);
	}
	
	@Deprecated
	@Transient
	public Set getRelatedContentIds()
	{
		List relatedPostIdList = getRelatedPostIds();
		// Same copy for the ids, so [7, 7, 9] becomes a set of two.
		return new HashSet(relatedPostIdList);
	}

	/**
	 * No fetch type is given, so the JPA default for one-to-many applies, which is lazy, unlike
	 * the eager collections of this entity; contentid on the field value table holds the post key.
	 */
	@OneToMany( targetEntity=FieldValue.class)
	@JoinColumn(name = "contentid")
	public List<FieldValue> getGuruProps()
	{
		return this.guruProps;
	}
	
	public void setGuruProps(List<FieldValue> allProps)
	{
		this.guruProps = allProps;
	}

	@ManyToMany(targetEntity=CategoryLU.class, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	 @JoinTable(
		        name="post_category",
		        joinColumns = @JoinColumn( name="postid"),
		        inverseJoinColumns = @JoinColumn( name="categoryid")
		    )
	public Set getCategories()
	{
		return this.categories;
	}

	public void setCategories(Set<CategoryLU> categories)
	{
		this.categories = categories;
	}

	/**
	 * Element collection: each movieid row in post_movie belongs to this post and has no entity of
	 * its own.
	 */
	@CollectionOfElements(targetElement=Integer.class, fetch=FetchType.EAGER)
	@JoinTable(name = "post_movie", joinColumns = @JoinColumn(name = "postid"))
	@Column(name="movieid")
	public List<Integer> getRelatedMovieIds()
	{
		return this.relatedMovieIds;
	}
	
	public void setRelatedMovieIds(List<Integer> relatedMovieIds)
	{
		this.relatedMovieIds = relatedMovieIds;
	}
		
	@CollectionOfElements(targetElement=String.class, fetch=FetchType.EAGER)
	@JoinTable(name = "post_celebrity", joinColumns = @JoinColumn(name = "postid"))
	@Column(name="contentuuid")
	public Set<String> getRelatedPeopleIds()
	{
		return this.relatedPeopleIds;
	}
	
	public void setRelatedPeopleIds(Set<String> relatedPeopleIds)
	{
		this.relatedPeopleIds = relatedPeopleIds;		
	}
	
	@ManyToMany(targetEntity=RssFeedLU.class, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	 @JoinTable(
		        name="post_feed",
		        joinColumns = @JoinColumn( name="postid"),
		        inverseJoinColumns = @JoinColumn( name="rssfeedid")
		    )
	public Set getRssFeeds()
	{
		return this.rssFeeds;
	}

	public void setRssFeeds(Set rssFeeds)
	{
		this.rssFeeds = rssFeeds;
	}

	
	@Transient
	@Deprecated
	public List<PersonBean> getRelatedPeople()
	{
		// The id set is copied into a list because getBeans takes a List; the result follows the
		// set's iteration order.
		return HelperFactory.getRetrievalHelper().getBeans(new ArrayList<String>(this.getRelatedPeopleIds()), PersonBean.class);
	}
	
	@Transient
	@Deprecated
	public ImageBean getThumbnail()
	{
	    // getThumbnail should not be used anymore
	    if (this.thumbnail == null)
	    {
	        try
	        {
	            // thumbnailId is handed to the UUID lookup here, while getImage parses the same
	            // field as an integer; a null id still reaches this call.
	            thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(thumbnailId, ImageBean.class);
	        }
	        catch (Exception e)
	        {
	            // A failed lookup stores a blank bean, so the field is no longer null and later
	            // calls return that blank bean without retrying.
	            thumbnail = new com.enetworks.eol.site.beans.impl.ImageBeanImpl();
	        }
	    }

	    return thumbnail; 
	}
	
	@Transient
	@Deprecated
	public void setThumbnail(ImageBean thumbnail) 
	{
		this.thumbnail = thumbnail;
	}
	
	@Transient
	public String getFranchiseNames()
	{
		return GrilleStringUtil.commaDelimitListOfFranchiseNames(this.franchises);
	}
	
	@Transient
	public com.tordaren.online.data.beans.ImageBean getImage()
	{
	    // Both a null and an empty id return null without any lookup.
	    if ((thumbnailId != null) && (!thumbnailId.equals("")))
	    {
	        com.tordaren.online.data.beans.ImageBean image = null;

	        try
	        {
	            // new Integer parses the string, so "42" looks up image 42, while "abc" throws
	            // NumberFormatException and falls into the catch.
	            image = BlogDataHelper.getImageById(new Integer(thumbnailId));
	        }
	        catch (Exception e)
	        {
	            // Any failure, whether parsing or lookup, yields a blank ImageBeanImpl instead of
	            // null.
	            image = new ImageBeanImpl();
	        }

	        return image;
	    }
	    else
	    {
	    	return null;
	    }
	}
	
	@Transient
	public String getUrlSafeTitle()
	{
		return StringUtil.makeUrlSafe(getTitle());
	}
	
	@Transient
	public List<TextBlockImpl> getBodySegmentsAsList() 
	{
		// Copies the sorted set into a new list in the same order, so changes to the list do not
		// touch the entity's set; the ArrayList copy constructor throws on null, so bodySegments
		// must be set first.
		return new ArrayList<TextBlockImpl>(this.bodySegments);
	}
	
	@Column(name = "translator")
    public String getTranslator() 
    {
		return this.translator;
	}
	
	public void setTranslator(String translator) 
	{
		this.translator = translator;
	}
	
	@Transient
	public String getCategoryNames()
    {
    	return GrilleStringUtil.commaDelimitListOfCategoryNames(this.categories);
    }
	
	 public String getUuid() 
	 {
		 return this.uuid;
	 }
	 
	 public void setUuid(String uuid) 
	 {
		 this.uuid = uuid;
	 }
	    
	 @Column(name = "excludeFromRSS")
	 public boolean isExcludeFromRSS() 
	 {
		 return this.excludeFromRSS;
	 }
	 
	 public void setExcludeFromRSS(boolean exclude) 
	 {
		 this.excludeFromRSS = exclude;
	 }
	 
	 @Column(name = "webId")
	 public Integer getWebId() 
	 {
		 return this.webId;
	 }
	 
	 public void setWebId(Integer webId) {
		 this.webId = webId;
	 }
	 
	 /*************************************************************************************
	     * 
	     * A P I
	     * 
	     *************************************************************************************/

	    @Transient
	    public List<FieldValue> getProperty(String property)
	    {
	        // A null property name returns null without calling the helper.
	        if (property == null) return null;

	        try
	        {
	            // Values are fetched under the current id on every call; nothing is cached on the
	            // entity.
	            return CustomFieldHelper.getFieldValues(id, property);
	        }
	        catch (Exception e)
	        {
	            // Any exception from the lookup is swallowed and also returns null, so a null
	            // result does not tell a null name from a failed read.
	            return null;
	        }
	    }

	    @Transient
	    public void setProperty(String property, List<FieldValue> values)
	    {
	        // Wraps the single property in a one-entry map so that both setters share one save
	        // path.
	        Map<String, List<FieldValue>> passMap = new HashMap<String, List<FieldValue>>();
	        passMap.put(property, values);
	        setProperties(passMap);
	    }

	    @Transient
	    public void setProperties(Map<String, List<FieldValue>> props)
	    {
	        // A failed save is passed on to the caller.
	        try
	        {
	            // Saves under the current id, passing the map as given.
	            CustomFieldHelper.saveFieldValues(id, props);
	        }
	        catch (Exception e)
	        {
	            // The checked failure becomes an unchecked one that keeps the original cause and
	            // names the id in its message.
	            throw new IllegalStateException("Could not save the custom field values of content " + id, e);
	        }
	    }
	    
	    @Column(name = "includeInFrontDoor")
	    public boolean isIncludeInFrontDoor() 
	    {
			return this.includeInFrontDoor;
		}

		public void setIncludeInFrontDoor(boolean includeInFrontDoor) {
			this.includeInFrontDoor = includeInFrontDoor;
		}
		
		@Transient
		public String getAllBodyText()
		{
			StringBuffer sb = new StringBuffer("");
			// Null bodySegments gives an empty string rather than an exception.
			if(getBodySegments()!=null){
				Iterator i = getBodySegments().iterator();
				while(i.hasNext())
				{
					ShallowTextBlockImpl tb = (ShallowTextBlockImpl)i.next();
					// Segments are joined with no separator, in the set's sorted order: texts
					// "Hello " and "world" give "Hello world".
					sb.append(tb.getText());
				}
			}
			
			return sb.toString();
		}
		
	    @Override
	    @Transient
	    public String toString()
	    {
	        // Builds a multi-line dump: title, author and status, then a heading line for each
	        // collection followed by one line per entry, so categories News and Film print
	        // "Categories:" and then "News" and "Film" on their own lines. Each collection getter
	        // is iterated directly, so every collection must be non-null.
	        StringBuffer sb = new StringBuffer();
	        sb.append("\n");
	        sb.append("title:" + this.getTitle()+"\n");
	        sb.append("author:" + this.getAuthor()+"\n");
	        sb.append("status:" + this.getStatus()+"\n");

	        sb.append("Categories:" + "\n");
	        
			for (Iterator it = this.getCategories().iterator(); it.hasNext();)
			{
				CategoryLU category = (CategoryLU) it.next();
				sb.append(category.getTitle() + "\n");
			}
	        
	        sb.append("Franchises:" + "\n");

			for (Iterator it = this.getFranchises().iterator(); it.hasNext();)
			{
				FranchiseLU franchise = (FranchiseLU) it.next();
				sb.append(franchise.getTitle() + "\n");
			}
			
			sb.append("RSS Feeds:" + "\n");

		    for (Iterator it = this.getRssFeeds().iterator(); it.hasNext();)
			{
		    	RssFeedLU rssFeed = (RssFeedLU) it.next();
				sb.append(rssFeed.getTitle() + "\n");
			}
			
			sb.append("Celebs:" + "\n");
			for (Iterator it = this.getRelatedPeopleIds().iterator(); it.hasNext();)
			{
				sb.append(it.next() + "\n");
			}
			
			sb.append("Movies:" + "\n");
			for (Iterator it = this.getRelatedMovieIds().iterator(); it.hasNext();)
			{
				sb.append(it.next() + "\n");
			}
			
	        sb.append("Body Segments:" + "\n");
	        for (Iterator it = this.getBodySegments().iterator(); it.hasNext();)
	        {
	        	TextBlockImpl tb = (TextBlockImpl) it.next();
	            sb.append(tb.getText() + "\n");
	        }
	        
	        sb.append("Related story IDs:" + "\n");
			for (Iterator it = this.getRelatedPostIds().iterator(); it.hasNext();)
			{
				sb.append(it.next() + "\n");
			}
				        

	        return sb.toString();
	    }
		
		@Override
	    public int hashCode()
	    {
	        // The result is 31 plus the id's hash, so id 5 gives 31 * 1 + 5 = 36, and a null id
	        // gives 31.
	        final int prime = 31;
	        
	        // what makes a unique story is the id
	        int result = 1;
	        // Giving an id to an instance already held in a HashSet changes its hash.
	        result = prime * result + ((id == null) ? 0 : id.hashCode());
	        return result;
	    }

	    @Override
	    public boolean equals(Object obj)
	    {
	        if (this == obj)
	        {
	            return true;
	        }
	        
	        if (obj == null)
	        {
	            return false;
	        }
	        
	        // Requires the exact same runtime class, so a subclass instance never equals this one,
	        // even with the same id.
	        if (getClass() != obj.getClass())
	        {
	            return false;
	        }
	        
	        SiteBlogItemImpl other = (SiteBlogItemImpl) obj;
	        
	        // Two instances without an id compare equal, which matches hashCode giving both of
	        // them 31.
	        if (id == null)
	        {
	            if (other.id != null)
	            {
	                return false;
	            }
	        }
	        else if (!id.equals(other.id))
	        {
	            return false;
	        }
	        
	        return true;
	    }

}
