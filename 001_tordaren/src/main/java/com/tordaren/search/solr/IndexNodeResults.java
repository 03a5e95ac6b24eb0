package com.tordaren.search.solr;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of Solr hits: each hit maps a field name to its value as Solr stored it (a String, or a
 * List of Strings for a multi-valued field); numFound counts all matches, start is the first row.
 */
public class IndexNodeResults implements Serializable {

	private final long numFound;
	private final long start;
	private final List<Map<String, Object>> results;

	public IndexNodeResults(long numFound, long start, List<Map<String, Object>> results) {
		this.numFound = numFound;
		this.start = start;
		this.results = results;
	}

	public long getNumFound() {
		return numFound;
	}

	public long getStart() {
		return start;
	}

	public List<Map<String, Object>> getResults() {
		return results;
	}
}
