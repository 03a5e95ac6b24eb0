/*
 * Serializable holder of archive-query filters, with a getter and setter per field and no
 * validation. Most filters are strings, including lists such as franchises, categories and
 * statuses whose format is left to the query helper. The three optional flags are Boolean so a
 * reader can tell unset (null) from false, while admin folds null into false.
 */
package com.tordaren.online.data.beans.dto;

import java.io.Serializable;

/**
 * Filters of a story-archive query, read by BlogQueryHelper.getStoryArchiveQuery. admin is false
 * when never set; newsletter, rssFeed and sortAsc stay null when never set.
 */
public class QueryParamsDTO implements Serializable {

    private static final long serialVersionUID = -2391807541309215474L;

    /**
     * String filters are stored as given, so an empty string and null stay distinct values to
     * whatever reads them.
     */
    private String franchises;
    private String categories;
    private String contentType;
    private String notContentType;
    private String edition;
    private String author;
    private String statuses;
    private String notStatuses;
    private String filterType;
    private String filterKeyword;
    /**
     * Dates are kept as text rather than Date, so parsing them and choosing their format are left
     * to the code that builds the query.
     */
    private String filterDateAfter;
    private String filterDateBefore;
    private String filterDateType;
    private String banner;
    private String rssFeeds;
    private String sortBy;
    /**
     * Primitive, so isAdmin never returns null, unlike the Boolean getters below.
     */
    private boolean admin;
    private Boolean newsletter;
    private Boolean rssFeed;
    private Boolean sortAsc;

    public QueryParamsDTO() {
    }

    public String getFranchises() {
        return franchises;
    }

    public void setFranchises(String franchises) {
        this.franchises = franchises;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getNotContentType() {
        return notContentType;
    }

    public void setNotContentType(String notContentType) {
        this.notContentType = notContentType;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getStatuses() {
        return statuses;
    }

    public void setStatuses(String statuses) {
        this.statuses = statuses;
    }

    public String getNotStatuses() {
        return notStatuses;
    }

    public void setNotStatuses(String notStatuses) {
        this.notStatuses = notStatuses;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterKeyword() {
        return filterKeyword;
    }

    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    public String getFilterDateAfter() {
        return filterDateAfter;
    }

    public void setFilterDateAfter(String filterDateAfter) {
        this.filterDateAfter = filterDateAfter;
    }

    public String getFilterDateBefore() {
        return filterDateBefore;
    }

    public void setFilterDateBefore(String filterDateBefore) {
        this.filterDateBefore = filterDateBefore;
    }

    public String getFilterDateType() {
        return filterDateType;
    }

    public void setFilterDateType(String filterDateType) {
        this.filterDateType = filterDateType;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getRssFeeds() {
        return rssFeeds;
    }

    public void setRssFeeds(String rssFeeds) {
        this.rssFeeds = rssFeeds;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Takes a Boolean so a nullable value can be passed straight through: null and FALSE both
     * store false, and only TRUE stores true.
     */
    public void setAdmin(Boolean admin) {
        this.admin = (admin != null) && admin.booleanValue();
    }

    /**
     * Returns Boolean, so unboxing the result into a plain boolean throws NullPointerException
     * when the flag was never set.
     */
    public Boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }

    /**
     * Same null case as isNewsletter: guard before unboxing.
     */
    public Boolean isRssFeed() {
        return rssFeed;
    }

    public void setRssFeed(Boolean rssFeed) {
        this.rssFeed = rssFeed;
    }

    /**
     * Null means no order was chosen, which is distinct from false; any reader must pick its own
     * default.
     */
    public Boolean isSortAsc() {
        return sortAsc;
    }

    public void setSortAsc(Boolean sortAsc) {
        this.sortAsc = sortAsc;
    }
}
