/*
 * Shared constants for the admin layer: the story node type name, content status labels, the
 * authoring cookie name, and the two authoring content types, each with an integer code and a text
 * description.
 */
package com.tordaren.online.admin;

public class AdminConstants {
    public static final String CRX_STORY_TYPE = "eol:Story";

    /* Content status values. */
    public static final String STATUS_DRAFT = "draft";
    public static final String STATUS_EDITED = "edited";
    public static final String STATUS_PUBLISHED = "published";
    public static final String STATUS_DELETED = "deleted";
    public static final String STATUS_HIDDEN = "hidden";
    /**
     * This status value contains a space, so comparisons must use the whole string.
     */
    public static final String STATUS_HIDDEN_EDITED = "hidden edited";
    /* supported authoring content types and their cookies. */
    public static final String AUTHORING_COOKIE = "eonlineAuthoringEdition";

    public static final int CONTENT_TYPE_BLOG_ITEM = 1;
    public static final int CONTENT_TYPE_SNIPE = 2;
    public static final String CONTENT_TYPE_BLOG_ITEM_DESC = "blogItem";
    public static final String CONTENT_TYPE_SNIPE_DESC = "snipe";
}
