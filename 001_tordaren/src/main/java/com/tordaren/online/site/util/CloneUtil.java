/*
 * Builds a CacheStoryBeanImpl from a StoryBean. Plain fields are copied through their setters,
 * while edition, content type, body segments, related items, franchises, categories and RSS feeds
 * are rebuilt as new objects filled field by field. Referencing content and the related people and
 * movie ids are passed on as the source returns them. A null story logs a warning and yields null.
 */
package com.tordaren.online.site.util;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.TextBlock;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.data.cache.CacheStoryBeanImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloneUtil {
	private static Log log = LogFactory.getLog(CloneUtil.class);
	
	public static StoryBean cloneStory(StoryBean story) {
		if (story != null) {
			CacheStoryBeanImpl newStory = new CacheStoryBeanImpl();
			newStory.setId(story.getId());
			newStory.setWebId(story.getWebId());
			newStory.setThumbnailId(story.getThumbnailId());
			newStory.setDisplayOptions(story.getDisplayOptions());
			newStory.setStatus(story.getStatus());
			newStory.setTitle(story.getTitle());
			newStory.setAuthor(story.getAuthor());
			newStory.setTranslator(story.getTranslator());
			newStory.setSummary(story.getSummary());
			newStory.setKeywords(story.getKeywords());
			newStory.setExcludedFromAutoLink(story.getExcludedFromAutoLink());
			newStory.setPublishDate(story.getPublishDate());
			newStory.setLastModDate(story.getLastModDate());
			EditionLU edition = new EditionLU();
			// The source must have a non-null edition and, below, a non-null content type and
			// non-null body segment, related item, franchise, category and RSS feed collections; a
			// null in any of these throws NullPointerException.
			edition.setDescr(story.getEdition().getDescr());
			edition.setEdition(story.getEdition().getEdition());
			edition.setId(story.getEdition().getId());
			newStory.setEdition(edition);
			newStory.setExcludeFromNewsletters(story.isExcludeFromNewsletters());
			newStory.setExcludeFromRSS(story.isExcludeFromRSS());
			ContentTypeLU contentType = new ContentTypeLU();
			contentType.setDescr(story.getContentType().getDescr());
			contentType.setId(story.getContentType().getId());
			contentType.setStatus(story.getContentType().getStatus());
			newStory.setContentType(contentType);
			newStory.setIncludeInFrontDoor(story.isIncludeInFrontDoor());
			// A TreeSet without a comparator orders the copies by TextBlockImpl's natural
			// ordering, so the blocks must be comparable, and two blocks that compare as equal
			// keep only the first.
			SortedSet textBlocks = new TreeSet();
			for (Object bodySegment : story.getBodySegments()) {
				// Each body segment must be a TextBlock or this cast throws ClassCastException.
				TextBlock obj = (TextBlock)bodySegment;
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
				// Video ids are set from the source getter as returned, unlike the block itself,
				// which is a new object.
				tb.setVideoIds(obj.getVideoIds());
				tb.setGalleryPreviewId(obj.getGalleryPreviewId());
				tb.setPollId(obj.getPollId());
				tb.setImageLink(obj.getImageLink());
				textBlocks.add(tb);
			}
			newStory.setBodySegments(textBlocks);
			SortedSet relatedItems = new TreeSet();
			log.info("About to clone related items for story " + story.getId());
			for (Object relatedItem : story.getRelatedItems()) {
				// Related items must be RelatedPostImpl instances specifically, or the cast throws
				// ClassCastException.
				RelatedPostImpl obj = (RelatedPostImpl)relatedItem;
				RelatedPostImpl rp = new RelatedPostImpl();
				rp.setId(obj.getId());
				rp.setSequenceNumber(obj.getSequenceNumber());
				rp.setContentId(obj.getContentId());
				rp.setRelatedContentId(obj.getRelatedContentId());
				relatedItems.add(rp);
				log.info("Added related item " + rp.getId() + " " + rp.getSequenceNumber() + " " + rp.getContentId() + " " + rp.getRelatedContentId());
			}
			newStory.setRelatedItems(relatedItems);
			log.info("Cloned story has " + newStory.getRelatedItems().size() + " related items.");
			// Franchises, categories and feeds go into HashSets, so their order is not kept and
			// copies that are equal under the bean's equals collapse into one.
			Set newFranchises = new HashSet();
			for (Object franchise : story.getFranchises()) {
				FranchiseLU obj = (FranchiseLU)franchise;
				FranchiseLU franchiseLU = new FranchiseLU();
				franchiseLU.setId(obj.getId());
				franchiseLU.setKey(obj.getKey());
				franchiseLU.setTitle(obj.getTitle());
				franchiseLU.setDisenfranchised(obj.isDisenfranchised());
				franchiseLU.setStatus(obj.getStatus());
				newFranchises.add(franchiseLU);
			}
			newStory.setFranchises(newFranchises);
			Set newCategories = new HashSet();
			for (Object category : story.getCategories()) {
				CategoryLU obj = (CategoryLU)category;
				CategoryLU categoryLU = new CategoryLU();
				categoryLU.setId(obj.getId());
				categoryLU.setKey(obj.getKey());
				categoryLU.setTitle(obj.getTitle());
				categoryLU.setStatus(obj.getStatus());
				newCategories.add(categoryLU);
			}
			newStory.setCategories(newCategories);
			Set rssFeedsPub = new HashSet(); 
			for (Object rssFeed : story.getRssFeeds()) {
				RssFeedLU obj = (RssFeedLU)rssFeed;
				RssFeedLU newRssFeed = new RssFeedLU();
				newRssFeed.setId(obj.getId());
				newRssFeed.setKey(obj.getKey());
				newRssFeed.setLastModBy(obj.getLastModBy());
				newRssFeed.setStatus(obj.getStatus());
				newRssFeed.setTitle(obj.getTitle());
				rssFeedsPub.add(newRssFeed);
			}
			newStory.setRssFeeds(rssFeedsPub);
			// These three values are handed to the new bean as the getters return them rather than
			// rebuilt here.
			newStory.setReferencingContent(story.getReferencingContent());
			newStory.setRelatedPeopleIds(story.getRelatedPeopleIds());
			newStory.setRelatedMovieIds(story.getRelatedMovieIds());
			return newStory;
			
		} else {
			log.warn("Tried to clone a null storybean");
		}
		return null;
	}
}
