/*
 * Holds one story's data in memory as a serializable StoryBean: a loader fills plain fields
 * through setters and builds the body, category, feed and related-item collections with the add
 * methods. Most reads return stored values directly. A few methods resolve stored ids lazily
 * through BlogDataHelper, HelperFactory or CustomFieldHelper, and they fall back to empty beans or
 * null when a lookup throws. getThumbnail caches its first resolved image in the thumbnail field.
 * Equality and hashing depend only on id, so sets of beans collapse entries that share an id.
 */
package com.tordaren.online.data.cache;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.helpers.BlogDataHelper;
import com.tordaren.online.helpers.CustomFieldHelper;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.beans.PersonBean;
import com.enetworks.eol.site.beans.impl.ImageBeanImpl;
import com.enetworks.eol.site.helpers.HelperFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CacheStoryBeanImpl implements StoryBean, Serializable {

	/**
	 * Serialized instances only deserialize against a class with this same value, so changing it
	 * makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = -1343496395760744425L;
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
	private EditionLU edition;
	private boolean excludeFromNewsletters;
	private boolean excludeFromRSS;
	private boolean includeInFrontDoor;
	private ContentTypeLU contentType;
	/**
	 * Filled lazily by getThumbnail from thumbnailId and then reused, so changing thumbnailId
	 * afterwards does not refresh it.
	 */
	private ImageBean thumbnail;
	/**
	 * Built as a TreeSet with no comparator, so elements must be mutually Comparable; their
	 * natural order is the order every body reader sees.
	 */
	private SortedSet bodySegments;
	/**
	 * Created here rather than in the constructor; setters store the given reference as is, so
	 * passing null makes the matching add method throw NullPointerException.
	 */
	private Set franchises = new HashSet();
	private Set categories;
	private Set rssFeeds;
	private Set editorsQueue;
	private Set translationQueue;
	private Set foreignChildren;
	private Set referencingContent;
	private StoryBean parentContent;
	private Set<String> relatedPeopleIds;
	private List<Integer> relatedMovieIds;
	private Map<String, List<FieldValue>> properties;
	private SortedSet relatedItems;

	/**
	 * Every collection except franchises (created at its declaration) and properties starts empty,
	 * so getters return non-null until a setter replaces them.
	 */
	public CacheStoryBeanImpl() {
		bodySegments = new TreeSet();
		categories = new HashSet();
		relatedPeopleIds = new HashSet();
		relatedMovieIds = new ArrayList();
		rssFeeds = new HashSet();
		editorsQueue = new HashSet();
		translationQueue = new HashSet();
		foreignChildren = new HashSet();
		referencingContent = new HashSet();
		relatedItems = new TreeSet();
	}

	/**
	 * @return Returns the id.
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the publishDate
	 */
	public Date getPublishDate() {
		return publishDate;
	}

	/**
	 * @param publishDate
	 *            the publishDate to set
	 */
	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return the edition
	 */
	public EditionLU getEdition() {
		return edition;
	}

	/**
	 * @param edition
	 *            the edition to set
	 */
	public void setEdition(EditionLU edition) {
		this.edition = edition;
	}

	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * @param keywords
	 *            the keywords to set
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * @return the excludedFromAutoLink
	 */
	public String getExcludedFromAutoLink() {
		return excludedFromAutoLink;
	}

	/**
	 * @param excludedFromAutoLink
	 *            the excludedFromAutoLink to set
	 */
	public void setExcludedFromAutoLink(String excludedFromAutoLink) {
		this.excludedFromAutoLink = excludedFromAutoLink;
	}

	/**
	 * @return the excludeFromNewsletters
	 */
	public boolean isExcludeFromNewsletters() {
		return excludeFromNewsletters;
	}

	/**
	 * @param excludeFromNewsletters
	 *            the excludeFromNewsletters to set
	 */
	public void setExcludeFromNewsletters(boolean excludeFromNewsletters) {
		this.excludeFromNewsletters = excludeFromNewsletters;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the displayOptions
	 */
	public String getDisplayOptions() {
		return displayOptions;
	}

	/**
	 * @param displayOptions
	 *            the displayOptions to set
	 */
	public void setDisplayOptions(String displayOptions) {
		this.displayOptions = displayOptions;
	}

	/**
	 * @return the lastModDate
	 */
	public Date getLastModDate() {
		return lastModDate;
	}

	/**
	 * @param lastModDate
	 *            the lastModDate to set
	 */
	public void setLastModDate(Date lastModDate) {
		this.lastModDate = lastModDate;
	}

	/**
	 * @return the lastModBy
	 */
	public String getLastModBy() {
		return lastModBy;
	}

	/**
	 * @param lastModBy
	 *            the lastModBy to set
	 */
	public void setLastModBy(String lastModBy) {
		this.lastModBy = lastModBy;
	}

	/**
	 * @return the contentType
	 */
	public ContentTypeLU getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(ContentTypeLU contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the thumbnailId
	 */
	public String getThumbnailId() {
		return thumbnailId;
	}

	/**
	 * @param thumbnailId
	 *            the thumbnailId to set
	 */
	public void setThumbnailId(String thumbnailId) {
		this.thumbnailId = thumbnailId;
	}

	/**
	 * @return the franchises
	 */
	public Set getFranchises() {
		return franchises;
	}

	/**
	 * @param franchises
	 *            the franchises to set
	 */
	public void setFranchises(Set franchises) {
		// Keeps the caller's set, so later addFranchise calls mutate that same object.
		this.franchises = franchises;
	}

	public void addFranchise(FranchiseLU f) {
		franchises.add(f);
	}

	/**
	 * @return the bodySegments
	 */
	public SortedSet getBodySegments() {
		return bodySegments;
	}

	/**
	 * @param bodySegments
	 *            the bodySegments to set
	 */
	public void setBodySegments(SortedSet bodySegments) {
		this.bodySegments = bodySegments;
	}

	public SortedSet getRelatedItems() {
		return this.relatedItems;
	}

	public void setRelatedItems(SortedSet relatedItems) {
		this.relatedItems = relatedItems;
	}

	/**
	 * Walks relatedItems in sorted order, casts each element to RelatedPostImpl (anything else
	 * throws ClassCastException) and loads the entry by its related id; ids whose lookup returns
	 * null are dropped, so with ids [5, 7] and no entry for 7 the result holds only post 5.
	 */
	public List<StoryBean> getRelatedPosts() {

		List relatedPostsPub = new ArrayList();

		for (Object objRelatedPostImpl : getRelatedItems()) {

			RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl) objRelatedPostImpl;

			StoryBean sbRelated = BlogDataHelper.getBlogEntryById(aRelatedPostImpl
					.getRelatedContentId());
			if (sbRelated != null)
				relatedPostsPub.add(sbRelated);
		}
		return relatedPostsPub;
	}

	/**
	 * Unlike getRelatedPosts, performs no lookup, so every related id appears, in relatedItems
	 * order, including ids with no stored entry.
	 */
	public List<Integer> getRelatedPostIds() {

		List<Integer> relatedPostIdsPub = new ArrayList();

		for (Object objRelatedPostImpl : getRelatedItems()) {

			RelatedPostImpl aRelatedPostImpl = (RelatedPostImpl) objRelatedPostImpl;
			relatedPostIdsPub.add(aRelatedPostImpl.getRelatedContentId());
		}
		return relatedPostIdsPub;
	}

	/**
	 * Wraps getRelatedPosts in a HashSet, so the sorted order is lost and beans that compare equal
	 * by id collapse into one.
	 */
	@Deprecated
	public Set getRelatedContent() {
		List relatedPostList = getRelatedPosts();
		return new HashSet(relatedPostList);
	}

	/**
	 * Same as getRelatedPostIds but as a HashSet, losing order and merging duplicate ids.
	 */
	@Deprecated
	public Set getRelatedContentIds() {
		List relatedPostIdList = getRelatedPostIds();
		return new HashSet(relatedPostIdList);
	}

	/**
	 * @return the categories
	 */
	public Set getCategories() {
		return categories;
	}

	/**
	 * @param categories
	 *            the categories to set
	 */
	public void setCategories(Set<CategoryLU> categories) {
		this.categories = categories;
	}

	public void addCategory(CategoryLU category) {
		categories.add(category);
	}

	public Set<String> getRelatedPeopleIds() {
		return relatedPeopleIds;
	}

	public void setRelatedPeopleIds(Set<String> relatedPeopleIds) {
		this.relatedPeopleIds = relatedPeopleIds;
	}

	public void addRelatedPeople(String uuid) {
		relatedPeopleIds.add(uuid);
	}

	/**
	 * A List, so the same movie id may be added more than once, unlike the set of people ids.
	 */
	public List<Integer> getRelatedMovieIds() {
		return relatedMovieIds;
	}

	public void setRelatedMovieIds(List<Integer> relatedMovieIds) {
		this.relatedMovieIds = relatedMovieIds;
	}

	public void addRelatedMovie(Integer relatedMovieId) {
		this.relatedMovieIds.add(relatedMovieId);
	}

	/**
	 * @return the rssFeeds
	 */
	public Set getRssFeeds() {
		return rssFeeds;
	}

	/**
	 * @param rssFeeds
	 *            the rssFeeds to set
	 */
	public void setRssFeeds(Set rssFeeds) {
		this.rssFeeds = rssFeeds;
	}

	public void addRssFeed(RssFeedLU obj) {
		rssFeeds.add(obj);
	}

	/**
	 * The TreeSet rejects a block that compares equal to one already present, so two blocks with
	 * the same ordering key cannot both be kept.
	 */
	public void addTextBlock(TextBlockImpl tb) {
		bodySegments.add(tb);
	}

	/**
	 * @return the editorsQueue
	 */
	public Set getEditorsQueue() {
		return editorsQueue;
	}

	/**
	 * @param editorsQueue
	 *            the editorsQueue to set
	 */
	public void setEditorsQueue(Set editorsQueue) {
		this.editorsQueue = editorsQueue;
	}

	/**
	 * @return the translationQueue
	 */
	public Set getTranslationQueue() {
		return translationQueue;
	}

	/**
	 * @param translationQueue
	 *            the translationQueue to set
	 */
	public void setTranslationQueue(Set translationQueue) {
		this.translationQueue = translationQueue;
	}

	/**
	 * @return the parentContent
	 */
	public StoryBean getParentContent() {
		return parentContent;
	}

	/**
	 * @param parentContent
	 *            the parentContent to set
	 */
	public void setParentContent(StoryBean parentContent) {
		this.parentContent = parentContent;
	}

	/**
	 * @return the referencingContent
	 */
	public Set getReferencingContent() {
		return referencingContent;
	}

	/**
	 * @param referencingContent
	 *            the referencingContent to set
	 */
	public void setReferencingContent(Set referencingContent) {
		this.referencingContent = referencingContent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hash and equality use only the id. Changing the id while the bean sits in a hash set or
		// map key leaves it unreachable there.
		final int prime = 31;
		int result = 1;
		// With id 42 this yields 31 * 1 + 42 = 73; a null id yields 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses exact class comparison, so an instance of a subclass is never equal to an instance
		// of this class even with the same id.
		if (getClass() != obj.getClass())
			return false;
		CacheStoryBeanImpl other = (CacheStoryBeanImpl) obj;
		// Two beans whose ids are both null count as equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Deprecated
	public List<PersonBean> getRelatedPeople() {
		// Copies the id set into a list before the bulk fetch; with a HashSet the order of the
		// ids, and so of the returned people, is unspecified.
		return HelperFactory.getRetrievalHelper().getBeans(
				new ArrayList(getRelatedPeopleIds()), PersonBean.class);
	}

	@Deprecated
	public ImageBean getThumbnail() {
		// Looks the image up only while the cache is empty; a thrown exception caches an empty
		// ImageBeanImpl so later calls never retry, while a null result leaves the cache empty and
		// the next call tries again.
		if (thumbnail == null) {
			try {
				thumbnail = HelperFactory.getRetrievalHelper().getBeanForUUID(
						thumbnailId, ImageBean.class);
			} catch (Exception e) {
				thumbnail = new ImageBeanImpl();
			}
		}
		return thumbnail;
	}

	@Deprecated
	public void setThumbnail(ImageBean thumbnail) {
		this.thumbnail = thumbnail;
	}

	public com.tordaren.online.data.beans.ImageBean getImage() {
		com.tordaren.online.data.beans.ImageBean image = null;
		try {
			// Nothing is cached here, so each call repeats the lookup; a null or non-numeric
			// thumbnailId makes the Integer constructor throw NumberFormatException, which lands
			// in the catch and returns an empty image.
			image = BlogDataHelper.getImageById(new Integer(thumbnailId));
		} catch (Exception e) {
			image = new com.tordaren.online.data.beans.impl.ImageBeanImpl();
		}
		return image;
	}

	/**
	 * Joins titles with a bare comma and no spaces, in the set's iteration order: titles A and B
	 * give "A,B", an empty set gives "".
	 */
	public String getFranchiseNames() {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (Iterator it = franchises.iterator(); it.hasNext();) {
			FranchiseLU lu = (FranchiseLU) it.next();
			// Counts items rather than checking buffer length, so a blank first title still gets a
			// separator: titles "" and "X" give ",X".
			if (count > 0) {
				sb.append(",");
			}
			sb.append(lu.getTitle());
			count++;
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		// Casts each element to its expected type, so a set holding another type throws
		// ClassCastException; a null collection throws NullPointerException.
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("title:" + getTitle() + "\n");
		sb.append("author:" + getAuthor() + "\n");
		sb.append("status:" + getStatus() + "\n");
		sb.append("Categories:\n");
		for (Iterator it = getCategories().iterator(); it.hasNext();) {
			sb.append(((CategoryLU) it.next()).getTitle() + "\n");
		}
		sb.append("Franchises:\n");
		for (Iterator it = getFranchises().iterator(); it.hasNext();) {
			sb.append(((FranchiseLU) it.next()).getTitle() + "\n");
		}
		sb.append("RSS Feeds:\n");
		for (Iterator it = getRssFeeds().iterator(); it.hasNext();) {
			sb.append(((RssFeedLU) it.next()).getTitle() + "\n");
		}
		sb.append("Celebs:\n");
		for (Iterator it = getRelatedPeopleIds().iterator(); it.hasNext();) {
			sb.append(it.next() + "\n");
		}
		sb.append("Movies:\n");
		for (Iterator it = getRelatedMovieIds().iterator(); it.hasNext();) {
			sb.append(it.next() + "\n");
		}
		sb.append("Body Segments:\n");
		for (Iterator it = getBodySegments().iterator(); it.hasNext();) {
			sb.append(((TextBlockImpl) it.next()).getText() + "\n");
		}
		return sb.toString();
	}

	/**
	 * The result depends entirely on StringUtil.makeUrlSafe, including what happens when the title
	 * is null.
	 */
	public String getUrlSafeTitle() {
		return StringUtil.makeUrlSafe(getTitle());
	}

	/**
	 * Returns a snapshot in sorted order; later changes to bodySegments do not show in the list
	 * and edits to the list do not reach the bean.
	 */
	public List<TextBlockImpl> getBodySegmentsAsList() {
		return new ArrayList<TextBlockImpl>(bodySegments);
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getCategoryNames() {

		// A null category set yields an empty string instead of an exception.
		if (categories == null)
			return "";

		StringBuffer sb = new StringBuffer();

		for (Iterator<CategoryLU> it = categories.iterator(); it.hasNext();) {
			// Checks buffer length instead of a counter, so blank leading titles add no separator:
			// titles "" and "X" give "X", not ",X".
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(it.next().getTitle());
		}

		return sb.toString();
	}

	public Set getForeignChildren() {
		return foreignChildren;
	}

	public void setForeignChildren(Set foreignChildren) {
		this.foreignChildren = foreignChildren;
	}

	public void setExcludeFromRSS(boolean exclude) {
		excludeFromRSS = exclude;
	}

	public boolean isExcludeFromRSS() {
		return excludeFromRSS;
	}

	/**
	 * Stored apart from id; equals and hashCode ignore it.
	 */
	public Integer getWebId() {
		return webId;
	}

	public void setWebId(Integer webId) {
		this.webId = webId;
	}

	public boolean isIncludeInFrontDoor() {
		return includeInFrontDoor;
	}

	public void setIncludeInFrontDoor(boolean include) {
		this.includeInFrontDoor = include;
	}

	/**
	 * Concatenates block texts in sorted order with no separator between them; a null segment set
	 * yields "".
	 */
	public String getAllBodyText() {
		StringBuffer sb = new StringBuffer("");
		if (getBodySegments() != null) {
			Iterator i = getBodySegments().iterator();
			while (i.hasNext()) {
				TextBlockImpl tb = (TextBlockImpl) i.next();
				sb.append(tb.getText());
			}
		}
		return sb.toString();
	}

	/**
	 * A null name and any exception from the lookup both return null, so callers cannot tell a
	 * failed lookup from a missing value; the lookup is keyed by id and the property name.
	 */
	public List<FieldValue> getProperty(String property) {
		if (property == null) {
			return null;
		}

		try {
			return CustomFieldHelper.getFieldValues(id, property);
		} catch (Exception e) {
			return null;
		}
	}

}
