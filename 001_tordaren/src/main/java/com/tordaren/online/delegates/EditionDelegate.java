package com.tordaren.online.delegates;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.site.util.HibernateUtil;
import com.tordaren.online.toolbox.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

public class EditionDelegate {

	Log log = LogFactory.getLog(EditionDelegate.class);

	/**
	 * Looks up an edition by name, falling back to "us" when no name is given.
	 */
	public EditionLU getEdition(String editionName) {
		Session session = null;
		EditionLU obj = null;

		// Both null and "" resolve to the "us" edition.
		if (StringUtil.isNullOrEmpty(editionName)) {
			editionName = "us";
		}

		try {
			session = HibernateUtil.getInjectedSession();
			// Returns null when no edition matches; more than one match throws and ends in the
			// catch below.
			obj = (EditionLU) session
					.createQuery("from EditionLU e where e.edition = ?")
					.setString(0, editionName).setCacheable(true)
					.uniqueResult();
			// flush writes pending changes of the shared injected session before clear detaches
			// every entity in it, including the one returned.
			session.flush();
			session.clear();
		} catch (Exception e) {
			// Errors are only logged; callers get null.
			log.error("Error getting edition:" + e.toString());
		}

		return obj;
	}

	public EditionLU getEditionById(Integer editionid) {
		Session session = null;
		EditionLU obj = null;
		try {
			session = HibernateUtil.getInjectedSession();
			// load fills this instance; if it fails (no such row) the caller gets null.
			obj = new EditionLU();
			session.load(obj, new Integer(editionid));
			session.flush();
			session.clear();
		} catch (Exception e) {
			log.error("Error getting edition for id '" + editionid + "': "
					+ e.toString(), e);
			obj = null;
		}
		return obj;
	}

	/**
	 * This method saves an edition to the DB.
	 * 
	 * @param ed
	 *            is the edition that you wish to save.
	 * @return returns the same data only with an id attached to it.
	 */
	public EditionLU saveEdition(EditionLU ed) {
		Session session = HibernateUtil.getInjectedSession();
		// merge returns the persistent copy; the passed object stays detached, and nothing is
		// flushed here.
		return (EditionLU) session.merge(ed);
	}

	/**
	 * This method will delete an edition.
	 * 
	 * @param ed
	 *            will be passed if you wish to try to delete.
	 */
	public void deleteEdition(String ed) {
		// Always throws; no delete path exists yet.
		throw new UnsupportedOperationException("You can't delete editions yet because the business rules aren't totally set.");
	}
}
