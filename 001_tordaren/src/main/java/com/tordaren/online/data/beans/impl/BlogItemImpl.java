/*
 * Maps one row of the post table to a story object through Hibernate, with the mapping annotations
 * on the getters so columns are read and written through the accessor methods. Scalar columns sit
 * beside eager lookups for edition and content type, join-table sets for franchises, categories,
 * feeds and the two queues, element collections of movie ids, people UUIDs and referencing post
 * ids, and sorted one-to-many sets of body blocks and related-post rows. Transient methods build
 * derived views from that state, calling BlogDataHelper, TranslationHelper, CustomFieldHelper and
 * HelperFactory for anything not held locally. Identity rests on the generated id alone.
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
import com.tordaren.online.helpers.TranslationHelper;
import com.tordaren.online.site.util.GrilleStringUtil;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.beans.PersonBean;
import com.enetworks.eol.site.helpers.HelperFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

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

/**
 * POJO representation of a story.
 * 
 */
@Entity()
@Table(name = "post")
public class BlogItemImpl implements StoryBean, Serializable {
    
    private static final long serialVersionUID = 8197424604983801524L;
    
    // Core properties
    private Integer id; // postId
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
    /**
     * The three primitive flags start false on a new post and cannot hold null, unlike the boxed
     * and object fields around them.
     */
    private boolean excludeFromNewsletters;
    private boolean excludeFromRSS;
    private boolean includeInFrontDoor;
    private ContentTypeLU contentType;
    
    // child beans (that are explicitly set)
    private ImageBean thumbnail;
    /**
     * Kept in the natural order of its TextBlockImpl elements; that order drives getAllBodyText,
     * getBodySegmentsAsList and toString.
     */
    private SortedSet bodySegments; // bodytext
    /**
     * The only collection initialized at its declaration; the constructor creates the others, so
     * on a freshly built instance every collection except guruProps is non-null.
     */
    private Set franchises = new HashSet();
    
    // many-to-many properties, mapped via join tables
    private Set categories;
    private Set rssFeeds;
    
    // cross-reference fields
    private Set editorsQueue;
    private Set translationQueue;
    /**
     * Holds ids of posts that list this post as related, as read through the mapping on
     * getReferencingContent.
     */
    private Set referencingContent;
    
    // translation field:
    private Integer parentId;
    
    // Related People UUIDs
    private Set<String> relatedPeopleIds;
    
    // Related Movie IDs
    private List<Integer> relatedMovieIds;
    
    // guru props:
    private List<FieldValue> guruProps;
    
    // related items
    private SortedSet relatedItems;
    
    /**
     * Default constructor.
     */
    public BlogItemImpl() {
        // Creating the collections up front lets addCategory, addRssFeed, addTextBlock,
        // addRelatedStoryIds and the other add methods work on a new, unsaved post. The TreeSet
        // instances need mutually comparable elements or add throws ClassCastException. guruProps
        // and thumbnail stay null here.
        bodySegments = new TreeSet();
        categories = new HashSet();
        relatedPeopleIds = new HashSet();
        relatedMovieIds = new ArrayList();
        rssFeeds = new HashSet();
        editorsQueue = new HashSet();
        translationQueue = new HashSet();
        referencingContent = new HashSet();
        relatedItems = new TreeSet();
    }
    
    // getters/setters
    @Id
    @Column(name = "postid")
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getId() {
        // Null until the row is saved, since the value comes from the AUTO generator; equals and
        // hashCode depend on it.
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
        
    }
    
