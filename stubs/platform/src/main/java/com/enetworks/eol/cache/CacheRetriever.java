/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.cache;

import com.enetworks.eol.site.JCRTransportFactory;
import com.enetworks.eol.site.SiteException;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.QueryResult;
import com.enetworks.eol.util.JCRUtil;
import com.enetworks.eol.util.SiteRepository;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.UnsupportedRepositoryOperationException;
import javax.jcr.query.QueryManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Read-through cache over the content repository (see CacheManager). */
public class CacheRetriever {

    private static Log log = LogFactory.getLog(CacheRetriever.class);

    static class CachedQuery {
        final QueryResult result;
        final long expires;

        CachedQuery(QueryResult result, long expires) {
            this.result = result;
            this.expires = expires;
        }
    }

    /**
     * The transport of the node with this UUID, from the cache or else the repository; null when
     * no node has it.
     *
     * @param bypassCache true reads the repository even on a cache hit
     */
    public static JCRTransport retrieveJCRT(String uuid, boolean bypassCache) throws SiteException {
        if (uuid == null || uuid.trim().length() == 0) {
            return null;
        }
        JCRTransport jcrt = bypassCache ? null : CacheManager.transports.get(uuid);
        if (jcrt != null) {
            return jcrt;
        }
        Session session = null;
        try {
            session = SiteRepository.login();
            jcrt = JCRTransportFactory.getInstance().createTransport(session.getNodeByUUID(uuid));
            CacheManager.transports.put(uuid, jcrt);
            return jcrt;
        } catch (ItemNotFoundException e) {
            return null;
        } catch (RepositoryException e) {
            throw new SiteException("Could not read node " + uuid, e);
        } catch (RuntimeException e) {
            // e.g. an id that is no UUID, as the remote client reports it
            throw new SiteException("Could not read node " + uuid, e);
        } finally {
            if (session != null) {
                session.logout();
            }
        }
    }

    /**
     * Runs a query and returns the UUIDs of the hits from start on, at most limit of them, and the
     * number of all hits. With no hit and useDefEdForNulls, the query runs again on the default
     * edition. A page is kept cacheTime minutes (0: not cached).
     */
    public static QueryResult getCachedContentArchive(String query, String language, int start, int limit,
            int cacheTime, boolean useDefEdForNulls) throws SiteException {
        String key = language + "|" + start + "|" + limit + "|" + useDefEdForNulls + "|" + query;
        if (cacheTime > 0) {
            CachedQuery cached = CacheManager.queries.get(key);
            if (cached != null && cached.expires > System.currentTimeMillis()) {
                return cached.result;
            }
        }
        Session session = null;
        try {
            session = SiteRepository.login();
            QueryManager qm = session.getWorkspace().getQueryManager();
            NodeIterator ni = qm.createQuery(query, language).execute().getNodes();
            if (!ni.hasNext() && useDefEdForNulls) {
                String defaultQuery = JCRUtil.createDefaultEditionQuery(query, language);
                if (!defaultQuery.equals(query)) {
                    ni = qm.createQuery(defaultQuery, language).execute().getNodes();
                }
            }
            List<String> uuids = new ArrayList<String>();
            long total = 0;
            while (ni.hasNext()) {
                Node node = ni.nextNode();
                if (total >= start && uuids.size() < limit) {
                    try {
                        uuids.add(node.getUUID());
                    } catch (UnsupportedRepositoryOperationException e) {
                        log.warn("Skipping a node that is not referenceable: " + node.getPath());
                    }
                }
                total++;
            }
            QueryResult result = new QueryResult();
            result.setResults(uuids);
            result.setTotalResults(total);
            if (cacheTime > 0) {
                CacheManager.queries.put(key, new CachedQuery(result, System.currentTimeMillis() + cacheTime * 60000L));
            }
            return result;
        } catch (RepositoryException e) {
            throw new SiteException("Query failed: " + query, e);
        } finally {
            if (session != null) {
                session.logout();
            }
        }
    }
}
