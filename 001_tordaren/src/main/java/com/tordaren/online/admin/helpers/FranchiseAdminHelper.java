package com.tordaren.online.admin.helpers;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.helpers.FranchiseHelper;

import java.util.ArrayList;

/**
 * Utility class for managing Franchises for UI usage 
 * 
 * @deprecated Use the shared FranchiseHelper in the site JAR.
 */
@Deprecated
public class FranchiseAdminHelper
{
    /**
     *  
     * @param cegEdition
     * @return ArrayList of franchises
     * @throws Exception
     * @deprecated Use the site JAR copy this is a shared class
     */
    @Deprecated
    public static ArrayList<FranchiseLU> getFranchises(String cegEdition)
            throws Exception
    {
        // Only delegates. Any exception from FranchiseHelper propagates unchanged.
        return FranchiseHelper.getFranchises(cegEdition);
    }
    
    /**
     * 
     * @param id
     * @return a franchise
     * @throws Exception
     * @deprecated Use the site JAR copy this is a shared class
     */
    @Deprecated
    public static FranchiseLU getFranchise(long id) throws Exception
    {
        return FranchiseHelper.getFranchise(id);
    }
    /**
     * 
     * @param cegEdition
     * @return ArrayList of Editions
     * @throws Exception
     * @deprecated Use the site JAR copy this is a shared class
     */
    @Deprecated
    public static ArrayList<EditionLU> getEditions(String cegEdition) throws Exception
    {
        return FranchiseHelper.getEditions(cegEdition);
    }
    
    /**
     * 
     * @param blogId
     * @return ArrayList of Editions
     * @throws Exception
     * @deprecated Use the site JAR copy this is a shared class
     */
    @Deprecated
    public static ArrayList<EditionLU> getEditions(long blogId) throws Exception
    {
        return FranchiseHelper.getEditions(blogId);
    }
    
    /**
     * Saves the franchise for the specified edition
     * 
     * @param franchiseLu
     * @param edition
     * @return the result of the save
     * @throws Exception
     * @deprecated Use the site JAR copy this is a shared class
     */
    @Deprecated
    public static boolean saveFranchise(FranchiseLU franchiseLu, String edition) throws Exception
    {
        return FranchiseHelper.saveFranchise(franchiseLu, edition);
    }
    
    /**
     * 
     * @param id
     * @throws Exception
     * @deprecated Use the site JAR copy this is a shared class
     */
    @Deprecated
    public static void publishFranchise(int id) throws Exception
    {
        FranchiseHelper.publishFranchise(id);
    }

}
