/*
 * Serializable holder pairing one keyword's id and text with its position in the slot. The id and
 * text can be changed after construction, but the display order is fixed once built.
 */
package com.tordaren.online.data.beans;

import java.io.Serializable;

/**
 * One ad keyword of an ad slot: its id, its value and the slot's display order (1-based).
 */
public class KeywordNode implements Serializable {

    private static final long serialVersionUID = -6373517427166370386L;

    private long keywordID;
    private String keyword;
    private int displayOrder;

    /**
     * Parameter names differ from the fields: adKeywordID is stored in keywordID and
     * adKeywordValue in keyword.
     */
    public KeywordNode(long adKeywordID, String adKeywordValue, int displayOrder) {
        this.keywordID = adKeywordID;
        this.keyword = adKeywordValue;
        this.displayOrder = displayOrder;
    }

    public long getKeywordID() {
        return keywordID;
    }

    public void setKeywordID(long keywordID) {
        this.keywordID = keywordID;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
