/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.admin.ejb.remote;

import com.enetworks.eol.site.DataAccessException;
import com.enetworks.eol.site.beans.PollBean;

import java.util.List;

import javax.ejb.Remote;

/** The platform's poll session, bound at NewClientSessionEJB/remote. */
@Remote
public interface RemoteNewClientSession {

    /** The poll with this id; null when there is none. */
    PollBean getStagingPollBean(Integer pollId) throws DataAccessException;

    /** Polls by id; each argument that is null does not filter (contains: part of the question). */
    List<PollBean> getPollsForSection(String section, Integer typeId, String contains) throws DataAccessException;
}
