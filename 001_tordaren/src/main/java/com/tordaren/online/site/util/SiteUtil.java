package com.tordaren.online.site.util;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.TextBlock;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.toolbox.CookieUtil;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.beans.ContentLinkBean;
import com.enetworks.eol.site.beans.ImageBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper methods for the site.
 */

public class SiteUtil {

	private static Log log = LogFactory.getLog(SiteUtil.class);

	/**
	 * Filled lazily without locking; concurrent first calls read the same property and store the
	 * same value.
	 */
	private static String translatedEditions = null;
	private static String englishEditions = null;
	/** retrieved from Properties file */
	private static String imagesUrl = null;
	/**
	 * Read when the class initializes, so first use of SiteUtil loads all properties; later
	 * changes are not seen.
	 */
	private static final String INVISIBLE_IMAGE_SRC = PropertiesUtil.getProperties().getProperty("images.defaultImage");
	public static String TOOLS_EDITION_COOKIE_SUFFIX ="AuthoringEdition";
	
	@Deprecated
	public static String getPathForContentType(String contentType, String domain, String edition){
		return ContentHome.getContentHomeByContentType(domain, edition, contentType);
	}
	
	@Deprecated
	public static String getPathForContentTypeCategories(String contentType, String domain, String edition){
		return ContentHome.getCategoryContentHomeByContentType(domain, edition, contentType);
	}
	
	
	@Deprecated
	public static String getPathForContentTypeFranchises(String contentType, String domain, String edition){
		return ContentHome.getFranchiseContentHomeByContentType(domain, edition, contentType);
	}
	
	@Deprecated
	public static String getPathForContentTypeSeparateFranchises(String contentType, String domain, String edition){
		return ContentHome.getSeparateFranchiseContentHomeByContentType(domain, edition, contentType);
	}
	
	@Deprecated
	public static String getPathForContentTypeRSSFeeds(String contentType, String domain, String edition){
		return ContentHome.getRSSFeedContentHomeByContentType(domain, edition, contentType);
	}
	/**
	 * Answers the question is this a translated, or English edition.
	 * 
	 * @param edition
	 *            just the key
	 * @return true if this is a translated, non-English edition.
	 */
	public static boolean isTranslatedEdition(String edition) {
		if (translatedEditions == null) {
			translatedEditions = PropertiesUtil.getProperties().getProperty("edition.translatedEditions");
		}
		// A substring test on the raw property value, not a match against separate entries.
		return translatedEditions.contains(edition);

	}

	/**
	 * simple path builder for getting an edition specific path. This prepends the domain ("EOL" if none is given) and
	 * the edition value to the path.
	 * 
	 * @param edition
	 *            Should be a value from the list of editions provided
	 * @param path
	 *            The rest of the URL
	 * @return An edition appropriate path (using passed in edition) Example: getPathForEdition("mom",
	 *         "Series/7a44afe-0-0-0/Stories/38086da-f-f-f") = EOL/mom/Series/7a44afe-0-0-0/Stories/38086da-f-f-f
	 */
	@Deprecated
	public static String getPathForEdition(String edition, String path) {
		return getPathForEdition(null, edition, path);
	}
	

