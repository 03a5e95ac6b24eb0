/*
 * Holds two shared string keys, for content ID and edition.
 */
package com.tordaren.online.site.util;

public class ParamConstants {

	public static final String CONTENT_ID = "contentId";

	public static final String EDITION = "edition";

}
