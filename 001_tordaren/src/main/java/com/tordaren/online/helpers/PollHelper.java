/*
 * Reads poll beans from the admin poll session. Session lookup failures and data access failures
 * are logged at info level and turned into a default result: null for a single poll, an empty list
 * for poll lists. The constants pair poll type names with their ids as strings.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.admin.ejb.remote.SessionFinder;
import com.tordaren.online.site.exceptions.SessionFinderException;
import com.enetworks.eol.site.DataAccessException;
import com.enetworks.eol.site.beans.PollBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PollHelper {

	static Log log = LogFactory.getLog(PollHelper.class);
	
	public static final String CUSTOM_POLL  = "Custom Poll";
	/**
	 * The ids are strings, while getPolls takes an Integer, so callers convert them first; for
	 * example Integer.valueOf(CUSTOM_POLL_ID) gives 4.
	 */
	public static final String CUSTOM_POLL_ID  = "4";
	public static final String RATE_IT_POLL = "Rate it Poll";
	public static final String RATE_IT_POLL_ID = "3";
	
	
	@Deprecated
	public static PollBean getPollForId(Integer id) {
		try {
			return SessionFinder.getPollSession().getStagingPollBean(id);
		} catch(SessionFinderException sfe)
		{
			log.info("Exception getting polls with id: " + id, sfe);
		} catch(DataAccessException dae)
		{
			log.info("Exception getting polls with id: " + id, dae);
		}
		return null;		
	}

	public static List<PollBean> getPolls(Integer typeID, String contains) {
		try {
			// The first argument to getPollsForSection is always null here.
			return SessionFinder.getPollSession().getPollsForSection(null, typeID, contains);
		} catch(SessionFinderException sfe)
		{
			log.info("Exception getting polls with type id: " + typeID + " containing: " + contains, sfe);
		} catch(DataAccessException dae)
		{
			log.info("Exception getting polls with type id: " + typeID + " containing: " + contains, dae);
		}
		// On failure the method returns an empty list rather than null, so callers can iterate
		// without checking.
		return new ArrayList<PollBean>();

	}
	public static List<PollBean> getPolls(Integer typeID) {
		// A null filter is passed as contains.
		return getPolls(typeID, null);
	}
	
	
}
