/*
 * Composite cache key that orders by edition first and then by franchise key, using String natural
 * order. For example, ("uk","sports") sorts before ("us","news") because the editions already
 * differ.
 */
package com.tordaren.online.data.beans;

public class AdKeywordCacheKey implements Comparable {

    String edition;

    String franchiseKey;
    
    public AdKeywordCacheKey (String edition, String franchiseKey) {
        this.edition = edition;
        this.franchiseKey = franchiseKey;
    }
    
    public String getEdition() {
        return edition;
    }
    
    public String getFranchiseKey() {
        return franchiseKey;
    }
    
    /**
     * Changing either field on a key already stored in a TreeMap leaves the entry misplaced, so
     * later lookups may miss it.
     */
    public void setEdition(String edition) {
        this.edition = edition;
    }
    
    public void setFranchiseKey(String franchiseKey) {
        this.franchiseKey = franchiseKey;
    }
    
    public int compareTo(Object otherKey) {
        AdKeywordCacheKey other = (AdKeywordCacheKey)otherKey;
        int lastCmp = edition.compareTo(other.edition);
        return (lastCmp != 0 ? lastCmp : franchiseKey.compareTo(other.franchiseKey));
    }   
}
