/*
 * Reads display options, which are either whole flags such as "pic:onLeft" or "key=value" entries,
 * from a list or from one semicolon-separated string. The private getDisplayOption finds the first
 * entry starting with a key and strips "key=". The public getters for editions, franchise and
 * banner then cut up to the first "=" again. Flag checks on a TextBlock go through
 * hasDisplayOption, and getIndexOfLastPreJumpBlock walks a story's body segments by their pre-jump
 * flag.
 */
package com.tordaren.online.site.util;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.TextBlock;
import com.tordaren.online.toolbox.StringUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DisplayOptionsUtil {
    private static Log log = LogFactory.getLog(DisplayOptionsUtil.class);

    public static final String BANNER = "banner";
    public static final String ALERT = "alert";
    public static final String EXCLUDE_FROM_EDITIONS = "excludeFromEditions";
    public static final String RESCTRICT_TO_EDITION = "restrictToEdition";
    public static final String POLL_ID = "pollID";
    public static final String PHANTOM_FRANCHISE = "phantomFranchise";
    public static final String TEXT_ONLY = "txt:only"; 
    public static final String PICTURE_ON_TOP = "pic:onTop";  
    public static final String PICTURE_ON_LEFT = "pic:onLeft";
    public static final String PICTURE_ON_RIGHT = "pic:onRight";  
    public static final String VIDEO_ON_TOP = "vid:onTop";  
    public static final String AUDIO_URL = "audio URL";
    public static final String HTML_ON_TOP = "htm:onTop";  
    
    public static final String PRE_JUMP_BLOCK = "preJump";
    public static final String POST_JUMP_BLOCK = "postJump";
    public static final String GALLERY_PREVIEW = "galleryPreview";
    
	public static final String STEAL = "steal";
	public static final String SPLURGE = "splurge";
	
	public static String getRestrictToEdition(List<String> displayOptions){
		//this is how #restrictToEdition# is displayed in displayOptions "restrictToEdition=edition1"
		String editions = getDisplayOption(RESCTRICT_TO_EDITION, displayOptions);
		if (!StringUtil.isNullOrEmpty(editions)) {
			// With "restrictToEdition=ed1", getDisplayOption already returns "ed1", which holds no
			// "=", so substring(0) keeps it. A value such as "a=b" comes back as "b". A bare
			// "restrictToEdition" entry with no "=" comes back unchanged as "restrictToEdition".
			return editions.substring(editions.indexOf("=")+1);
		}
		return editions;
	}
	
	public static String getExcludeFromEditions(List<String> displayOptions){
		//this is how #excludeFromEditions# is displayed in displayOptions "excludeFromEditions=edition1,edition2"
		String editions = getDisplayOption(EXCLUDE_FROM_EDITIONS, displayOptions);
		if (!StringUtil.isNullOrEmpty(editions)) {
			// For "excludeFromEditions=ed1,ed2" this returns "ed1,ed2" as one string; splitting on
			// commas is left to the caller.
			return editions.substring(editions.indexOf("=")+1);
		}
		return editions;
	}
	
	public static String getPhantomFranchise(List<String> displayOptions){
		String franchise = getDisplayOption(PHANTOM_FRANCHISE, displayOptions);
		if (!StringUtil.isNullOrEmpty(franchise)) {
			return franchise.substring(franchise.indexOf("=")+1);
		}
		return franchise;
	}	
	
	public static String getBanner(String displayOptions) {
		// This overload takes the options joined by semicolons: "alert=x;banner=top" gives "top".
		String banner = DisplayOptionsUtil.getDisplayOption(BANNER, displayOptions);
		if (!StringUtil.isNullOrEmpty(banner)) {
			return banner.substring(banner.indexOf("=")+1);
		}
		return banner;
	}
	
	public static String getBanner(List<String> displayOptions) {
		String banner = DisplayOptionsUtil.getDisplayOption(BANNER, displayOptions);
		if (!StringUtil.isNullOrEmpty(banner)) {
			return banner.substring(banner.indexOf("=")+1);
		}
		return banner;
	}
	
	private static String getDisplayOption(String targetDisplayOption, String displayOptions) {
		// Null or empty input returns "" without a search.
		return !StringUtil.isNullOrEmpty(displayOptions) ? getDisplayOption(targetDisplayOption, Arrays.asList(displayOptions.split(";"))) : "";
	}
	
	/**
	 * Tries to pull out a display option from a list. 
	 *  
	 * @param targetDisplayOption - the option to look for
	 * @param displayOptions -  list of display options
	 * @return the desired display option, if present, or an empty string
	 */
	private static String getDisplayOption(String targetDisplayOption, List<String> displayOptions) {
		// A null or empty list, or no match, returns "", never null.
		if (displayOptions != null && !displayOptions.isEmpty()) {
			for (String option : displayOptions) {
				// Matching is by prefix and the first hit wins, so key "banner" would also take an
				// entry like "bannerX=1". Replace then removes every "banner=" in that entry, not
				// only the leading one.
				if (option.startsWith(targetDisplayOption)) {
					return option.replace(targetDisplayOption+"=", "");
				}
			}
		}
			
		return "";
	}
	public static boolean hasDisplayOption(TextBlock textBlock, String string){
		// A null block or null options answer false instead of throwing.
		if (textBlock!=null && textBlock.getDisplayOptions() != null){
			return textBlock.getDisplayOptions().contains(string);	
		}
		return false;
	}
	
	public static String getDisplayOption(TextBlock textBlock, String string){
		if (textBlock!=null && textBlock.getDisplayOptions() != null){
			return getDisplayOption(string, textBlock.getDisplayOptions());	
		}
		return "";
	}
	
	public static String getPicPlacement(TextBlock textBlock){
		// Checked left, then right, then top, so a block flagged both left and top reports "left";
		// no flag gives "".
		if (hasDisplayOption(textBlock, PICTURE_ON_LEFT)) {
			return "left";
		} else if (hasDisplayOption(textBlock, PICTURE_ON_RIGHT)) {
			return "right";
		} else if (hasDisplayOption(textBlock, PICTURE_ON_TOP)) {
			return "top";
		}
		return "";
	}
	
	@Deprecated
	public static String getArchivePicPlacement (com.enetworks.eol.site.beans.TextBlock textBlock) {
		
		// Unlike getPicPlacement this has no null guard, so textBlock must not be null. A
		// placement counts when getDisplayOption returns a non-empty result for its key.
		if (!StringUtil.isNullOrEmpty(getDisplayOption(DisplayOptionsUtil.PICTURE_ON_LEFT, textBlock.getDisplayOptions()))) {
			return "left";
		} else if (!StringUtil.isNullOrEmpty(getDisplayOption(DisplayOptionsUtil.PICTURE_ON_RIGHT, textBlock.getDisplayOptions()))) {
			return "right";
		} else if (!StringUtil.isNullOrEmpty(getDisplayOption(DisplayOptionsUtil.PICTURE_ON_TOP, textBlock.getDisplayOptions()))) {
			return "top";
		}
		return "";
	}

	public static boolean isTextOnly(TextBlock textBlock){
		return hasDisplayOption(textBlock, TEXT_ONLY);
	}
	
	public static boolean isPictureOnTop(TextBlock textBlock){
		return hasDisplayOption(textBlock, PICTURE_ON_TOP);
	}
	
	public static boolean isPictureOnLeft(TextBlock textBlock){
		return hasDisplayOption(textBlock, PICTURE_ON_LEFT);
	}
	
	public static boolean isPictureOnRight(TextBlock textBlock){
		return hasDisplayOption(textBlock, PICTURE_ON_RIGHT);
	}
	
	public static boolean isVideoOnTop(TextBlock textBlock){
		return hasDisplayOption(textBlock, VIDEO_ON_TOP);
	}
	
	public static boolean isAudioURL(TextBlock textBlock){
		return hasDisplayOption(textBlock, AUDIO_URL);
	}

	public static boolean isHtmlOnTop(TextBlock textBlock){
		return hasDisplayOption(textBlock,  HTML_ON_TOP);
	}
	@Deprecated
	public static boolean isPreJump(com.enetworks.eol.site.beans.TextBlock textBlock){
		return !StringUtil.isNullOrEmpty(getDisplayOption(PRE_JUMP_BLOCK, textBlock.getDisplayOptions()));
	}
	
	@Deprecated
	public static boolean isPostJump(com.enetworks.eol.site.beans.TextBlock textBlock){
		// Post-jump here means the pre-jump option is absent; the POST_JUMP_BLOCK value is not
		// looked up.
		return StringUtil.isNullOrEmpty(getDisplayOption(PRE_JUMP_BLOCK, textBlock.getDisplayOptions()));
	}	
	
	public static boolean isGalleryPreview(TextBlock textBlock){
		return hasDisplayOption(textBlock, DisplayOptionsUtil.GALLERY_PREVIEW);
	}
	
	/**
	 * @param story
	 * @return index of last pre-jump block
	 */
	public static int getIndexOfLastPreJumpBlock(StoryBean story) {
		// Walks the segments in iteration order up to the first block that is not pre-jump and
		// returns the index before it. With pre, pre, post it returns 1, and with three pre-jump
		// blocks it returns 2 at the last one. A first block that is not pre-jump gives -1, and an
		// empty set skips the loop and returns size-1, also -1.
		int i = 0;
		for (Iterator storyContent = story.getBodySegments().iterator(); storyContent.hasNext();) {
			TextBlock textBlock = (TextBlock)storyContent.next();
			if (!textBlock.isPreJump()) {
				return i-1;
			}
			if (i == story.getBodySegments().size()-1) {
				return i;
			}
			i++;
		}
		
		return story.getBodySegments().size()-1;
	}
	
	public static String getAlert(List<String> displayOptions) {
		// Returns the text after "alert=" with no second cut at "=", unlike getBanner, or "" when
		// no alert entry is present.
		return DisplayOptionsUtil.getDisplayOption(ALERT, displayOptions);
	}
}
