/*
 * Reads, saves and deletes editions through the edition session. getAllEditions first runs an HQL
 * query on the blog data session for edition ids ordered by id, then loads each edition separately
 * by id.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.ejb.remote.SessionFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EditionHelper {
	
	private static final Log log = LogFactory.getLog(EditionHelper.class);

	public static EditionLU getEdition(String edition) throws Exception {
		return SessionFinder.getEditionSession().getEdition(edition);
	}
	
	public static EditionLU getEditionById(Integer id) throws Exception {
		return SessionFinder.getEditionSession().getEditionById(id);
	}
	
	public static List<EditionLU> getAllEditions() {
		List<EditionLU> forReturn = new ArrayList<EditionLU>();

		String query = "select id FROM EditionLU order by id";
		// Only the first 30 ids from offset 0 are read.
		List editionIds = SessionFinder.getBlogDataSession().executeHQLQuery(query, null, 0, 30, 60);
		
		ListIterator editionItr = editionIds.listIterator();
		while(editionItr.hasNext()) {
			Integer id = (Integer) editionItr.next();
			
			// A failure on one id is logged and that edition is left out, so the rest still load
			// and the returned list may be shorter than the id list.
			try {
				EditionLU edition = getEditionById(id);
				forReturn.add(edition);

			} catch (Exception e) {
				log.error("Couldn't get the edition from id '" + id + "'", e);
			}

		}		
		return forReturn;
	}
	
	public static EditionLU saveEdition(EditionLU ed) throws Exception {
		return SessionFinder.getEditionSession().saveEdition(ed);
	}
	
	public static void deleteEdition(String edition) throws Exception {
		SessionFinder.getEditionSession().deleteEdition(edition);
	}
	
}
