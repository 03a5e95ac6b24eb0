/*
 * Maps a row of the post table as a Hibernate entity, together with its join-table links to
 * franchises, categories, RSS feeds, movie ids, people ids and referencing posts. Body text blocks
 * and related-post entries are child rows keyed by postid and kept in naturally sorted sets.
 * addTextBlock attaches a new body block and sets its back-reference. getStoryBean turns the
 * loaded entity into a StoryBean built from new DTO objects, rebuilding the nested collections
 * element by element. Most associations it walks are mapped for eager fetching.
 */
package com.tordaren.online.data.publish;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;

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

@Entity
@Table(name="post")
public class PublishBlogItemImpl implements Serializable {

    /**
     * Starts most collections empty so that addTextBlock and the loops in getStoryBean work on a
     * new, unsaved post. franchises is set at its declaration instead, and referencingContent is
     * left null. Hibernate replaces these collections through the setters when it loads a row.
     */
    public PublishBlogItemImpl(){

        bodySegments = new TreeSet();
        categories = new HashSet();
        relatedPeopleIds = new HashSet();
        relatedMovieIds = new ArrayList();
        rssFeeds = new HashSet();
        relatedItems = new TreeSet();

    }

    private static final long serialVersionUID = -2973791918046772293L;

    private Integer id;
    private Integer webId;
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
    private PublishEditionLU edition;
    private boolean excludeFromNewsletters;
    private boolean excludeFromRSS;
    private boolean includeInFrontDoor;
    private PublishContentTypeLU contentType;
    /**
     * With no comparator, the set orders its elements by natural ordering, so elements must be
     * Comparable; relatedItems follows the same rule.
     */
    private SortedSet bodySegments;
    private Set franchises = new HashSet();
    private Set categories;
    private Set rssFeeds;
    /**
     * Nothing here initialises this field, so it stays null until a setter or a load fills it.
     */
    private Set referencingContent;
    private Set<String> relatedPeopleIds;
    private List<Integer> relatedMovieIds;
    private SortedSet relatedItems;