	@Deprecated
	public static String getPathForEdition(String domain, String edition, String path) {
		// if for some reason, we don't have and edition, avoid a NPE
		if (StringUtil.isNullOrEmpty(edition)) {
			// A blank edition falls back to "edition.default" and a blank domain becomes "EOL".
			// Example: (null, "mom", "") gives "EOL/mom" with no trailing slash.
			edition = PropertiesUtil.getProperties().getProperty("edition.default");
		}
		
		if((domain == null)||(domain.length()==0))
		{
			
			domain = "EOL";
		}
		
		StringBuffer sb = new StringBuffer(domain);
		sb.append("/");
		sb.append(edition);

		if (path != null && path.length() > 0) {
			sb.append("/");
			sb.append(path);
		}

		log.info("================= getPathForEdition: " + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns the URL to the image.
	 * 
	 * @param imageBean
	 *            instance of an ImageBean from site.helpers
	 * @return the image source URL for this image
	 */
	public static String getImageSrc(ImageBean imageBean) {
		// An empty "images.host" leaves imagesUrl empty, so this lookup repeats on every call.
		if (StringUtil.isNullOrEmpty(imagesUrl)) {
			initImagesUrl();
		}
		String imgSrc = "";
		if (imageBean == null) {
			log.warn("SiteHelper.getImageSrc: A null was provided for the image bean. An empty string is being returned.");
			return "";
		}
		// Expired images resolve to the configured default image instead of their own file.
		if (imageBean.isExpired()) {
			log.warn("Image '" + imageBean.getContentID() + "' ('" + imageBean.getSource() + "') is expired. (Expired '" + imageBean.getExpirationDate() + "')");
			return INVISIBLE_IMAGE_SRC;
		}

		String filePath = imageBean.getFilePath().trim();
		String fileName = imageBean.getSource().trim();
		// Example: host "H", path "img/a", name "b.jpg" gives "H/img/a/b.jpg". Without a path the
		// result is "" with no host; without a name it is host plus path.
		if (!StringUtil.isNullOrEmpty(filePath)) {

			if (!filePath.startsWith("/")) {
				imgSrc = "/" + filePath;
			} else {
				imgSrc = filePath;
			}
			if (!StringUtil.isNullOrEmpty(fileName)) {
				imgSrc += "/" + fileName;
			} else {
				log.warn("SiteHelper.getImageSrc: Image File Name is empty or null. File Path:" + filePath + " Image UUID: " + imageBean.getContentID());
			}
			imgSrc = imagesUrl + imgSrc;

		} else {
			log.warn("SiteHelper.getImageSrc: Image File Path is empty or null. Image UUID." + imageBean.getContentID());
		}
		return imgSrc;

	}

	public static String buildPathForImage(String path) {
		// The fixed host prefix is added only when missing, so passing a result back in does not
		// double it. Null gives "".
		if (path != null) {
			String prefix = "http://cache.portal.example";
			if (!path.startsWith(prefix)) {
				return prefix + path;
			} else {
				return path;
			}
		}
		return "";

	}

	/**
	 * Never leaves imagesUrl null, so concatenation in getImageSrc never inserts the text "null".
	 */
	private static void initImagesUrl() {
		Properties localProps = PropertiesUtil.getProperties();
		if (localProps != null) {
			imagesUrl = localProps.getProperty("images.host");
			if (imagesUrl == null) {
				imagesUrl = "";
			}
		} else {
			imagesUrl = "";
		}
	}

	/**
	 * takes in the request and cookie name. returns the value of the cookie that matches that name.
	 * 
	 * @deprecated use CookieUtil
	 * @param request
	 *            Servlet request
	 * @param name
	 *            Name of cookie
	 * @return the value of the cookie as a string
	 */
	@Deprecated
	public static String getCookie(HttpServletRequest request, String name) {
		return CookieUtil.getCookie(request, name);
	}

	/**
	 * Sets the cookie with the identified information.
	 * 
	 * @deprecated use CookieUtil
	 * @param response
	 *            response object
	 * @param name
	 *            the cookie name
	 * @param value
	 *            the cookie value
	 * @param domain
	 *            textual domain name, null will modify current host
	 * @param path
	 *            context url, null will apply to all paths
	 * @param expire
	 *            expiration date in seconds
	 */
	@Deprecated
	public static void setCookie(HttpServletResponse response, String name, String value, String domain, String path, int expire) {
		CookieUtil.setCookie(response, name, value, domain, path, expire);
	}

	/**
	 * The cookie name carries the host name, so each host keeps its own authoring edition. Null
	 * domain and path are passed through.
	 */
	public static void setToolsEditionCookie(HttpServletResponse response,String hostname, String edition) {
		// set cookie rule
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Absolute time one day ahead in seconds since the epoch; for example, 1,000,000,000,000
		// ms now becomes 1,000,086,400.
		Long expire = new Long(c.getTimeInMillis() / 1000);
		CookieUtil.setCookie(response, getToolsCookieName(hostname), edition, null, null, expire.intValue());
		
	}

	/**
	 * Example: "www" gives "wwwAuthoringEdition".
	 */
	public static String getToolsCookieName(String hostname) {
		return hostname+TOOLS_EDITION_COOKIE_SUFFIX;
	}
	
	public static void setEditionCookie(HttpServletResponse response,String edition) {
		// set cookie rule
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		Long expire = new Long(c.getTimeInMillis() / 1000);
		// Unlike the tools cookie, this one has a fixed name and an explicit domain.
		CookieUtil.setCookie(response, "edition", edition, "portal.example", null, expire.intValue());
	}
	
	
	
	
	
	@Deprecated
	public static String generateXPATHCond(String name, String cond, String[] values) {
		// Each value adds cond plus a clause, then the leading cond is cut off. Example: name
		// "id", cond "or", values {"a","b"} gives " (@id = 'a') or (@id = 'b') ". No values gives
		// ""; values must not be null.
		StringBuffer condQS = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			condQS.append(cond + " (@" + name + " = '" + makeSafe(values[i]) + "') ");
		}
		return condQS.length() > 0 ? condQS.toString().substring(cond.length()) : "";
	}

	@Deprecated
	public static String generateNotXPATHCond(String name, String cond, String[] values) {
		// Same shape as generateXPATHCond, but each clause uses "!=".
		StringBuffer condQS = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			condQS.append(cond + " (@" + name + " != '" + makeSafe(values[i]) + "') ");
		}
		return condQS.length() > 0 ? condQS.toString().substring(cond.length()) : "";
	}

