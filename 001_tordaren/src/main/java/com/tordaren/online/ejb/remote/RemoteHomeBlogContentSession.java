/*
 * Remote EJB contract returning a page of top contents for a query string, obtained via
 * SessionFinder.getContentSession.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.site.exceptions.DataAccessException;

import java.util.AbstractList;

import javax.ejb.Remote;

@Remote
public interface RemoteHomeBlogContentSession {
	public <T> AbstractList<T> getTopContents(String query, int firstResult, int numberOfRecords) throws DataAccessException;
}
