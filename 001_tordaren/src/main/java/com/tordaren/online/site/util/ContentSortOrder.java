/*
 * Holds sort keys as string constants whose values differ from their names: MOST_POPULAR carries
 * "highestAvgRating" and E_MOST_POPULAR carries "highestERating", so matching must use the values.
 */
package com.tordaren.online.site.util;

public class ContentSortOrder {
	public static final String MOST_RECENT = "dateDesc";
	public static final String MOST_EMAILED = "mostEmailed";
	public static final String MOST_POPULAR = "highestAvgRating";
	public static final String MOST_COMMENTS = "mostComments";
	public static final String E_MOST_POPULAR = "highestERating";
	public static final String MOST_READ = "mostRead";
	public static final String MPAA_RATING = "mpaaRating";
	public static final String ALPHABETICAL = "alphabetical";
	public static final String CREATE_DATE = "dateCreated";
}