	/**
	 * Returns true if the edition is not in the list of translated editions.
	 * 
	 * @param edition
	 *            the edition key
	 * @return true for an English edition
	 */
	public static Boolean isEnglishEdition(String edition) {
		// Same substring test as isTranslatedEdition, but the property is read on every call
		// instead of from the cached field.
		return PropertiesUtil.getProperties().getProperty("edition.translatedEditions").indexOf(edition) == -1;
	}

	/**
	 * Simple filter for quote characters: double quotes become "?" (question mark) and a single quote is replaced by
	 * a backslash followed by two single quotes.
	 * 
	 * @param searchTerm
	 *            search term
	 * @return a safe version of the above, for use in the XPath conditions
	 */
	@Deprecated
	private static String makeSafe(String searchTerm) {
		if (searchTerm != null) {
			// Apostrophes are handled first. Example: O'Brien becomes O\''Brien.
			return searchTerm.replaceAll("'", "\\\\''").replaceAll("\"", "?");
		}
		return "";

	}

	/*
	 * helper method for checking if an article has a video block in its body
	 */
	public static boolean hasVideoBlock(StoryBean story) {
		// True at the first body block with a non-empty external video list; every segment must be
		// a TextBlock.
		if (story != null && story.getBodySegments() != null) {
			Iterator it = story.getBodySegments().iterator();
			while (it.hasNext()) {
				TextBlock tb = (TextBlock) it.next();
				if (tb.getExternalVideoResources() != null && (!tb.getExternalVideoResources().isEmpty()))
					return true;
			}
		}
		return false;
	}

	/*
	 * null-safe String converter
	 */
	@Deprecated
	public static String toString(Object obj) {
		return ObjectUtil.toString(obj);
	}

	/*
	 * takes the entire content list and extracts only videoless stories
	 */
	public static List<StoryBean> getVideolessStories(List<StoryBean> stories) {
		return getNVideolessStories(stories, Integer.MAX_VALUE);
	}

	/*
	 * returns at most limit stories, in list order, none of which have video blocks
	 */
	public static List<StoryBean> getNVideolessStories(List<StoryBean> stories, int limit) {
		List<StoryBean> videoless = new ArrayList<StoryBean>();
		// Once the limit is reached the remaining stories are skipped without a video check. A
		// limit of zero or less gives an empty list; stories must not be null.
		for (StoryBean s : stories)
			if (videoless.size() < limit && !hasVideoBlock(s))
				videoless.add(s);
		return videoless;
	}

	public static ContentLinkBean getTranslatedItem(ContentLinkBean story, String edition) {
		// A null story or edition returns null without asking the story.
		if (story == null || edition == null) {
			return null;
		}
		return story.getTranslationContent(edition);
	}

	public static String getTranslatedEditions() {
		// Same lazy, unsynchronized cache as in isTranslatedEdition.
		if (translatedEditions == null)
			translatedEditions = PropertiesUtil.getProperties().getProperty("edition.translatedEditions");
		return translatedEditions;
	}

	public static String getEnglishEditions() {
		if (englishEditions == null)
			englishEditions = PropertiesUtil.getProperties().getProperty("edition.englishEditions");
		return englishEditions;
	}

	public static void setFranchiseNameAndKey(HttpServletRequest request, StoryBean item) {
		// Only the first franchise is used. With none, both attributes are set to null, which the
		// servlet API treats as removing them.
		Iterator it = item.getFranchises().iterator();
		if (it.hasNext()) {
			FranchiseLU f = (FranchiseLU) it.next();
			request.setAttribute("franchiseKey", f.getKey());
			request.setAttribute("franchiseName", f.getName());
		} else {
			request.setAttribute("franchiseKey", null);
			request.setAttribute("franchiseName", null);
		}
	}
	
}
