/*
 * Reads and writes franchise and edition records through HQL on the session from getSessionAuth.
 * saveFranchise attaches the named edition to a franchise, then updates it or inserts it after a
 * duplicate-title check. publishFranchise loads a franchise from that session and marks it
 * published. It copies the franchise into Publish* objects with cloneFranchise and saves the copy
 * on the staging session, flushing both sessions.
 */
package com.tordaren.online.delegates;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.publish.PublishEditionLU;
import com.tordaren.online.data.publish.PublishFranchiseLU;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;

public class FranchiseDelegate {

	Log log = LogFactory.getLog(FranchiseDelegate.class);
	
	
	public ArrayList<FranchiseLU> getFranchises(String editionName){
		String sql = null;
		Query query = null;
		Session s = null;

		s = HibernateUtil.getSessionAuth();
		// A null edition name returns every franchise; otherwise only franchises linked to that
		// edition through the editions association are returned.
		if(editionName == null){
			sql = "FROM FranchiseLU";
		}else{
			sql = "FROM FranchiseLU AS f WHERE f.editions.edition = :edition";
		}
		log.info("getFranchises query: "+sql);
		query = s.createQuery(sql);
		if(editionName != null){
			query.setParameter("edition", editionName);
		}
		return (ArrayList)query.list();
	}
	
	public FranchiseLU getFranchise(long franchiseId){
		String sql = null;
		Query query = null;
		Session s = null;

		s = HibernateUtil.getSessionAuth();
		
		// The numeric id is concatenated into the HQL. uniqueResult gives null when no row matches
		// and throws when more than one does.
		sql = "FROM FranchiseLU AS f WHERE f.id =" + franchiseId;
		
		log.info("getFranchises query: "+sql);
		query = s.createQuery(sql);
		return (FranchiseLU)query.uniqueResult();
	}

	public ArrayList<EditionLU> getEditions(String editionName){
		String sql = null;
		Query query = null;
		Session s = null;

		s = HibernateUtil.getSessionAuth();
		if(editionName == null){
			sql = "FROM EditionLU";
		}else{
			sql = "FROM EditionLU AS f WHERE f.edition = :edition";
		}
		log.info("getEditions query: "+sql);
		query = s.createQuery(sql);
		if(editionName != null){
			query.setParameter("edition", editionName);
		}
		return (ArrayList)query.list();
	}
	
	public ArrayList<EditionLU> getEditions(long editionId){
		String sql = null;
		Query query = null;
		Session s = null;

		s = HibernateUtil.getSessionAuth();
		// An id of 0 means no filter, so all editions are returned.
		if(editionId == 0){
			sql = "FROM EditionLU";
		}else{
			sql = "FROM EditionLU AS f WHERE f.editionId =" + editionId;
		}
		log.info("getEditions query: "+sql);
		query = s.createQuery(sql);
		return (ArrayList)query.list();
	}
	
	/**
	 * Returns true only when inserting would duplicate a title already in that edition; false
	 * otherwise. An error is logged and thrown.
	 */
	public boolean saveFranchise(FranchiseLU franchiseLu, String edition) {
		String sql = null;
		Query query = null;
		boolean isDuplicate = false;
		Session sessionAuth = null;

		try{
			sessionAuth = HibernateUtil.getSessionAuth();
			
			sql = "FROM EditionLU as e WHERE e.edition = :edition";
			query = sessionAuth.createQuery(sql);
			query.setParameter("edition", edition);
			// The edition is looked up and attached before the id check, so both the update and
			// the insert carry it. If no edition has that name, uniqueResult yields null and that
			// null is what gets added.
			EditionLU editionLu = (EditionLU)query.uniqueResult();
			franchiseLu.addEdition(editionLu);
			
			// A positive id marks an existing row, which is updated without any duplicate check;
			// any other id goes down the insert path.
			if(franchiseLu.getId().intValue() > 0){
				sessionAuth.update(franchiseLu);
			}else{
				//check for duplicate
				sql = "FROM FranchiseLU as e WHERE e.title = :franchiseName and e.editions.edition = :edition";
				query = sessionAuth.createQuery(sql);
				query.setParameter("franchiseName", franchiseLu.getTitle());
				query.setParameter("edition", edition);
				
				// The insert happens only when no franchise with the same title exists in that
				// edition; otherwise nothing is written and true is returned.
				if(query.uniqueResult() == null){
					sessionAuth.save(franchiseLu);
				}else{
					isDuplicate = true;
				}
			}
		}catch(Exception e){
			log.error("Error saving franchise", e);
			throw e;
		}
		return isDuplicate;
	}

	
	public void publishFranchise(int franchiseId) {
		Session sessionAuth = HibernateUtil.getSessionAuth();
		Session sessionStaging = HibernateUtil.getSessionStaging();
		log.info("publishing franchise id=" + franchiseId);
		
		try{
		
			FranchiseLU oldFran = new FranchiseLU();
			// The status is set before cloning so the staging copy also carries "published".
			sessionAuth.load(oldFran, franchiseId);
			oldFran.setStatus("published");
			PublishFranchiseLU newFran = cloneFranchise(oldFran);
			
			sessionAuth.saveOrUpdate(oldFran);
			sessionStaging.saveOrUpdate(newFran);
			
			sessionAuth.flush();
			sessionStaging.flush();
		}catch(Exception e){
			// Failures are only logged, so the caller gets no signal that the publish did not
			// complete.
			log.error("Error in publish franchise",e);
		}
	}
	
	public PublishFranchiseLU cloneFranchise(FranchiseLU srcFranLu){
		PublishFranchiseLU destFranLu = new PublishFranchiseLU();
		destFranLu.setId(srcFranLu.getId());
		destFranLu.setTitle(srcFranLu.getTitle());
		destFranLu.setKey(srcFranLu.getKey());
		destFranLu.setStatus(srcFranLu.getStatus());
		destFranLu.setDisenfranchised(srcFranLu.isDisenfranchised());
		
		//Setup Editions for new franchise object, copying only the first edition
		Iterator it = srcFranLu.getEditions().iterator();
		if(it.hasNext()){
			EditionLU oldEditionLu = (EditionLU)it.next();
			PublishEditionLU newEditionLu = new PublishEditionLU();
			newEditionLu.setId(oldEditionLu.getId());
			newEditionLu.setEdition(oldEditionLu.getEdition());
			newEditionLu.setDescr(oldEditionLu.getDescr());
			
			Set<PublishEditionLU> newEditions = new HashSet<PublishEditionLU>();
			newEditions.add(newEditionLu);
			
			destFranLu.setEditions(newEditions);
		}
		
		return destFranLu;
	}

}
