/*
 * Remote EJB contract for SEO meta records: lookup by section and subsection or by id, a full
 * listing, and add, update and delete. It is obtained via SessionFinder.getSEOSession.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.data.beans.dto.SEOMetaInfo;

import java.util.ArrayList;

import javax.ejb.Remote;

@Remote
public interface RemoteSEOSession {
	public SEOMetaInfo getSEOInfoBySectionAndSubsection(String section,String subSection);
	public ArrayList<SEOMetaInfo> getSEOInfoList();	
	public SEOMetaInfo getSEOInfoById(Integer id);
	public SEOMetaInfo addSEOMetaInfo(SEOMetaInfo metaInfo);
	public void deleteSEOMetaInfo(SEOMetaInfo metaInfo);
	public void updateSEOMetaInfo(SEOMetaInfo metaInfo);	
}
