/*
 * Remote EJB contract over a JCR repository for blog content: saving and deleting JCRTransport
 * objects, paged content searches, resolving a path to UUIDs and running raw queries. One save
 * overload takes a caller-supplied javax.jcr.Session and may throw any Exception, while the other
 * declares only SiteException.
 */
package com.tordaren.online.admin.ejb.remote;

import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.site.exceptions.SiteException;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.QueryResult;

import java.util.List;

import javax.ejb.Remote;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

@Remote
public interface RemoteBlogAdminSession
{
    public JCRTransport save(Session session, JCRTransport trans)
    throws Exception;
    
    public JCRTransport save(JCRTransport trans)
    throws SiteException;

    public void delete(JCRTransport trans, boolean isPermaDelete)
        throws SiteException, RepositoryException;
        
    public AdminSearchResultCollection getContentForQuery(String qry,
        long start, long max);
        
    /**
     * BlogAdminHelper passes its usOnly flag in as defaultToUs.
     */
    public AdminSearchResultCollection getContentForQuery(String qry,
        long start, long max, boolean defaultToUs);
        
    public List<String> getUUIDsForPath(String path);
    
    public QueryResult executeQuery(String query, String queryType, int start, int limit)
        throws RepositoryException;
}
