/*
 * Remote EJB contract for site sections, ad-type headings, ad keyword nodes, franchise display
 * names and franchises. SessionFinder.getAdKeywordSession looks it up under
 * AdKeywordSessionEJB/remote, and callers invoke these methods on the returned proxy.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.data.beans.KeywordNode;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.SiteSection;

import java.util.ArrayList;

import javax.ejb.Remote;

@Remote
public interface RemoteAdKeywordSession {

	public ArrayList<SiteSection> getSiteSections(String siteName);
	public ArrayList<String> getAdTypeHeadings(char adType);
	public ArrayList<KeywordNode> getAdKeywords(long franchiseId, char adType, String edition);
	public String getFranchiseDisplayName(String unixFrnshName, String edition, char adType);
	public ArrayList<FranchiseLU> getFranchises(String siteName);
	
}
