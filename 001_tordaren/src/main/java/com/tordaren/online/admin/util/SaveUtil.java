package com.tordaren.online.admin.util;

import com.tordaren.online.data.beans.dto.Field;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.impl.RelatedPostImpl;
import com.tordaren.online.data.beans.impl.TextBlockImpl;
import com.tordaren.online.helpers.CustomFieldHelper;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SaveUtil {
	private static Log log = LogFactory.getLog(SaveUtil.class);
	/**
	 * This matches "<br/>" and "<br />", not a bare "<br>".
	 */
	private static final String BREAKLINE = "<br\\s?/>";

	/**
	 * Creates a sorted set containing TextBlockImpls from the
	 * HttpServletRequest of a story edit page.  Skips text blocks that should
	 * be deleted.
	 *
	 * @param request the HttpServletRequest from the story edit page
	 *
	 * @return a SortedSet containing TextBlockImpl
	 */
	public static SortedSet<TextBlockImpl> createTextBlocks(HttpServletRequest request) {
		// The TreeSet orders blocks by TextBlockImpl's natural ordering; a block comparing equal
		// to one already added is not kept.
		SortedSet<TextBlockImpl> segments = new TreeSet<TextBlockImpl>();

		String blockOrder = request.getParameter("blockOrder");
		String lastBlock = request.getParameter("lastPreJumpBlock");
		// Entries are matched as ",N,", so the appended comma lets the last id match too; for
		// example ",2,5" becomes ",2,5," and matches blocks 2 and 5.
		String deletedBlocks = request.getParameter("deletedBlocks") + ",";
		int originalTextOrder = 0, newTextOrder = 0;
		int lastPreJumpBlock = 0;
		if (!StringUtil.isNullOrEmpty(lastBlock)) {
			// A non-numeric value throws NumberFormatException. With no value, 0 is used.
			lastPreJumpBlock = Integer.parseInt(lastBlock);
		}

		// The form index order is used here. The scan starts at 0 and stops at the first index
		// with neither text nor a poll id, so any gap ends it.
		if (StringUtil.isNullOrEmpty(blockOrder)) {
			// use the old logic that assumes order based on order of elements in the form
			while (request.getParameter("bodySegments[" + originalTextOrder + "].text") != null
					|| request.getParameter("bodySegments[" + originalTextOrder + "].blockPollId") != null) {
				if (!deletedBlocks.contains("," + originalTextOrder + ",")) {
					// The new order equals the form index, so deleted blocks leave gaps in
					// textOrder.
					newTextOrder = originalTextOrder;
					// Blocks up to and including lastPreJumpBlock are pre-jump; with the default
					// of 0, only block 0 is.
					segments.add(createBlock(request, originalTextOrder, (originalTextOrder <= lastPreJumpBlock), newTextOrder));
				}
				originalTextOrder++;
			}

		} else {
			// use the new logic which honors block order from the javascript order array
			String[] blockOrderList = blockOrder.split(";;");
			boolean passedPrejump = false;
			for (String place : blockOrderList) {
				if (!StringUtil.isNullOrEmpty(place)) {
					// remove non-numeric characters (that might accompany id's with more descriptive names from complex edits)
					place = place.replaceAll("\\D", "");
					originalTextOrder = Integer.parseInt(place);
					if (!deletedBlocks.contains("," + originalTextOrder + ",")) {
						// The pre-jump flag is read before it flips, so the block whose index
						// equals lastPreJumpBlock is still pre-jump and every block after it is
						// not.
						segments.add(createBlock(request, originalTextOrder, !passedPrejump, newTextOrder));
					}
					if (!passedPrejump) {
						if (originalTextOrder == lastPreJumpBlock) {
							passedPrejump = true;
						}
					}
					// This also advances for deleted blocks, so kept blocks hold their position
					// from the order array, with gaps.
					newTextOrder++;
				}
			}
		}
		return segments;
	}

	/**
	 * Creates a TextBlockImpl given the HttpServletRequest
	 *
	 * @param request           the HttpServletRequest from the edit story page
	 * @param originalTextOrder the index of the text block element in the request
	 * @param prejump           whether the block is before the jump
	 * @param newTextOrder      the order to assign to the text block
	 *
	 * @return the newly created text block
	 */
	private static TextBlockImpl createBlock(HttpServletRequest request, int originalTextOrder, boolean prejump, int newTextOrder) {
		TextBlockImpl block = new TextBlockImpl();

		String text = request.getParameter("bodySegments[" + originalTextOrder + "].text");
		String pollType = request.getParameter("bodySegments[" + originalTextOrder + "].selectedPollType");
		// Without a poll type this is a text block, and its style decides which extra parameter is
		// read.
		if (StringUtil.isNullOrEmpty(pollType)) {
			// not a poll, just a text block
			block.setText(condenseBreakTags(text));

			String bodySegmentsStyle = request.getParameter("bodySegments[" + originalTextOrder + "].style");
			if (bodySegmentsStyle.equals("audio URL")) {
				String bodySegmentsAudioURL = request.getParameter("bodySegments[" + originalTextOrder + "].audio");
				// No trimming is done; "a.mp3,b.mp3" gives two URLs, and "a.mp3, b.mp3" keeps the
				// leading space on the second.
				List<String> audioURLs = Arrays.asList(bodySegmentsAudioURL.split(","));
				block.setAudioURLs(audioURLs);
			}

			if (bodySegmentsStyle.equals("galleryPreview")) {
				String bodySegmentsGalleryPreviewId = request.getParameter("bodySegments[" + originalTextOrder + "].galleryPreviewId");
				block.setGalleryPreviewId(bodySegmentsGalleryPreviewId);
			}

			if (bodySegmentsStyle.equals("vid:onTop")) {
				String bodySegmentsVideoIds = request.getParameter("bodySegments[" + originalTextOrder + "].video");
				block.setVideoIds(bodySegmentsVideoIds.trim());
			}

			if (bodySegmentsStyle.equals("htm:onTop")) {
				String bodySegmentsVideoHTML = request.getParameter("bodySegments[" + originalTextOrder + "].html");
				block.setVideo(bodySegmentsVideoHTML);
			}
			block.setDisplayOptions(bodySegmentsStyle);

			String picId = request.getParameter("bodySegments[" + originalTextOrder + "].thumbnail.contentID");
			String picLink = request.getParameter("bodySegments[" + originalTextOrder + "].thumbnail.imagelink");
			if (!StringUtil.isNullOrEmpty(picId)) {
				block.setImageId(picId);
			}
			if (!StringUtil.isNullOrEmpty(picLink)) {
				block.setImageLink(picLink);
			}
		} else {
			// this block is a poll
			String pollId = request.getParameter("bodySegments[" + originalTextOrder + "].blockPollId");
			// A poll block without a poll id gets no content type or poll id, but still gets its
			// pre-jump flag and order.
			if (!StringUtil.isNullOrEmpty(pollId)) {
				if (pollType.equals("Rate it Poll")) {
					block.setContentType("rateItPollBlock");
					block.setText(text);
					block.setImageId(request.getParameter("bodySegments[" + originalTextOrder + "].thumbnail.contentID"));
				} else if (pollType.equals("Custom Poll")) {
					block.setContentType("customPollBlock");
				}
				block.setPollId(Integer.valueOf(pollId));
			}
		}

		block.setPreJump(prejump);
		block.setTextOrder(newTextOrder);
		return block;
	}

	/**
	 * Removes redundant break tags in text e.g., extra <br> between paragraphs
	 */
	private static String condenseBreakTags(String text) {
		//replace multiple consecutive breaked up paragraphs with single paragraphs
		return text.replaceAll(BREAKLINE + "\\s*(" + BREAKLINE + "\\s*)+", "</p><p>")
				//remove remaining <p><br/></p> paragraphs
				.replaceAll("<p>\\s*" + BREAKLINE + "\\s*</p>", "");
	}

	/**
	 * Saves custom properties to the DB based on the given HttpServletRequest
	 *
	 * @param request the HttpServletRequest
	 * @param id      the content ID of the content object
	 *
	 * @throws Exception
	 */
	public static void saveProperties(HttpServletRequest request, Integer id) throws Exception {

		// A null id saves nothing.
		if (id != null) {
			// Every field listed below gets an entry, with an empty list when its parameter is
			// blank.
			Map<String, List<FieldValue>> properties = new HashMap<String, List<FieldValue>>();

			// editorialrating, use option id
			properties = putOptionedValue(request, "movieGradeOption", "editorialrating", properties);

			// movietitle
			properties = putOptionlessValue(request, "movieTitle", "movietitle", properties);

			// extraimage, use contentId param
			properties = putOptionlessValue(request, "extraImage.contentID", "extraimage", properties);

			// externalmedia
			properties = putOptionlessValue(request, "mediaId", "externalmedia", properties);

			// mediaformat, use option id
			properties = putOptionedValue(request, "mediaFormat", "mediaformat", properties);

			// mediastill, use contentId param
			properties = putOptionlessValue(request, "thumbnail.still.contentID", "mediastill", properties);

			// section, use option id
			properties = putOptionedValue(request, "section", "section", properties);

			// adKeywords
			properties = putOptionlessValue(request, "adKeywords", "adkeywords", properties);

			// Vizrt Header
			properties = putOptionlessValue(request, "onAirTitle", "vizrtTitle", properties);

			List<FieldValue> mediaProps = new ArrayList<FieldValue>();
			String[] mediaTypes = request.getParameterValues("mediaType");

			// With no mediaType values, mediatype is saved as an empty list, and the video default
			// below is not applied.
			if (mediaTypes != null && mediaTypes.length > 0) {
				Field mediaTypeField = CustomFieldHelper.getFieldByName("mediatype");
				boolean isVideo = false;
				boolean isMovie = false;
				for (String mediaType : mediaTypes) {
					FieldValue mediaValue = new FieldValue();
					// A non-numeric value throws NumberFormatException.
					FieldOptions mediaOptionType = CustomFieldHelper.getFieldOptionById(new Integer(mediaType));
					if (mediaOptionType == null) {
						continue; // no such option
					}

					mediaValue.setFieldOptionsID(mediaOptionType.getFieldOptionsID());
					mediaValue.setField(mediaTypeField);
					mediaValue.setTextValue(mediaOptionType.getOptions());

					if (!isVideo && "video".equals(mediaOptionType.getOptions())) {
						isVideo = true;
					}

					if (!isMovie && "movie".equals(mediaOptionType.getOptions())) {
						isMovie = true;
					}

					mediaProps.add(mediaValue);
				}

				// if neither video nor movie was set (from the checkboxes), override with a default setting of video
				if (!isVideo && !isMovie) {
					FieldValue videoValue = new FieldValue();
					FieldOptions mediaVideoType = CustomFieldHelper.getFieldOptionByFieldAndOptionName(mediaTypeField.getFieldID(), "video");
					videoValue.setFieldOptionsID(mediaVideoType.getFieldOptionsID());
					videoValue.setField(mediaTypeField);
					videoValue.setTextValue(mediaVideoType.getOptions());
					mediaProps.add(videoValue);
				}
			}

			properties.put("mediatype", mediaProps);

			CustomFieldHelper.saveFieldValues(id, properties);
		}
	}

	/**
	 * Places a field value, not using the field option ID into the map
	 *
	 * @param request   the http request
	 * @param paramName the request parameter name
	 * @param fieldName the custom field name
	 * @param mapOfProps the map containing the properties
	 *
	 * @return the given map with the new property inside if necessary
	 *
	 * @throws Exception
	 */
	private static Map<String, List<FieldValue>> putOptionlessValue(HttpServletRequest request, String paramName, String fieldName, Map<String, List<FieldValue>> mapOfProps) throws Exception {
		String param = request.getParameter(paramName);
		List<FieldValue> props = new ArrayList<FieldValue>();

		if (!StringUtil.isNullOrEmpty(param)) {
			FieldValue value = new FieldValue();
			Field field = CustomFieldHelper.getFieldByName(fieldName);
			value.setField(field);
			value.setTextValue(param);
			value.setCreateDate(new Date());
			value.setLastModDate(new Date());
			props.add(value);
		}

		// The entry is always written, so a blank parameter replaces any earlier value for this
		// field with an empty list.
		mapOfProps.put(fieldName, props);
		return mapOfProps;
	}

	/**
	 * Places a field value, using the field option ID given in the request, into the map
	 *
	 * @param request   the http request
	 * @param paramName the request parameter name holding the field option ID
	 * @param fieldName the custom field name
	 * @param mapOfProps the map containing the properties
	 *
	 * @return the given map with the new property inside if necessary
	 *
	 * @throws Exception
	 */
	private static Map<String, List<FieldValue>> putOptionedValue(HttpServletRequest request, String paramName, String fieldName, Map<String, List<FieldValue>> mapOfProps) throws Exception {
		FieldValue value = new FieldValue();
		String param = request.getParameter(paramName);
		List<FieldValue> props = new ArrayList<FieldValue>();

		if (!StringUtil.isNullOrEmpty(param)) {
			Field field = CustomFieldHelper.getFieldByName(fieldName);

			// find the option by the given option ID
			FieldOptions option = CustomFieldHelper.getFieldOptionById(Integer.parseInt(param));
			if (option != null) {
				value.setField(field);
				value.setFieldOptionsID(option.getFieldOptionsID());
				value.setTextValue(option.getOptions());
				props.add(value);
			}
		}

		mapOfProps.put(fieldName, props);
		return mapOfProps;
	}

	/**
	 * Creates RelatedPostImpl objects and adds them to the story
	 *
	 * @param story   the story to add the related posts to
	 * @param content the array of related post content IDs
	 */
	public static void saveRelatedItems(BlogItemImpl story, String[] content) {
		if (content != null) {
			SortedSet<RelatedPostImpl> relatedPosts = new TreeSet<RelatedPostImpl>();
			for (int i = 0; i < content.length; i++) {
				RelatedPostImpl relPost = new RelatedPostImpl();
				relPost.setRelatedContentId(new Integer(content[i]));
				// The sequence number is the position in the request array. The TreeSet orders
				// posts by RelatedPostImpl's natural ordering and drops posts that compare equal.
				relPost.setSequenceNumber(i);
				relatedPosts.add(relPost);
				log.info("saveRelatedItems: Adding relatedpostid " + content[i] + " with sequence " + i);
			}
			for (RelatedPostImpl relPost : relatedPosts) {
				// This logs in set order, which can differ from the order in which posts were
				// added.
				log.info("saveRelatedItems: relatedPosts[" + relPost.getSequenceNumber() + "]=" + relPost.getRelatedContentId());
			}
			story.setRelatedItems(relatedPosts);
		}
	}

}
