/*
 * Static helper that forwards ad keyword lookups to the remote ad keyword session obtained from
 * SessionFinder, and saves keyword values through the admin session. The three load methods build
 * AdKeywordCache instances. For each franchise or site section of an edition, they fetch that
 * item's keywords by id and store them under the edition and the item's key. loadAllKeywordCache
 * merges the franchise and site section results for one edition, or for a fixed list of editions
 * when none is given. A failure to list franchises or sections is rethrown as an
 * IllegalStateException, while a failed keyword lookup yields null.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.AdKeywordCache;
import com.tordaren.online.data.beans.KeywordNode;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.SiteSection;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.site.exceptions.SessionFinderException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdKeywordHelper {
	private static Log log = LogFactory.getLog(AdKeywordHelper.class);
	
	
	/**
	 * Request a list of all available franchises
	 * @return ArrayList<FranchiseLU>
	 * @param String edition
	 * @throws Exception
	 */
	public static ArrayList<FranchiseLU> getFranchises(String edition) throws Exception {
		return SessionFinder.getAdKeywordSession().getFranchises(edition);
	}
	
	/**
	 * Request a list of all available site section headings
	 * @return ArrayList<SiteSection>
	 * @param String edition
	 * @throws Exception
	 */
	public static ArrayList<SiteSection> getSiteSections(String edition) throws Exception {
		return SessionFinder.getAdKeywordSession().getSiteSections(edition);
	}
	
	
	
	public static final char CATEGORY_FRANCHISE = 'f';
	public static final char CATEGORY_SITE_SECTION = 's';


	/**
	 * A SessionFinderException is logged at info level, its stack trace is printed, and the method
	 * returns null, so callers must accept a null list.
	 */
	public static ArrayList<String> getAdTypeHeadings(char category)
	{
		ArrayList<String> retList = null;
		
		try {
			retList = SessionFinder.getAdKeywordSession().getAdTypeHeadings(category);
		} catch (SessionFinderException e) {
			log.info("exception in getAdTypeHeading",e);

			e.printStackTrace();
		}

		return retList;
	}

	/**
	 * On SessionFinderException the stack trace is printed and null is returned instead of a
	 * display name.
	 */
	public static String getFranchiseDisplayName(String franchiseKey,
											String edition,
											char   category)
	{
		String retStr = null;
		try
		{
			retStr = SessionFinder.getAdKeywordSession().
						getFranchiseDisplayName(franchiseKey, 
												edition,
												category);
		}
		catch(SessionFinderException sfe)
		{
			sfe.printStackTrace();
		}
		return retStr;
	}

	
	/**
	 * Request a list of all available ad keyword values.
	 * @return ArrayList<KeywordNode>
	 * @param long franchiseID
	 * @param char category
	 * @param String edition
	 */
	public static ArrayList<KeywordNode> getAdKeywords(long franchiseID,
			char category,
			String edition) {
		ArrayList<KeywordNode> retList = null;

		try {
			retList = SessionFinder.getAdKeywordSession().getAdKeywords(franchiseID, category, edition);
		} catch (SessionFinderException e) {
			e.printStackTrace();
		}

		return retList;
	}

	
	/**
	 * A null edition loads all seven hard-coded editions in order. Each edition contributes two
	 * partial caches, whose maps are merged with putAll, so a later entry replaces an earlier one
	 * with an equal key.
	 */
	public static AdKeywordCache loadAllKeywordCache(String edition) {
		AdKeywordCache cache = new AdKeywordCache();
		if( edition==null ) {
			String []editions = new String[] {"us", "ca", "de", "fr", "it", "uk", "au"};
			for( String ed : editions ) {
				cache.getKeywordCache().putAll(AdKeywordHelper.loadFranchiseKeywordCache(ed).getKeywordCache());
				cache.getKeywordCache().putAll(AdKeywordHelper.loadSiteSectionKeywordCache(ed).getKeywordCache());
			}
		} else {
			cache.getKeywordCache().putAll(AdKeywordHelper.loadFranchiseKeywordCache(edition).getKeywordCache());
			cache.getKeywordCache().putAll(AdKeywordHelper.loadSiteSectionKeywordCache(edition).getKeywordCache());
		}
		return cache;
	}
	
	/**
	 * Any exception from getFranchises aborts the whole load as an IllegalStateException. Each
	 * franchise's keywords are then fetched using its numeric id and stored under its key.
	 */
	public static AdKeywordCache loadFranchiseKeywordCache(String edition) {
		AdKeywordCache cache = new AdKeywordCache();
		List<FranchiseLU> franchises = null;
		try {
			franchises = AdKeywordHelper.getFranchises(edition);
		} catch (Exception e) {
			throw new IllegalStateException("Could not load the franchises of edition " + edition, e);
		}
		for( FranchiseLU fl : franchises) {
			cache.setKeywords(edition, fl.getKey(), AdKeywordHelper.getAdKeywords(fl.getId().intValue(), AdKeywordHelper.CATEGORY_FRANCHISE, edition));
		}
		return cache;
	}
	
	/**
	 * Same shape as loadFranchiseKeywordCache, but keyed by site section key, and it queries
	 * keywords with CATEGORY_SITE_SECTION.
	 */
	public static AdKeywordCache loadSiteSectionKeywordCache(String edition) {
		List<SiteSection> siteSections = null;
		try {
			siteSections = AdKeywordHelper.getSiteSections(edition);	
		} catch (Exception e) {
			throw new IllegalStateException("Could not load the site sections of edition " + edition, e);
		}
		AdKeywordCache cache = new AdKeywordCache();
		for( SiteSection section : siteSections) {
			cache.setKeywords(edition, section.getSiteSectionKey(), AdKeywordHelper.getAdKeywords(section.getSiteSectionID().intValue(), AdKeywordHelper.CATEGORY_SITE_SECTION, edition));
		}
		return cache;
	}
	
	
	public static void saveKeyword(long id, String value) {
		com.tordaren.online.admin.ejb.remote.SessionFinder.getAdAdminSession().saveKeyword(id, value);
	}
}
