/*
 * Passes SEO metadata lookups by section and subsection, by id and as a full list, and adds,
 * updates and deletes, straight to the SEO session. Any exception from the session reaches the
 * caller unchanged.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.dto.SEOMetaInfo;
import com.tordaren.online.ejb.remote.SessionFinder;

import java.util.ArrayList;

public class SEOHelper {

	public static SEOMetaInfo getSEOInfoBySectionAndSubsection(String section, String subsection) throws Exception {
		return SessionFinder.getSEOSession().getSEOInfoBySectionAndSubsection(section, subsection);
	}
	
	public static ArrayList<SEOMetaInfo> getSEOInfoList() throws Exception {
		return SessionFinder.getSEOSession().getSEOInfoList();
	}
	
	public static SEOMetaInfo getSEOInfoById(Integer id) throws Exception {
		return SessionFinder.getSEOSession().getSEOInfoById(id);
	}
	
	public static SEOMetaInfo addSEOMetaInfo(SEOMetaInfo seoMetaInfo) throws Exception
	{
		// The caller gets back whatever object the session returns, not necessarily the one passed
		// in.
		return SessionFinder.getSEOSession().addSEOMetaInfo(seoMetaInfo);
	}
	
	public static void deleteSEOMetaInfo(SEOMetaInfo seoMetaInfo) throws Exception
	{
		SessionFinder.getSEOSession().deleteSEOMetaInfo(seoMetaInfo);
	}
	
	public static void updateSEOMetaInfo(SEOMetaInfo seoMetaInfo) throws Exception
	{
		SessionFinder.getSEOSession().updateSEOMetaInfo(seoMetaInfo);
	}
}
