/*
 * Writes, queries and deletes content in a JCR repository for remote callers, and keeps a
 * transport cache in step with saves and deletes. The methods that open their own repository
 * session borrow it from the content delegate and hand it back in a finally block. A save makes
 * sure the parent path exists, turns the transport into XML, imports it under that parent and
 * caches a transport rebuilt from the stored node. String searches go to the search delegate,
 * while raw queries and child listings return node UUIDs.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.admin.delegates.BlogAdminContentDelegate;
import com.tordaren.online.admin.delegates.BlogAdminSearchDelegate;
import com.tordaren.online.admin.ejb.remote.RemoteBlogAdminSession;
import com.tordaren.online.admin.jcr.ImportXMLTranslator;
import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.site.exceptions.SiteException;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.cache.CacheManager;
import com.enetworks.eol.site.ContentAccessException;
import com.enetworks.eol.site.JCRTransportFactory;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.QueryResult;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.jcr.ImportUUIDBehavior;
import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.annotation.ejb.RemoteBinding;

/**
 * Legacy remote session.
 */
@Stateless
@RemoteBinding(jndiBinding="OnlineBlogSessionEJB/remote")
@Deprecated
public class BlogSessionEJB implements RemoteBlogAdminSession {

	private BlogAdminContentDelegate adminContentDelegate;
	private BlogAdminSearchDelegate adminSearchDelegate;
    private static Log log = LogFactory.getLog(BlogSessionEJB.class);
    
    public BlogSessionEJB(){
    	adminContentDelegate = new BlogAdminContentDelegate();
    	adminSearchDelegate = new BlogAdminSearchDelegate();
    }
	
    /**
     * Wraps any Exception in a SiteException naming the transport; an error while handing the
     * session back is swallowed so it cannot replace the save's own result or failure.
     */
    @Deprecated
	public JCRTransport save(JCRTransport jcrt) throws SiteException {
    	Session sess = null;
		try {
			sess = adminContentDelegate.getRepSession();
			return save(sess, jcrt);
		} catch (Exception ex) {
			throw new SiteException("Couldn't save JCRT: " + jcrt, ex);
		} finally {
	        try { adminContentDelegate.returnRepSession(sess); } catch (Exception ex) {}
		}
	}
    		
    /**
     * The caller owns the session. Under IMPORT_UUID_COLLISION_REMOVE_EXISTING, a stored node
     * whose UUID matches an imported one is removed first, so saving again replaces the node
     * instead of failing.
     */
    @Deprecated
	public JCRTransport save(Session sess, JCRTransport jcrt) throws Exception {
		String xml = null;
        log.info("+++++++++++++++> begin saving node <++++++++++++++");

		createNonexistantParentNodes (sess, jcrt.getParentPath());
		xml = ImportXMLTranslator.convertToXML(jcrt);
		log.info(xml);
		ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("ISO-8859-1"));
		sess.importXML(StringUtil.addLeadingSlash(jcrt.getParentPath()), bais, ImportUUIDBehavior.IMPORT_UUID_COLLISION_REMOVE_EXISTING);
	    sess.save();
	    
