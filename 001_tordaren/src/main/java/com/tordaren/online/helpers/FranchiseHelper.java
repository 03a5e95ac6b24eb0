/*
 * Loads franchises by id from the blog data session and builds franchise lists. Each list is built
 * the same way: an HQL query returns ids, each id is loaded with getFranchiseById, and an id that
 * fails to load is logged and skipped. The deprecated methods adapt older signatures onto these
 * and onto EditionHelper: a null edition name, or an edition id of 0, means all editions. Saves go
 * through the franchise session and publishing goes through the admin session.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.site.util.GrilleStringUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FranchiseHelper {
	
	private static Log log = LogFactory.getLog(FranchiseHelper.class);

	/**
	 * Returns a list of all Franchises that
	 * belong to the edition. If the edition passed is null, all franchises are returned.
	 * @param edition
	 * @throws Exception 
	 */
	@Deprecated
	public static ArrayList<FranchiseLU> getFranchises(String edition) throws Exception {
		// A null edition returns every franchise; any other value filters by edition. Both results
		// are copied into a new ArrayList to fit the declared return type.
		if (edition == null) {
			return new ArrayList<FranchiseLU>(getAllFranchises());
		} else {
			return new ArrayList<FranchiseLU>(getFranchisesByEdition(edition));
			
		}
	}

	/**
	 * Returns a list of all Franchises that
	 * belong to the edition.
	 * @param edition
	 * @throws Exception 
	 */	
	public static List<FranchiseLU> getFranchisesByEdition(String edition) throws Exception {

		List<FranchiseLU> forReturn = new ArrayList<FranchiseLU>();

		// The edition is compared through the franchise's editions association and bound as a
		// named parameter.
		String query = "select id FROM FranchiseLU AS f WHERE f.editions.edition = :edition";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("edition", edition);
		// Only the first 30 matching ids are read from offset 0.
		List franchiseIds = SessionFinder.getBlogDataSession().executeHQLQuery(query, params, 0, 30, 60);
		
		ListIterator iterator = franchiseIds.listIterator();

		while(iterator.hasNext()) {
			Integer id = (Integer) iterator.next();
			
			// getFranchiseById declares no checked exception, so this catch mainly handles runtime
			// failures from the session. Each failure is logged and the loop goes on.
			try {
				FranchiseLU franchise = getFranchiseById(id);
				forReturn.add(franchise);

			} catch (Exception e) {
				log.error("Couldn't get the franchise from id '" + id + "'", e);
			}
			
		}
		return forReturn;
	}	

	public static List<FranchiseLU> getAllFranchises() {
		List<FranchiseLU> forReturn = new ArrayList<FranchiseLU>();

		String query = "select id FROM FranchiseLU";
		// There is no edition filter here, but the same 30-id cap applies.
		List franchiseIds = SessionFinder.getBlogDataSession().executeHQLQuery(query, null, 0, 30, 60);
		
		ListIterator iterator = franchiseIds.listIterator();

		while(iterator.hasNext()) {
			Integer id = (Integer) iterator.next();
			
			try {
				FranchiseLU franchise = getFranchiseById(id);
				forReturn.add(franchise);

			} catch (Exception e) {
				log.error("Couldn't get the franchise from id '" + id + "'", e);
			}

		}		
		return forReturn;
	}

    @Deprecated	
	public static FranchiseLU getFranchise(long franchiseId) throws Exception {
		// The long is narrowed with intValue, so values beyond int range wrap; for example
		// 4294967297L becomes 1.
		return getFranchiseById(new Long(franchiseId).intValue());
	}
	
	@Deprecated
	public static ArrayList<EditionLU> getEditions(String editionName) throws Exception {

		// A null name returns every edition. Otherwise the list holds exactly one entry, whatever
		// EditionHelper.getEdition returns for that name.
		if (editionName == null) {
			return new ArrayList<EditionLU>(EditionHelper.getAllEditions());
		} else {
			ArrayList<EditionLU> forReturn = new ArrayList<EditionLU>();
			forReturn.add(EditionHelper.getEdition(editionName));
			
		    return forReturn;
		}
	}
	
	@Deprecated
	public static ArrayList<EditionLU> getEditions(long editionId) throws Exception {

		// An edition id of 0 means all editions. Any other id is narrowed to int before the
		// lookup, with the same wrapping as getFranchise.
		if (editionId == 0) {
			return new ArrayList<EditionLU>(EditionHelper.getAllEditions());
		} else {
			ArrayList<EditionLU> forReturn = new ArrayList<EditionLU>();
			forReturn.add(EditionHelper.getEditionById(new Integer( new Long(editionId).intValue())));
			
		    return forReturn;
		}
	}
	
	
	public static boolean saveFranchise(FranchiseLU franchiseLu, String edition) throws Exception {
		// The boolean comes straight from the franchise session.
		return SessionFinder.getFranchiseSession().saveFranchise(franchiseLu, edition);
	}	
	
	public static void publishFranchise(int id) throws Exception {
		// Fully qualified because the imported SessionFinder is the site one, not the admin one.
		com.tordaren.online.admin.ejb.remote.SessionFinder.getFranchiseAdminSession().publishFranchise(id);
	}	
	
	public static FranchiseLU getFranchiseById(int franchiseId) {
		return SessionFinder.getBlogDataSession().getFranchiseById(franchiseId);
	}
	
	public static List<FranchiseLU> getFranchisesByKeywords(String key, String edition) {
		// A null or empty key returns null rather than an empty list, while edition is passed on
		// unchecked.
		if(StringUtil.isNullOrEmpty(key)) return null;
		List<FranchiseLU> forReturn = new ArrayList<FranchiseLU>();
		
		// Only published franchises linked to the edition and whose key is in the formatted list
		// can match.
		String query = "select f.id FROM FranchiseLU as f " + 
	       "INNER JOIN f.editions as ed " +
	       "WHERE ed.edition = :edition " +
	       "AND f.key in (" + GrilleStringUtil.formatStringForQuery(key) +") " +
	       "AND f.status = 'published'";
		
		log.info("getFranchisesByKeywords query:" + query);
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("edition", edition);
		// -1: not cached (0 would keep the first answer, e.g. none before a franchise is published)
		List franchiseIds = SessionFinder.getBlogDataSession().executeHQLQuery(query, params, 0, 5, -1);
		// At most five ids come back, so even when more published franchises match, only five are
		// loaded.
		ListIterator iterator = franchiseIds.listIterator();
		while(iterator.hasNext()) {
			Integer id = (Integer) iterator.next();
			
			try {
				FranchiseLU franchise = getFranchiseById(id);
				forReturn.add(franchise);

			} catch (Exception e) {
				log.error("Couldn't get the franchise from id '" + id + "'", e);
			}
			
		}
		return forReturn;			
	}
}