    @Column(name = "title")
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
        
    }
    
    @Column(name = "author")
    public String getAuthor() {
        return author;
    }
    
    public void setAuthor(String author) {
        this.author = author;
        
    }
    
    @Column(name = "publishdate")
    public Date getPublishDate() {
        return publishDate;
    }
    
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
        
    }
    
    /**
     * The summary property is stored in the subhead column, so queries against the table must use
     * that name.
     */
    @Column(name = "subhead")
    public String getSummary() {
        return summary;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
        
    }
    
    /**
     * Eager many-to-one: the edition row is loaded together with the post through the editionid
     * foreign key.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "editionid")
    public EditionLU getEdition() {
        return edition;
    }
    
    public void setEdition(EditionLU edition) {
        this.edition = edition;
        
    }
    
    /**
     * Stored as one string in the singular keyword column.
     */
    @Column(name = "keyword")
    public String getKeywords() {
        return keywords;
    }
    
    public void setKeywords(String keywords) {
        this.keywords = keywords;
        
    }
    
    /**
     * Held as a string column, unlike the boolean exclusion flags that follow.
     */
    @Column(name = "excludeautolink")
    public String getExcludedFromAutoLink() {
        return excludedFromAutoLink;
    }
    
    public void setExcludedFromAutoLink(String excludedFromAutoLink) {
        this.excludedFromAutoLink = excludedFromAutoLink;
        
    }
    
    @Column(name = "excludenewsletter")
    public boolean isExcludeFromNewsletters() {
        return excludeFromNewsletters;
    }
    
    public void setExcludeFromNewsletters(boolean excludeFromNewsletters) {
        this.excludeFromNewsletters = excludeFromNewsletters;
    }
    
    @Column(name = "status")
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    @Column(name = "displayoptions")
    public String getDisplayOptions() {
        return displayOptions;
    }
    
    public void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }
    
    @Column(name = "lastmoddate")
    public Date getLastModDate() {
        return lastModDate;
    }
    
    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }
    
    @Column(name = "lastmodby")
    public String getLastModBy() {
        return lastModBy;
    }
    
    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }
    
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "contenttypeid")
    public ContentTypeLU getContentType() {
        return contentType;
    }
    
    public void setContentType(ContentTypeLU contentType) {
        this.contentType = contentType;
    }
    
    /**
     * The imageid column is read two ways: getThumbnail passes it as a UUID to the retrieval
     * helper, while getImage parses it as an integer id.
     */
    @Column(name = "imageid")
    public String getThumbnailId() {
        return thumbnailId;
    }
    
    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }
    
    /**
     * Saves and merges of the post pass on to the linked franchises; a remove does not, since
     * other posts share them. Categories, RSS feeds and the queues below are mapped the same way.
     */
    @ManyToMany(targetEntity = FranchiseLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(
        name = "post_franchise",
        joinColumns = @JoinColumn(name = "postid"),
        inverseJoinColumns = {@JoinColumn(name = "franchiseid")})
    public Set getFranchises() {
        return this.franchises;
    }
    
    public void setFranchises(Set franchises) {
        this.franchises = franchises;
    }
    
    /**
     * Adds to the live mapped set, so a franchise already present by FranchiseLU.equals is not
     * added twice.
     */
    @Transient
    public void addFranchise(FranchiseLU f) {
        this.franchises.add(f);
    }
    
    /**
     * The postid foreign key sits on the text-block table, and the mapping declares no cascade, so
     * saving the post does not by itself save new blocks added through addTextBlock.
     */
    @OneToMany(targetEntity = TextBlockImpl.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "postid")
    @Sort(type = SortType.NATURAL)
    public SortedSet getBodySegments() {
        return this.bodySegments;
    }
    
    public void setBodySegments(SortedSet bodySegments) {
        this.bodySegments = bodySegments;
    }
    
    /**
     * Rows of RelatedPostImpl keyed by this post's postid and kept in their natural order; each
     * row carries a related content id and a sequence number used by the methods below.
     */
    @OneToMany(targetEntity = RelatedPostImpl.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "postid")
    @Sort(type = SortType.NATURAL)
    public SortedSet getRelatedItems() {
        return relatedItems;
    }
    
    public void setRelatedItems(SortedSet relatedItems) {
        this.relatedItems = relatedItems;
    }
    
    /**
     * No fetch type is given, so the lazy one-to-many default applies and the field values are
     * read on first access; rows are matched on their contentid column.
     */
    @OneToMany(targetEntity = FieldValue.class)
    @JoinColumn(name = "contentid")
    public List<FieldValue> getGuruProps() {
        return guruProps;
    }
    
    public void setGuruProps(List<FieldValue> allProps) {
        this.guruProps = allProps;
    }
    
    // loads the related posts by their ids, skipping any that are not found
    @Transient
    public List<StoryBean> getRelatedPosts() {
        List<StoryBean> relatedPostsPub = new ArrayList();
        
        for (Object objRelatedPostImpl : getRelatedItems()) {
            RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl) objRelatedPostImpl;
            StoryBean sbRelated = BlogDataHelper.getAdminBlogEntryById(aRelatedPostImpl.getRelatedContentId());
            if (sbRelated != null) {
                relatedPostsPub.add(sbRelated);
            }
        }
        return relatedPostsPub;
    }
    
    @Transient
    public List<Integer> getRelatedPostIds() {
        List<Integer> relatedPostIdsPub = new ArrayList();
        
        for (Object objRelatedPostImpl : getRelatedItems()) {
            RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl) objRelatedPostImpl;
            relatedPostIdsPub.add(aRelatedPostImpl.getRelatedContentId());
        }
        return relatedPostIdsPub;
    }
    
    @Deprecated
    @Transient
    public Set getRelatedContent() {
        // Copying into a HashSet drops the sorted order and merges posts that are equal by id.
        List relatedPostList = getRelatedPosts();
        return new HashSet(relatedPostList);
    }
    
    @Deprecated
    @Transient
    public Set getRelatedContentIds() {
        // Same copy for the ids; a duplicate id collapses to one entry.
        List relatedPostIdList = getRelatedPostIds();
        return new HashSet(relatedPostIdList);
    }
    
    @Deprecated
    @Transient
    public void addRelatedStoryIds(Integer id) {
        // New entries go after the highest existing sequence number: with sequences 1 and 4 the
        // new row gets 5, and with no rows it gets 1 because the scan starts from 0. The row only
        // joins relatedItems in memory; nothing is saved here.
        int maxOrder = 0;
        for (Object objRelatedPostImpl : getRelatedItems()) {
            RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl) objRelatedPostImpl;
            if (aRelatedPostImpl.getSequenceNumber() > maxOrder) {
                maxOrder = aRelatedPostImpl.getSequenceNumber();
            }
        }
        
        RelatedPostImpl relPost = new RelatedPostImpl();
        relPost.setRelatedContentId(id);
        relPost.setSequenceNumber(maxOrder + 1);
        relatedItems.add(relPost);
    }
    
    @Deprecated
    @Transient
    public void addRelatedContent(BlogItemImpl sb) {
        // Passes the other post's id as is, so an unsaved post yields a row with a null related
        // content id; a null argument throws NullPointerException.
        addRelatedStoryIds(sb.getId());
    }
    
    @ManyToMany(targetEntity = CategoryLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(
        name = "post_category",
        joinColumns = @JoinColumn(name = "postid"),
        inverseJoinColumns = {@JoinColumn(name = "categoryid")})
    public Set getCategories() {
        return this.categories;
    }
    
    public void setCategories(Set<CategoryLU> categories) {
        this.categories = categories;
    }
    
    @Transient
    public void addCategory(CategoryLU category) {
        this.categories.add(category);
    }
    
    /**
     * A list with no order column, so Hibernate treats the movie ids in post_movie as a bag:
     * duplicates are kept and the list order is not stored.
     */
    @CollectionOfElements(targetElement = Integer.class, fetch = FetchType.EAGER)
    @JoinTable(
        name = "post_movie",
        joinColumns = {@JoinColumn(name = "postid")})
    @Column(name = "movieid")
    public List<Integer> getRelatedMovieIds() {
        return relatedMovieIds;
    }
    
    public void setRelatedMovieIds(List<Integer> relatedMovieIds) {
        this.relatedMovieIds = relatedMovieIds;
    }
    
    public void addRelatedMovieId(Integer relatedMovieId) {
        this.relatedMovieIds.add(relatedMovieId);
    }
    
    /**
     * Stored as a set, so adding the same UUID twice keeps a single post_celebrity row.
     */
    @CollectionOfElements(targetElement = String.class, fetch = FetchType.EAGER)
    @JoinTable(
        name = "post_celebrity",
        joinColumns = {@JoinColumn(name = "postid")})
    @Column(name = "contentuuid")
    public Set<String> getRelatedPeopleIds() {
        return relatedPeopleIds;
    }
    
    public void setRelatedPeopleIds(Set<String> relatedPeopleIds) {
        this.relatedPeopleIds = relatedPeopleIds;
    }
    
    @Transient
    public void addRelatedPeople(String uuid) {
        this.relatedPeopleIds.add(uuid);
    }
    
    @ManyToMany(targetEntity = RssFeedLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(
        name = "post_feed",
        joinColumns = @JoinColumn(name = "postid"),
        inverseJoinColumns = {@JoinColumn(name = "rssfeedid")})
    public Set getRssFeeds() {
        return this.rssFeeds;
    }
    
    public void setRssFeeds(Set rssFeeds) {
        this.rssFeeds = rssFeeds;
    }
    
    @Transient
    public void addRssFeed(RssFeedLU obj) {
        this.rssFeeds.add(obj);
    }
    
    /**
     * The back-reference is set before the block enters the set, so the block points at this post;
     * its position among the segments comes from its natural order at insertion.
     */
    @Transient
    public void addTextBlock(TextBlockImpl tb) {
        tb.setBlogItem(this);
        this.bodySegments.add(tb);
    }
    
    /**
     * Unlike the other collections, this one has no EAGER fetch, so the lazy default for
     * many-to-many applies. The queue is read only when first accessed.
     */
    @ManyToMany(targetEntity = EditionLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(
        name = "editors_queue",
        joinColumns = {@JoinColumn(name = "storyidus")},
        inverseJoinColumns = {@JoinColumn(name = "editionid")})
    public Set getEditorsQueue() {
        return this.editorsQueue;
    }
    
    public void setEditorsQueue(Set editorsQueue) {
        this.editorsQueue = editorsQueue;
    }
    
    /**
     * Loaded eagerly, unlike the editors queue; both queues link through the storyidus column
     * rather than postid.
     */
    @ManyToMany(targetEntity = EditionLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(
        name = "translation_queue",
        joinColumns = {@JoinColumn(name = "storyidus")},
        inverseJoinColumns = {@JoinColumn(name = "editionid")})
    public Set getTranslationQueue() {
        return this.translationQueue;
    }
    
    public void setTranslationQueue(Set translationQueue) {
        this.translationQueue = translationQueue;
    }
    
    @Transient
    public Integer getParentId() {
        return parentId;
    }
    
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }
    
    @Transient
    @Deprecated
    public BlogItemImpl getParentContent() {
        // Looks the parent up through TranslationHelper by this post's own id; the parentId field
        // plays no part, so setParentContent does not affect the result.
        return TranslationHelper.getParentContent(id);
    }
    
    @Deprecated
    public void setParentContent(BlogItemImpl parentContent) {
        // Keeps only the parent's id; a null argument throws NullPointerException.
        this.parentId = parentContent.getId();
    }
    
    /**
     * Collects the postid values of post_related_item rows whose relatedpostid equals this post's
     * id, that is, the posts naming this one as related.
     */
    @CollectionOfElements(targetElement = Integer.class, fetch = FetchType.EAGER)
    @JoinTable(
        name = "post_related_item",
        joinColumns = {@JoinColumn(name = "relatedpostid")})
    @Column(name = "postid")
    public Set getReferencingContent() {
        return referencingContent;
    }
    
    public void setReferencingContent(Set referencingContent) {
        this.referencingContent = referencingContent;
    }
    
    @Override
    public int hashCode() {
        // Depends only on id: 31 * 1 + id.hashCode(), and an Integer hashes to its value, so id 7
        // gives 38 and a null id gives 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance such as a Hibernate proxy
        // is never equal, even with the same id; two instances with null ids are equal.
        if (getClass() != obj.getClass())
            return false;
        final BlogItemImpl other = (BlogItemImpl) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
    
    /*********************************************************************
     * EOL Bridge/Convenience/Deprecated methods.
     *********************************************************************/
    
    /**
     * Gets the related people.
     * 
     * @return the related people
     */
    @Transient
    @Deprecated
    public List<PersonBean> getRelatedPeople() {
        // Copies the UUID set into a list for the retrieval helper, so the people come back in the
        // set's iteration order, which a HashSet does not fix.
        return HelperFactory.getRetrievalHelper().getBeans(new ArrayList<String>(getRelatedPeopleIds()), PersonBean.class);
    }
    
    /**
     * Gets the thumbnail.
     * 
     * @return the thumbnail
     */
    @Transient
    @Deprecated
    public ImageBean getThumbnail() {
        // Caches the first result. If the lookup throws, an empty ImageBeanImpl from the eol
        // package is cached and later calls do not retry; a null result leaves the field null, so
        // the next call looks up again.
        if (this.thumbnail == null) {
            try {
                this.thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(this.thumbnailId, ImageBean.class);
            } catch (Exception ex) {
                this.thumbnail = new com.enetworks.eol.site.beans.impl.ImageBeanImpl();
            }
        }
        return this.thumbnail;
    }
    
    /**
     * Sets the thumbnail.
     * 
     * @param thumbnail the new thumbnail
     */
    @Transient
    public void setThumbnail(ImageBean thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    /**
     * Format franchise names for display.
     *
     * @return the string
     */
    @Transient
    public String getFranchiseNames() {
        return GrilleStringUtil.commaDelimitListOfFranchiseNames(this.franchises);
    }
    
    /**
     * Gets the image.
     *
     * @return the image
     */
    @Transient
    public com.tordaren.online.data.beans.ImageBean getImage() {
        // A null or empty thumbnailId returns null. Otherwise the id is parsed as an integer, e.g.
        // "42" becomes 42; a non-numeric id or a failed lookup is caught and gives an empty
        // ImageBeanImpl from this package. Nothing is cached, so every call queries again.
        if (thumbnailId != null && !thumbnailId.equals("")) {
            com.tordaren.online.data.beans.ImageBean image = null;
            try {
                image = BlogDataHelper.getImageById(new Integer(this.thumbnailId));
            } catch (Exception ex) {
                image = new ImageBeanImpl();
            }
            return image;
        } else {
            return null;
        }
    }
    
    @Override
    @Transient
    public String toString() {
        // Calls getRelatedPosts, so printing a post runs one lookup per related row. Elements are
        // cast to their mapped types, so an element of another type throws ClassCastException.
        final StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("title:" + getTitle() + "\n");
        sb.append("author:" + getAuthor() + "\n");
        sb.append("status:" + getStatus() + "\n");
        sb.append("Categories:" + "\n");
        final Iterator it = getCategories().iterator();
        while (it.hasNext()) {
            final CategoryLU cat = (CategoryLU) it.next();
            sb.append(cat.getTitle() + "\n");
        }
        sb.append("Franchises:" + "\n");
        final Iterator it1 = getFranchises().iterator();
        while (it1.hasNext()) {
            final FranchiseLU fran = (FranchiseLU) it1.next();
            sb.append(fran.getTitle() + "\n");
        }
        sb.append("RSS Feeds:" + "\n");
        final Iterator it2 = getRssFeeds().iterator();
        while (it2.hasNext()) {
            final RssFeedLU feed = (RssFeedLU) it2.next();
            sb.append(feed.getTitle() + "\n");
        }
        sb.append("Celebs:" + "\n");
        final Iterator it3 = getRelatedPeopleIds().iterator();
        while (it3.hasNext()) {
            sb.append(it3.next() + "\n");
        }
        sb.append("Movies:" + "\n");
        final Iterator it4 = getRelatedMovieIds().iterator();
        while (it4.hasNext()) {
            sb.append(it4.next() + "\n");
        }
        sb.append("Body Segments:" + "\n");
        final Iterator it5 = getBodySegments().iterator();
        while (it5.hasNext()) {
            final TextBlockImpl tb = (TextBlockImpl) it5.next();
            sb.append(tb.getText() + "\n");
        }
        sb.append("Related stories:" + "\n");
        final Iterator it6 = getRelatedPosts().iterator();
        while (it6.hasNext()) {
            final StoryBean story = (StoryBean) it6.next();
            sb.append(story.getTitle() + "\n");
        }
        
        return sb.toString();
    }
    
    @Transient
    public String getUrlSafeTitle() {
        return StringUtil.makeUrlSafe(getTitle());
    }
    
    @Transient
    public List<TextBlockImpl> getBodySegmentsAsList() {
        // Returns a copy in sorted order; changing the list leaves the mapped set untouched.
        return new ArrayList(bodySegments);
    }
    
    /**
     * Gets the translator.
     */
    @Column(name = "translator")
    public String getTranslator() {
        return translator;
    }
    
    /**
     * Sets the translator.
     * 
     * @param translator
     */
    public void setTranslator(String translator) {
        this.translator = translator;
    }
    
    /**
     * Formats categories for display.
     */
    @Transient
    public String getCategoryNames() {
        return GrilleStringUtil.commaDelimitListOfCategoryNames(this.categories);
    }
    
    @Transient
    public Set getForeignChildren() {
        // Copies the children TranslationHelper finds for this post's id into a new set; a null id
        // is passed through as is.
        return new HashSet(TranslationHelper.getChildrenContent(this.id));
    }
    
    /**
     * Gets the UUID of the post.
     */
    public String getUuid() {
        return uuid;
    }
    
    /**
     * Sets the UUID of the post.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    /**
     * This flag is set true if post should be excluded from RSS feeds.
     */
    @Column(name = "excludeFromRSS")
    public boolean isExcludeFromRSS() {
        return excludeFromRSS;
    }
    
    /**
     * This flag is set true if post should be excluded from RSS feeds.
     */
    public void setExcludeFromRSS(boolean exclude) {
        this.excludeFromRSS = exclude;
    }
    
    /**
     * This holds the webId of the post.
     */
    @Column(name = "webId")
    public Integer getWebId() {
        return webId;
    }
    
    /**
     * This holds the webId of the post.
     */
    public void setWebId(Integer webId) {
        this.webId = webId;
    }
    
    @Transient
    public List<FieldValue> getProperty(String property) {
        // A null property name and any exception from the lookup both return null, so callers
        // cannot tell a failure from a missing name. Values are fetched by id through
        // CustomFieldHelper, not taken from guruProps.
        if (property == null)
            return null;
        try {
            return CustomFieldHelper.getFieldValues(id, property);
        } catch (Exception e) {
            return null;
        }
        
    }
    
    /**
     * This flag is set true if post should be included on the front door page.
     */
    @Column(name = "includeInFrontDoor")
    public boolean isIncludeInFrontDoor() {
        return includeInFrontDoor;
    }
    
    /**
     * This flag is set true if post should be included on the front door page.
     */
    public void setIncludeInFrontDoor(boolean include) {
        this.includeInFrontDoor = include;
    }
    
    @Transient
    public String getAllBodyText() {
        // Concatenates the segments in sorted order with no separator, so blocks "Hello " and
        // "world" give "Hello world"; a null set, possible after setBodySegments(null), gives the
        // empty string.
        StringBuffer sb = new StringBuffer("");
        if (this.getBodySegments() != null) {
            Iterator i = this.getBodySegments().iterator();
            while (i.hasNext()) {
                TextBlockImpl tb = (TextBlockImpl) i.next();
                sb.append(tb.getText());
            }
        }
        return sb.toString();
    }
}
