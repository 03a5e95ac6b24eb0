/*
 * Holds ad keyword lists in memory, one list per edition and franchise pair, in a TreeMap ordered
 * by AdKeywordCacheKey.compareTo. Every accessor first passes the franchise through
 * getFranchiseName, so a blank franchise reads and writes the "news" entry. Only setKeywords adds
 * entries. The single-item methods look up a stored list and then read or change the KeywordNode
 * at a position in it.
 */
package com.tordaren.online.data.beans;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

public class AdKeywordCache {

    /**
     * Lookups go through compareTo rather than equals, so edition and franchise must both be
     * non-null or the map throws NullPointerException.
     */
    SortedMap<AdKeywordCacheKey, ArrayList<KeywordNode>> keywordCache = new TreeMap<AdKeywordCacheKey, ArrayList<KeywordNode>>();

    public AdKeywordCache() {}

    /**
     * Returns the live map itself, the same one getCacheSortedMap returns, so changes made through
     * it alter the cache.
     */
    public SortedMap<AdKeywordCacheKey, ArrayList<KeywordNode>> getKeywordCache() {
        return keywordCache;
    }
    
    /**
     * Only null or whitespace-only input becomes "news". Other values come back untrimmed, so "
     * sports " and "sports" are different keys.
     */
    private String getFranchiseName(String franchise) {
        if (franchise == null || franchise.trim().equals("")) {
            franchise = "news";
        }
        return franchise;
    }

    public SortedMap<AdKeywordCacheKey, ArrayList<KeywordNode>> getCacheSortedMap() {
        return keywordCache;
    }
    
    /**
     * Takes franchise before edition, the reverse of every other accessor here.
     */
    public ArrayList<KeywordNode> getKeywords (String franchise, String edition) {
        // default to the franchise of news if left empty.
        return keywordCache.get(new AdKeywordCacheKey(edition, this.getFranchiseName(franchise)));
    }
    
    public void setKeywords(String edition, String franchise, ArrayList<KeywordNode> keywordList) {
        keywordCache.put(new AdKeywordCacheKey(edition, this.getFranchiseName(franchise)), keywordList);
    }

    /*
     * The edition cannot be null.
     * Edition default must be done prior to calling this method.
     */
    public String getSingleKeyword (String edition, String franchise, int index) {
        String retStr = null;
        // default to the franchise of news if left empty.
        ArrayList<KeywordNode> list = getKeywords(franchise, edition);
        if(list != null && !list.isEmpty()) {
        // A missing or empty list yields null, but an index outside a non-empty list throws
        // IndexOutOfBoundsException.
        KeywordNode node = list.get(index);
            if(node != null) {
                retStr = node.getKeyword();
            }
        }
        return retStr;
    }
    
    public void setSingleKeyword (String edition, String franchise, int index, String keyword) {
        ArrayList<KeywordNode> list = keywordCache.get(new AdKeywordCacheKey(edition, this.getFranchiseName(franchise)));
        if(list != null && !list.isEmpty()) {
            KeywordNode node = list.get(index);
            node.setKeyword(keyword);
        }
    }
    
    public long getKeywordID (String edition, String franchise, int index) {
        // -1 signals that no list or no node was found.
        long retValue = -1;
        // default to the franchise of news if left empty.
        ArrayList<KeywordNode> list = getKeywords(franchise, edition);
        if(list != null && !list.isEmpty()) {
            KeywordNode node = list.get(index);
            if(node != null) {
                retValue = node.getKeywordID();
            }
        }
        return retValue;
    }
    
    public void setKeywordID (String edition, String franchise, int index, String keywordID) {
        ArrayList<KeywordNode> list = keywordCache.get(new AdKeywordCacheKey(edition, this.getFranchiseName(franchise)));
        if(list != null && !list.isEmpty()) {
            KeywordNode node = list.get(index);
            // keywordID must be a decimal long. Long.parseLong throws NumberFormatException
            // otherwise, for example on "12a".
            node.setKeywordID(Long.parseLong(keywordID));
        }
    }
}