	    // getNode on the root wants a relative path, hence the stripped slash; importXML above
	    // wants an absolute one, hence the added slash.
	    Node n = sess.getRootNode().getNode(StringUtil.stripLeadingSlash(jcrt.getPath()));
        log.info("+++++++++++++++> end saving node <++++++++++++++");
	    JCRTransport forReturn = JCRTransportFactory.getInstance().createTransport(n);
	    CacheManager.putJCRT(forReturn);
	    return forReturn;
	}
	
    /**
     * Creates missing ancestors top down, since addNode needs the parent of a relative path to
     * exist, all through the root node. Trace for "/a/b/c": the first slash at 1 gives "a", which
     * is added; the next slash at 3 gives "a/b"; no slash is left, so "a/b/c" is added and the
     * loop ends. An empty path creates nothing.
     */
    @Deprecated
	private void createNonexistantParentNodes (Session sess, String originalPath)  throws Exception  {
		String path = StringUtil.stripLeadingSlash(originalPath);
		int counter = 0;
		counter = path.indexOf("/");
		// A one-segment path has no slash: that segment is the only node to create.
		String partPath = counter > -1 ? path.substring(0, counter) : path;
		Node currentNode = sess.getRootNode();
		if (counter < 0 && path.length() > 0 && !currentNode.hasNode(path)) {
			currentNode.addNode(path);
		}
		
		while( !partPath.equals(path) ) {
			if( !currentNode.hasNode(partPath) ) {
				currentNode.addNode(partPath);
			}
			counter = path.indexOf("/", counter+1);
			if( counter > -1 ) {
				partPath = path.substring( 0, counter );
			} else {
				partPath = path;
				// The last segment is added here, since the loop condition fails right after.
				if( !currentNode.hasNode(partPath) ) {
					currentNode.addNode(partPath);
				}
			}
		}
		sess.save();
	}

    /**
     * Returns null when the delegate throws ContentAccessException; the exception is only printed.
     */
    @Deprecated
	public AdminSearchResultCollection getContentForQuery(String query, long start, long end) {
		AdminSearchResultCollection result = null;
		try {
			result = adminSearchDelegate.getContentForQuery(query, start, end);
		} catch (ContentAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

    @Deprecated
	public AdminSearchResultCollection getContentForQuery(String query, long start, long end, boolean defaultToUs) {
		AdminSearchResultCollection result = null;
		try {
			result = adminSearchDelegate.getContentForQuery(query, start, end, defaultToUs);
		} catch (ContentAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
    
    /**
     * Root-relative path. A child whose UUID can't be read is logged and left out; a lookup or
     * repository failure returns what was collected so far.
     */
    @Deprecated
	public List<String> getUUIDsForPath(String path) {
		List<String> uuids = new ArrayList<String>();
		Session sess = null;
		try {
			sess = adminContentDelegate.getRepSession();
			Node node = sess.getRootNode().getNode(path);
			log.debug("I found " + node.getNodes().getSize() + " nodes at path: " + path);
			NodeIterator nit = node.getNodes();
			while (nit.hasNext()){
				try {
					uuids.add(nit.nextNode().getUUID());
				} catch (Exception ex) {
					log.warn("Skipping a child!", ex);
				}
			}

		} catch (ItemNotFoundException e) {
			e.printStackTrace();
			return uuids;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return uuids;
		} finally {
			if (sess != null){
				adminContentDelegate.returnRepSession(sess);
			}
		}
		return uuids;
	}
	
    /**
     * start is how many hits to skip, limit how many to take, -1 meaning all. With 30 hits, start
     * 10 and limit 5, positions 0 to 14 are walked and 10 to 14 kept. If there are no more hits
     * than start, the list is empty but the total is still set.
     */
    @Deprecated
	public QueryResult executeQuery(String query, String queryType, int start, int limit) throws RepositoryException {
		QueryResult result = new QueryResult();
		Session s = null;
		s = adminContentDelegate.getRepSession();
		try {
			QueryManager qm = s.getWorkspace().getQueryManager();
			Query q = qm.createQuery(query, queryType);
			List<String> uuidList = new ArrayList<String>();
			javax.jcr.query.QueryResult r = q.execute();
			NodeIterator ni = r.getNodes();
			if (ni.getSize() > start){
				if (limit == -1) {
					limit = (int)ni.getSize();
				}
				int i = 0;
				int j = 0;
				while (ni.hasNext() && j < limit){
					Node n = ni.nextNode();
					if (i >= start){
						// The slot is counted before the UUID read, so a skipped node uses up part
						// of the limit and the page can come back shorter.
						j++;
						// a node without a UUID is skipped; the rest of the page is still read
						try {
							uuidList.add(n.getUUID());
						} catch (Exception ex) {
							log.warn("Skipping an object!!!", ex);
						}
					}
					i++;
				}
			}
			result.setResults(uuidList);
			result.setTotalResults(ni.getSize());
		} catch (RepositoryException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (s != null){
				adminContentDelegate.returnRepSession(s);
			}
		}
		return result;
	}

    /**
     * The cache entry is dropped only after deleteNode returns, so a failed delete leaves the
     * cache unchanged.
     */
    @Deprecated
	public void delete(JCRTransport jcrt, boolean isPermaDelete) throws SiteException, RepositoryException {
		Session sess = null;
		try {
			sess = adminContentDelegate.getRepSession();
			Node node = sess.getNodeByUUID(jcrt.getUUID());
			adminContentDelegate.deleteNode(sess, node, isPermaDelete);
			CacheManager.removeJCRT(jcrt.getUUID());
		} finally {
			if (sess != null){
				adminContentDelegate.returnRepSession(sess);
			}
		}
	}
}
