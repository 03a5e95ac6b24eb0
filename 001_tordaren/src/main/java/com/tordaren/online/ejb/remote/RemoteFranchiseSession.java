package com.tordaren.online.ejb.remote;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;

import java.util.ArrayList;

import javax.ejb.Remote;

/**
 * Remote EJB view of franchises. SessionFinder looks it up under FranchiseSessionEJB/remote.
 */
@Remote
public interface RemoteFranchiseSession {
	public ArrayList<FranchiseLU> getFranchises(String siteName);
	public FranchiseLU getFranchise(long frnshId);	
	public ArrayList<EditionLU> getEditions(String siteName);
	/**
	 * Overload that selects editions by edition id (0 gives all) instead of by site name.
	 */
	public ArrayList<EditionLU> getEditions(long editionId);	
	public boolean saveFranchise(FranchiseLU franchise, String siteName);	
}
