/*
 * Defines five string constants naming content and poll-block types, such as BLOG_ITEM with the
 * value "blogItem".
 */
package com.tordaren.online.site.util;

public class ContentType {
	public static final String BLOG_ITEM = "blogItem";
	public static final String SNIPE = "snipe"; 
    public static final String FRONT_DOOR_STATIC = "frontDoorStatic";
    public static final String RATE_IT_POLL_BLOCK_TYPE = "rateItPollBlock";
    public static final String CUSTOM_POLL_BLOCK_TYPE = "customPollBlock";
}
