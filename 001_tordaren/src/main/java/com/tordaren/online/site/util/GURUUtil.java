package com.tordaren.online.site.util;

import com.tordaren.online.data.beans.ListBlogItem;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.toolbox.StringUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GURUUtil {
	static Log log = LogFactory.getLog(GURUUtil.class);

	/**
	 * Property names passed as propName to getProperty.
	 */
	public static final String EXTERNAL_MEDIA = "externalmedia";
	public static final String EDITORIAL_RATING = "editorialrating";
	public static final String SECTION = "section";
	public static final String GENRE = "genre";
	public static final String MEDIA_TYPE = "mediatype";
	public static final String MEDIA_FORMAT = "mediaformat";
	public static final String MEDIA_STILL = "mediastill";
	public static final String AD_KEYWORDS ="adkeywords";
	public static final String EXTRA_IMAGE = "extraimage";
	public static final String MOVIE_TITLE = "movietitle";
	public static final String ON_AIR_TITLE = "vizrtTitle";

	/**
	 * Retrieves the Property List for the specified StoryBean from the GURU content. If either story bean or property name are null or empty,
	 * then this simply returns null, instead of throwing an error.
	 * 
	 * @param sb
	 *            StoryBean
	 * @param propName
	 *            The name of the property as it appears in the GURU XML file.
	 * @return list of story element Field/Value entries, matching the property name, or null.
	 * @throws Exception
	 */
	public static List<FieldValue> getProperty(StoryBean sb, String propName) throws Exception {
		// The result is null, not an empty list, when the guard trips, so callers must check for
		// null.
		if (sb == null || StringUtil.isNullOrEmpty(propName))
			return null;

		return sb.getProperty(propName);

	}

	/**
	 * Same guard as getProperty, applied to a ListBlogItem instead of a StoryBean.
	 */
	public static List<FieldValue> getPropertyFromListItem(ListBlogItem sb, String propName) throws Exception {
		if (sb == null || StringUtil.isNullOrEmpty(propName))
			return null;

		return sb.getProperty(propName);

	}

}
