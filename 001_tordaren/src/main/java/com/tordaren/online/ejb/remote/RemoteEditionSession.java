/*
 * Remote EJB contract to look up, save and delete editions, obtained through
 * SessionFinder.getEditionSession.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.data.beans.dto.EditionLU;

import javax.ejb.Remote;

@Remote
public interface RemoteEditionSession {
	public EditionLU getEdition(String name);
	public EditionLU getEditionById(Integer id);
	public EditionLU saveEdition(EditionLU edition);
	public void deleteEdition(String editionName);
}
