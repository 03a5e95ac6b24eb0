package com.tordaren.online.delegates;

import com.tordaren.online.data.beans.KeywordNode;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.SiteSection;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;

public class AdKeywordDataDelegate{
		
	String sql = null;
	Log log = LogFactory.getLog(AdKeywordDataDelegate.class);	

	public AdKeywordDataDelegate(){
		
	}
	
	/**
	 * Get list of all franchises for the given edition
	 * 
	 * @param edition
	 * @return ArrayList<FranchiseLU> list of franchises of the edition
	 */
	public ArrayList <FranchiseLU> getFranchises(String edition) {
		Query query = null;
		
		Session s = HibernateUtil.getInjectedSession();

		sql = "FROM FranchiseLU AS f WHERE f.editions.edition = :edition" + " and f.title <> 'Red Carpet'";
		log.info("getFranchises query: " + this.sql);
		query = s.createQuery(sql);
		query.setParameter("edition", edition);

		return (ArrayList<FranchiseLU>)query.list();
	}
	
	
	/**
	 * Get list of all active sections for the given edition, or of all editions if edition is null
	 * 
	 * @param edition
	 * @return ArrayList<SiteSection> list of active site sections
	 */
	public ArrayList <SiteSection> getSiteSections(String edition) {
		Query query = null;
		
		Session s = HibernateUtil.getInjectedSession();
		
		if (edition == null) {
			sql = "FROM SiteSection AS s where s.active = true";			
		} else {
			sql = "FROM SiteSection AS s WHERE s.editionID = " +
					"(SELECT e.id FROM EditionLU AS e WHERE e.edition = :edition) and s.active = true";
		}
		
		log.info("getSiteSections query: " + this.sql);
		query = s.createQuery(sql);
		if (edition != null) {
			query.setParameter("edition", edition);
		}

		return (ArrayList<SiteSection>)query.list();
	}
	

	
	/**
	 * Get list of all ad zone heading names plus their dimensions, in display order
	 * 
	 * @param category - 'f' for franchise, anything else for site section
	 * @return ArrayList<String> list of HTML headings for the ad code page
	 */
	public ArrayList <String> getAdTypeHeadings(char category) {
		Query query = null;
		String strCat = category=='f' ? "franchise" : "site" ;
		Session s = HibernateUtil.getInjectedSession();
		
		sql = "SELECT a.displayName || ' ' || a.dimension FROM AdType a where category = :category order by a.displayOrder";
		
		log.info("getAdTypeHeadings query: " + this.sql);
		query = s.createQuery(sql);
		query.setParameter("category", strCat);

		return (ArrayList<String>)query.list();
	}
	
	
	/**
	 * Get the display name of the franchise (or section) from the Key param
	 * 
	 * @param franchiseKey
	 * @param edition
	 * @param category - 'f' for franchise, anything else for site section
	 */
	public String getFranchiseDisplayName(String franchiseKey, String edition, char category) {
		Query query = null;
		
		Session s = HibernateUtil.getInjectedSession();
		
		if (category=='f') {
			sql = "SELECT f.title FROM FranchiseLU AS f WHERE f.editions.edition = :edition and f.key = :key";
		}
		else {
			sql = "select s.displayName FROM SiteSection AS s WHERE s.editionID = " +
					"(SELECT e.id FROM EditionLU e WHERE edition = :edition) and s.siteSectionKey=:key ";
		}
		log.info("getFranchiseDisplayName query: " + this.sql);
		query = s.createQuery(sql);
		query.setParameter("edition", edition);
		query.setParameter("key", franchiseKey);
		
		Object displayName = query.uniqueResult();
		return displayName == null ? null : displayName.toString();
	}
	
	/**
	 * Get all the keywords for the given franchise (or section) ID
	 * 
	 * @param franchiseID
	 * @param category - 'f' for franchise, anything else for site section
	 * @param edition
	 * @return ArrayList<KeywordNode> list of keyword nodes
	 */
	public ArrayList <KeywordNode> getAdKeywords(long franchiseID, char category, String edition) {
		Query query = null;
		long editionID = 0;
		StringBuffer strBuff = new StringBuffer();
		String tmpID = null;
		 
		Session s = HibernateUtil.getInjectedSession();
		
		sql = "select e.id from EditionLU AS e where edition = :edition";
		editionID = Long.valueOf(s.createQuery(sql).setParameter("edition", edition).uniqueResult().toString()).longValue();
		log.info("getAdKeywords query edition ID: " + editionID + "franchiseId:"+franchiseID);

		if (category == 'f') {
			tmpID = "franchiseID";
		}
		else {
			tmpID = "siteSectionID";
		}
		
		//Construct the query string. List of KeywordNodes will be sorted by display order
		strBuff.append("SELECT new com.tordaren.online.data.beans.KeywordNode" +
				"(w.adKeywordID, w.adKeywordValue, l.displayOrder) " +
				"FROM AdKeyword w, AdType l where w.");
		strBuff.append(tmpID);
		strBuff.append("= :franchiseID and w.editionID = :editionID ");
		strBuff.append("and w.adTypeID = l.adTypeID order by l.displayOrder");
		
		log.info("getAdKeywords query: " + strBuff.toString());
		 query = s.createQuery(strBuff.toString());
		 query.setParameter("franchiseID", franchiseID);
		 query.setParameter("editionID", editionID);
			
		 //three slots placed by the ad type display order, so a missing
		 //keyword leaves a null at its position
		List<KeywordNode> tmpList = new ArrayList<KeywordNode>(3);
		tmpList.add(0, null); 
		tmpList.add(1, null);
		tmpList.add(2, null);
		 for (KeywordNode node: (ArrayList<KeywordNode>)query.list()) {
		 	 tmpList.set(node.getDisplayOrder()-1, node);
		 }
	
		 return (ArrayList<KeywordNode>)tmpList;
	}
	
	public void saveKeyword(long id, String value) {
		Query query = null;

		Session sessionAuth = null;
		Session sessionStaging = null;
		 try {
			 sessionAuth = HibernateUtil.getSessionAuth();	
			 sessionStaging = HibernateUtil.getSessionStaging();
			
			String sql = "update AdKeyword a set a.adKeywordValue = :value where a.adKeywordID = :id";
				
			query = sessionAuth.createQuery(sql);
			query.setParameter("value", value);
			query.setParameter("id", id);

			query.executeUpdate();
				
			query = sessionStaging.createQuery(sql);
			query.setParameter("value", value);
			query.setParameter("id", id);
			
			query.executeUpdate();
				        				
		} catch (Exception e) {
			 log.error("Error creating saving to keyword id:" + id, e);
			 sessionAuth.flush();
			 sessionStaging.flush();
			 throw e;
		}
						
	}
	
	
}
