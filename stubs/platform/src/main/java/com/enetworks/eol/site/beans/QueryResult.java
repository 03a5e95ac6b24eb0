/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of node UUIDs and the number of all matches. */
public class QueryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> results = new ArrayList<String>();
    private long totalResults;

    public List<String> getResults() {
        return results;
    }

    public void setResults(List<String> results) {
        this.results = results;
    }

    public long getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(long totalResults) {
        this.totalResults = totalResults;
    }
}
