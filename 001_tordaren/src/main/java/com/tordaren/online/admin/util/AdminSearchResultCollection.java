/*
 * Serializable holder for a list of admin search results plus a total match count. The two are set
 * independently, so the total need not equal the list's size.
 */
package com.tordaren.online.admin.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdminSearchResultCollection implements Serializable {

	private List results = new ArrayList();
	private long totalMatchCount = 0;

	private static final long serialVersionUID = 4285502247970800658L;

	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}
	public long getTotalMatchCount() {
		return totalMatchCount;
	}
	public void setTotalMatchCount(long totalMatchCount) {
		this.totalMatchCount = totalMatchCount;
	}
}
