/*
 * Searches a JCR content repository with XPath queries and wraps each matching node in an
 * AdminSearchResultBean inside an AdminSearchResultCollection. Every method that takes a
 * repository session borrows it from BlogAdminContentDelegate and returns it in a finally block.
 * RepositoryException is logged and rethrown as ContentAccessException. Query searches page by
 * skipping start nodes and then reading up to end more, and they report the iterator's size as the
 * total match count.
 */
package com.tordaren.online.admin.delegates;

import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.enetworks.eol.admin.beans.AdminSearchResultBean;
import com.enetworks.eol.site.ContentAccessException;
import com.enetworks.eol.site.JCRTransportFactory;
import com.enetworks.eol.site.beans.ContentLinkBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.util.JCRUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;
import javax.jcr.query.QueryResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlogAdminSearchDelegate {

    private static Log log = LogFactory.getLog(BlogAdminSearchDelegate.class);

    private DateFormat dateSearchFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:MM:ss.SSS'+00:00'");
    private DateFormat dateSearchFormatZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:MM:ss.SSSZ");

    /**
     * Supplies pooled repository sessions and reads multi-valued node properties.
     */
    private BlogAdminContentDelegate adminContentDelegate = new BlogAdminContentDelegate();


	@Deprecated
	public AdminSearchResultCollection getContentForQuery(String query, long start, long end) throws ContentAccessException {

		return search(query, start, end);

	}

	@Deprecated
	public AdminSearchResultCollection getContentForQuery(String query, long start, long end, boolean defaultToUs) throws ContentAccessException {

		return search(query, start, end, defaultToUs);

	}

	/**
	 * Loads the node at path and resolves each UUID in its contentLinks property to a node. The
	 * total count equals the number of links found. A missing path surfaces as
	 * ContentAccessException.
	 */
	@Deprecated
	public AdminSearchResultCollection getLinkedItems(String path) throws ContentAccessException {

		AdminSearchResultCollection linkedItems = new AdminSearchResultCollection();
		List<ContentLinkBean> results = new ArrayList<ContentLinkBean>();

		Session sess = adminContentDelegate.getRepSession();
		try {
			Node originalNode = (Node) sess.getItem(path);

			if (originalNode != null) {
				List<String> uuids = adminContentDelegate.getStringListProperty(originalNode, "contentLinks");
				Node n;
				for (String uuid : uuids) {
					n = sess.getNodeByUUID(uuid);
					results.add(createSearchResultBean(n));
				}

			}
		} catch (RepositoryException re) {
			log.error("Problem searching content: " + re.getMessage(), re);
			throw new ContentAccessException(re);
		} finally {
			adminContentDelegate.returnRepSession(sess);
		}

		linkedItems.setResults(results);
		linkedItems.setTotalMatchCount(results.size());
		return linkedItems;

	}

	@Deprecated
	private AdminSearchResultCollection search(String query, long start, long end) throws ContentAccessException {
		AdminSearchResultCollection bean = new AdminSearchResultCollection();

		List<ContentLinkBean> results = new ArrayList<ContentLinkBean>();

		Session s = adminContentDelegate.getRepSession();
		try {
			QueryManager qm = s.getWorkspace().getQueryManager();
			log.info("--- query = " + query);
			Query q = qm.createQuery(query, Query.XPATH);
			QueryResult r = q.execute();
			NodeIterator ni = r.getNodes();
			log.info("--- Found " + ni.getSize() + " results");
			results = getSearchResults(ni, start, end);
			bean.setResults(results);
			bean.setTotalMatchCount(ni.getSize());
		} catch (RepositoryException re) {
			log.error("Problem searching content: " + re.getMessage(), re);
			throw new ContentAccessException(re);
		} finally {
			adminContentDelegate.returnRepSession(s);
		}

		return bean;
	}

	@Deprecated
	private AdminSearchResultCollection search(String query, long start, long end, boolean defaultToUs) throws ContentAccessException {
		AdminSearchResultCollection bean = new AdminSearchResultCollection();

		List<ContentLinkBean> results = new ArrayList<ContentLinkBean>();

		Session s = adminContentDelegate.getRepSession();
		try {
			QueryManager qm = s.getWorkspace().getQueryManager();
			log.info("--- query = " + query);
			Query q = qm.createQuery(query, Query.XPATH);
			QueryResult r = q.execute();
			NodeIterator ni = r.getNodes();
			log.info("--- Found " + ni.getSize() + " results");
			if (ni.getSize() == 0 && defaultToUs) {
				log.info("++++ found no results, transforming query to default edition");
				String defaultQueryString = JCRUtil.createDefaultEditionQuery(query, Query.XPATH);
				Query defaultQuery = qm.createQuery(defaultQueryString, Query.XPATH);
				r = defaultQuery.execute();
				ni = r.getNodes();
			}
			results = getSearchResults(ni, start, end);
			bean.setResults(results);
			bean.setTotalMatchCount(ni.getSize());
		} catch (RepositoryException re) {
			log.error("Problem searching content: " + re.getMessage(), re);
			throw new ContentAccessException(re);
		} finally {
			adminContentDelegate.returnRepSession(s);
		}

		return bean;
	}

	@Deprecated
	private List<ContentLinkBean> getSearchResults(NodeIterator ni, long start, long end) throws RepositoryException {
		List<ContentLinkBean> results = new ArrayList<ContentLinkBean>();
		Node n = null;
		log.info(">>>>> start = " + start + " >>>>>>> end = " + end);

		if (start > 0 && ni.hasNext()) {
			try {
				ni.skip(start);
			} catch (NoSuchElementException e) {
				return results; // the page starts past the last hit
			}
		}

		log.info(">>>>> size = " + ni.getSize());

		// end is the remote interface's max: the number of rows from start, not a position
		while (ni.hasNext() && (end <= 0 || ni.getPosition() - start < end)) {
			n = ni.nextNode();
			// body segment hits are reported as their owning content node
			if (n.getPrimaryNodeType().getName().equals("eol:BodySegment")) {
				n = n.getParent().getParent();
			}

			results.add(createSearchResultBean(n));
		}


		log.info(">>>>>>>> returning: " + results.size());
		return results;
	}


	@Deprecated
	private AdminSearchResultBean createSearchResultBean(Node n) throws RepositoryException {

		// Each node is wrapped through a transport built by JCRTransportFactory.
		JCRTransport jcrt = JCRTransportFactory.getInstance().createTransport(n);

		return new AdminSearchResultBean(jcrt);
	}


}