    @Id
    @Column(name="postid")
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name="title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Column(name="author")
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Column(name="publishdate")
    public Date getPublishDate() {
        return publishDate;
    }
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }


    @Column(name="subhead")
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Column(name="keyword")
    public String getKeywords() {
        return keywords;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Column(name="excludeautolink")
    public String getExcludedFromAutoLink() {
        return excludedFromAutoLink;
    }
    public void setExcludedFromAutoLink(String excludedFromAutoLink) {
        this.excludedFromAutoLink = excludedFromAutoLink;
    }


    @Column(name="excludenewsletter")
    public boolean isExcludeFromNewsletters() {
        return excludeFromNewsletters;
    }

    public void setExcludeFromNewsletters(boolean excludeFromNewsletters) {
        this.excludeFromNewsletters = excludeFromNewsletters;
    }

    @Column(name="status")
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    @Column(name="displayoptions")
    public String getDisplayOptions() {
        return displayOptions;
    }
    public void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }

    @Column(name="lastmoddate")
    public Date getLastModDate() {
        return lastModDate;
    }
    public void setLastModDate(Date lastModDate) {
        this.lastModDate = lastModDate;
    }
    @Column(name="lastmodby")
    public String getLastModBy() {
        return lastModBy;
    }
    public void setLastModBy(String lastModBy) {
        this.lastModBy = lastModBy;
    }

    @Column(name = "imageid")
    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    /**
     * Saving or merging a post carries the operation on to the linked franchise rows as well as
     * the post_franchise join rows; deleting it removes only the join rows, since other posts
     * share the franchises.
     */
    @ManyToMany(targetEntity = PublishFranchiseLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(name = "post_franchise", joinColumns = { @JoinColumn(name = "postid") }, inverseJoinColumns =
    { @JoinColumn(name = "franchiseid") })
    public Set getFranchises() {
        return franchises;
    }

    public void setFranchises(Set franchises) {
        this.franchises = franchises;
    }

    /**
     * No cascade is declared, so saving the post does not save its text blocks. Each block row
     * carries the postid foreign key.
     */
    @OneToMany(targetEntity=PublishTextBlockImpl.class, fetch=FetchType.EAGER)
    @JoinColumn(name="postid")
    @Sort(type = SortType.NATURAL)
    public SortedSet getBodySegments() {
        return bodySegments;
    }
    public void setBodySegments(SortedSet bodySegments) {
        this.bodySegments = bodySegments;
    }


    /**
     * Uses the same child-row mapping as the body segments, sorted by the related-post entries'
     * natural order.
     */
    @OneToMany(targetEntity=PublishRelatedPostImpl.class, fetch=FetchType.EAGER)
    @JoinColumn(name="postid")
    @Sort(type = SortType.NATURAL)
    public SortedSet getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(SortedSet relatedItems) {
        this.relatedItems= relatedItems;
    }

    /**
     * Cascades the same way as franchises, through the post_category join table.
     */
    @ManyToMany(targetEntity=PublishCategoryLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch=FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(
            name="post_category",
            joinColumns = { @JoinColumn( name="postid") },
            inverseJoinColumns = @JoinColumn( name="categoryid")
    )
    public Set getCategories() {
        return categories;
    }

    public void setCategories(Set categories) {
        this.categories = categories;
    }

    /**
     * Stored as bare MovieID values in post_movie. As a List with no index column, duplicates are
     * kept and the order is not stored.
     */
    @CollectionOfElements(targetElement = Integer.class, fetch = FetchType.EAGER)
    @JoinTable(
            name="post_movie",
            joinColumns = {@JoinColumn(name="postid")}
    )
    @Column(name="MovieID")
    public List<Integer> getRelatedMovieIds() {
        return this.relatedMovieIds;
    }

    public void setRelatedMovieIds(List<Integer> relatedMovieIds) {
        this.relatedMovieIds = relatedMovieIds;
    }

    /**
     * No fetch type is given, so unlike the movie ids these contentuuid strings load lazily on
     * first access.
     */
    @CollectionOfElements(targetElement=String.class)
    @JoinTable(
            name="post_celebrity",
            joinColumns = {@JoinColumn(name="postid")}
    )
    @Column(name="contentuuid")
    public Set<String> getRelatedPeopleIds() {
        return this.relatedPeopleIds;
    }

    public void setRelatedPeopleIds(Set<String> relatedPeopleIds) {
        this.relatedPeopleIds = relatedPeopleIds;
    }

    /**
     * Cascades the same way as franchises and categories, through the post_feed join table.
     */
    @ManyToMany(targetEntity=PublishRssFeedLU.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, fetch=FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinTable(name="post_feed",
            joinColumns={@JoinColumn(name="postid")},
            inverseJoinColumns={@JoinColumn(name="rssfeedid")}
    )
    public Set getRssFeeds() {
        return rssFeeds;
    }

    public void setRssFeeds(Set rssFeeds) {
        this.rssFeeds = rssFeeds;
    }

    /**
     * Sets the back-reference first, then adds the block. Because the set is a TreeSet, the
     * block's sort fields must already be set, and a block that compares equal to one already
     * present is not added.
     */
    @Transient
    public void addTextBlock(PublishTextBlockImpl tb) {

        tb.setBlogItem(this);
        bodySegments.add(tb);
    }

    /**
     * Many posts share one edition row. Nothing cascades to it, so it must already be persistent
     * when the post is flushed.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="editionid")
    public PublishEditionLU getEdition() {
        return edition;
    }

    public void setEdition(PublishEditionLU edition) {
        this.edition = edition;
    }

    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="contenttypeid")
    public PublishContentTypeLU getContentType() {
        return contentType;
    }

    public void setContentType(PublishContentTypeLU contentType) {
        this.contentType = contentType;
    }

    @Column(name= "translator")
    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    @Column(name= "excludeFromRSS")
    public boolean isExcludeFromRSS() {
        return excludeFromRSS;
    }

    public void setExcludeFromRSS(boolean excludeFromRSS) {
        this.excludeFromRSS = excludeFromRSS;
    }

    @Column(name="webId")
    public Integer getWebId() {
        return webId;
    }

    public void setWebId(Integer webId) {
        this.webId = webId;
    }
    @Column(name="includeInFrontDoor")
    public boolean isIncludeInFrontDoor() {
        return includeInFrontDoor;
    }

    public void setIncludeInFrontDoor(boolean include) {
        this.includeInFrontDoor = include;
    }

    /**
     * Reads the postid column of the post_related_item rows whose relatedpostid equals this post's
     * id, which gives the ids of the posts that point at this one.
     */
    @CollectionOfElements(targetElement = Integer.class, fetch = FetchType.EAGER)
    @JoinTable(name="post_related_item", joinColumns = @JoinColumn(name="relatedpostid"))
    @Column(name="postid")
    public Set getReferencingContent() {
        return referencingContent;
    }

    public void setReferencingContent(Set referencingContent) {
        this.referencingContent = referencingContent;
    }

    /**
     * Scalar fields are copied as they are, and edition and contentType become new DTOs. Both must
     * be non-null here, because their getters are called without a check. Franchises and
     * categories always get the status "published", while each RSS feed keeps its own status.
     */
    @Transient
    public StoryBean getStoryBean(){

        BlogItemImpl story = new BlogItemImpl();
        story.setId(id);
        story.setWebId(webId);
        story.setThumbnailId(thumbnailId);
        story.setDisplayOptions(displayOptions);
        story.setLastModBy(lastModBy);
        story.setStatus(status);
        story.setTitle(title);
        story.setAuthor(author);
        story.setTranslator(translator);
        story.setSummary(summary);
        story.setKeywords(keywords);
        story.setExcludedFromAutoLink(excludedFromAutoLink);
        story.setPublishDate(publishDate);
        story.setLastModDate(lastModDate);
        // A new EditionLU that carries only descr, edition and id takes the place of the entity
        // reference.
        EditionLU edition = new EditionLU();
        edition.setDescr(this.edition.getDescr());
        edition.setEdition(this.edition.getEdition());
        edition.setId(this.edition.getId());
        story.setEdition(edition);


        story.setExcludeFromNewsletters(excludeFromNewsletters);
        story.setExcludeFromRSS(excludeFromRSS);

        ContentTypeLU contentType = new ContentTypeLU();
        contentType.setDescr(this.contentType.getDescr());
        contentType.setId(this.contentType.getId());
        contentType.setStatus(this.contentType.getStatus());
        story.setContentType(contentType);

        // The copies go into a new TreeSet, so their order follows the natural ordering of
        // TextBlockImpl, and two copies that compare equal collapse into one. videoIds is passed
        // on as it is, not rebuilt.
        SortedSet textBlocks = new TreeSet();
        for(Object bodySegment:bodySegments){
            PublishTextBlockImpl obj = (PublishTextBlockImpl)bodySegment;
            TextBlockImpl tb = new TextBlockImpl();
            tb.setId(obj.getId());
            tb.setTextOrder(obj.getTextOrder());
            tb.setText(obj.getText());
            tb.setDisplayOptions(obj.getDisplayOptions());
            tb.setImageId(obj.getImageId());
            tb.setAudio(obj.getAudio());
            tb.setVideo(obj.getVideo());
            tb.setContentType(obj.getContentType());
            tb.setPreJump(obj.isPreJump());
            tb.setVideoIds(obj.getVideoIds());
            tb.setGalleryPreviewId(obj.getGalleryPreviewId());
            tb.setPollId(obj.getPollId());
            tb.setImageLink(obj.getImageLink());
            textBlocks.add(tb);
        }
        story.setBodySegments(textBlocks);

        // Related posts are copied the same way, keeping the id, the sequence number and both
        // content ids.
        SortedSet relItems = new TreeSet();
        for(Object relatedItem:getRelatedItems()){
            PublishRelatedPostImpl obj = (PublishRelatedPostImpl)relatedItem;
            RelatedPostImpl rp = new RelatedPostImpl();
            rp.setId(obj.getId());
            rp.setSequenceNumber(obj.getSequenceNumber());
            rp.setContentId(obj.getContentId());
            rp.setRelatedContentId(obj.getRelatedContentId());
            relItems.add(rp);
        }
        story.setRelatedItems(relItems);

        // Every franchise copy gets the status "published" instead of a status read from the
        // entity.
        Set newFranchises = new HashSet();
        for(Object franchise:franchises){
            PublishFranchiseLU obj = (PublishFranchiseLU)franchise;
            FranchiseLU f = new FranchiseLU();
            f.setId(obj.getId());
            f.setKey(obj.getKey());
            f.setTitle(obj.getTitle());
            f.setDisenfranchised(obj.isDisenfranchised());
            f.setStatus("published");
            newFranchises.add(f);
        }
        story.setFranchises(newFranchises);

        // Every category copy is stamped with the same fixed status as the franchises.
        Set newCategories = new HashSet();
        for(Object category:categories){
            PublishCategoryLU obj = (PublishCategoryLU)category;
            CategoryLU cat = new CategoryLU();
            cat.setId(obj.getId());
            cat.setKey(obj.getKey());
            cat.setTitle(obj.getTitle());
            cat.setStatus("published");
            newCategories.add(cat);
        }
        story.setCategories(newCategories);

        Set rssFeedsPub = new HashSet();
        for(Object rssFeed:rssFeeds){
            PublishRssFeedLU obj  = (PublishRssFeedLU)rssFeed;
            RssFeedLU newRssFeed = new RssFeedLU();
            newRssFeed.setId(obj.getId());
            newRssFeed.setKey(obj.getKey());
            newRssFeed.setLastModBy(obj.getLastModBy());
            newRssFeed.setStatus(obj.getStatus());
            newRssFeed.setTitle(obj.getTitle());
            // Each feed's editions are rebuilt as well. The raw Set is read through an
            // Iterator<PublishEditionLU>, so an element of any other type fails with a
            // ClassCastException at next().
            Set rssEditions = obj.getEditions();
            Set<EditionLU> newRssEditions = new HashSet<EditionLU>();
            Iterator<PublishEditionLU> rssEditionItr = rssEditions.iterator();
            while(rssEditionItr.hasNext()){
                PublishEditionLU pubRssEdition = rssEditionItr.next();
                EditionLU rssEdition = new EditionLU();
                rssEdition.setDescr(pubRssEdition.getDescr());
                rssEdition.setEdition(pubRssEdition.getEdition());
                rssEdition.setId(pubRssEdition.getId());
                newRssEditions.add(rssEdition);
            }
            newRssFeed.setEditions(newRssEditions);
            rssFeedsPub.add(newRssFeed);
        }
        story.setRssFeeds(rssFeedsPub);

        // These three collections are passed on without being rebuilt, unlike the ones above.
        // referencingContent may still be null on a post that was never loaded.
        story.setReferencingContent(referencingContent);

        story.setRelatedPeopleIds(relatedPeopleIds);
        story.setRelatedMovieIds(relatedMovieIds);


        return story;
    }




}
