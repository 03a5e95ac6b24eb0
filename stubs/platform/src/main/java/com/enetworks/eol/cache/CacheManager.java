/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.cache;

import com.enetworks.eol.site.beans.JCRTransport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory cache of transports by UUID that CacheRetriever reads through, and of query
 * pages. A changed or removed node also drops the cached query pages, which may name it.
 */
public class CacheManager {

    static final Map<String, JCRTransport> transports = new ConcurrentHashMap<String, JCRTransport>();
    static final Map<String, CacheRetriever.CachedQuery> queries = new ConcurrentHashMap<String, CacheRetriever.CachedQuery>();

    public static void putJCRT(JCRTransport jcrt) {
        if (jcrt != null && jcrt.getUUID() != null) {
            transports.put(jcrt.getUUID(), jcrt);
            queries.clear();
        }
    }

    public static void removeJCRT(String uuid) {
        if (uuid != null) {
            transports.remove(uuid);
            queries.clear();
        }
    }
}
