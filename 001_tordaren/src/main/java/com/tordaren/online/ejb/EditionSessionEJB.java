/*
 * Looks up editions by name and by ID through BlogCacheHelper, loading from the contentDS database
 * only on a miss, and saves and deletes editions there. A name resolves to an ID through a cached
 * mapping, and later lookups of that name go through getEditionById. Loads run under one of 256
 * shared lock objects picked by key hash, and the cache is checked again after locking so
 * concurrent misses on one key load it once.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.delegates.EditionDelegate;
import com.tordaren.online.ejb.remote.RemoteEditionSession;
import com.tordaren.online.helpers.BlogCacheHelper;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="EditionSessionEJB/remote")
public class EditionSessionEJB implements RemoteEditionSession{

    private static Log log = LogFactory.getLog(EditionSessionEJB.class);
    
    private EditionDelegate dao;
    
    @PersistenceContext(unitName="contentDS")
    private Session session;
    
    @PersistenceContext(unitName="authorDS")
    private Session authSession;
    
    public EditionSessionEJB() {
        dao = new EditionDelegate();
    }
    
    /**
     * On a miss the edition loaded by name is returned directly and only its ID mapping is cached;
     * on a hit, or if another thread stored the mapping while this one waited, the edition comes
     * from getEditionById. An unknown name stores no mapping and returns null.
     */
    public EditionLU getEdition(String edition) {
    	EditionLU bean = null;
    	String cacheKey = "/edition/" + edition;
    	Integer beanId = BlogCacheHelper.getContentIdMapping(cacheKey);
    	if (beanId == null){
	    	try {
	    		Object lock = acquireLock(cacheKey);
	    		synchronized(lock){
	    			beanId = BlogCacheHelper.getContentIdMapping(cacheKey);
	    			if (beanId == null){
			    		HibernateUtil.setInjectedSession(session);
			    		bean = dao.getEdition(edition);
			    		if (bean != null) BlogCacheHelper.putContentIdMapping(cacheKey, bean.getId());
	    			}
	    		}
	    	} finally {
	    		releaseLock();
	    	}
    	}
    	if (bean == null && beanId != null) bean = getEditionById(beanId);
		return bean;
    }
    
    /**
     * The cache is keyed by the bare ID, e.g. "42"; the lock key "edition/42" only chooses which
     * shared lock guards the load.
     */
    public EditionLU getEditionById(Integer id){
    	EditionLU bean = BlogCacheHelper.getEdition(String.valueOf(id));
    	if (bean == null){
	    	try {
	    		Object lock = acquireLock("edition/" + String.valueOf(id));
	    		synchronized(lock){
	    			bean = BlogCacheHelper.getEdition(String.valueOf(id));
	    			if (bean == null){
			    		HibernateUtil.setInjectedSession(session);
			    		bean = dao.getEditionById(id);
			    		BlogCacheHelper.putEdition(bean);
	    			}
	    		}
	    	} finally {
	    		releaseLock();
	    	}
    	}
    	return bean;
    }

    public EditionLU saveEdition(EditionLU ed){
    	HibernateUtil.setInjectedSession(session);
    	return dao.saveEdition(ed);
    }
    
    /**
     * The cache entry is removed by edition name after the database delete.
     */
    public void deleteEdition(String edition){
    	HibernateUtil.setInjectedSession(session);
    	dao.deleteEdition(edition);
    	BlogCacheHelper.removeEdition(edition);
    }
    
    
    // Picks one of 256 shared lock objects by key hash; only one lock per thread at a time.
    private Lock acquireLock(String key){
		if (key == null) throw new RuntimeException("Null UUID passed to method.");
		Lock lock = currentLock.get();
		if (lock != null) throw new RuntimeException("Acquiring too many locks!!! trying to get: " + key + "; already have key: " + lock.key);
		// Masking with 0xFF keeps the index in 0 to 255 even for negative hashes; e.g. a hash of
		// -1 maps to 255. Keys whose hashes share the low eight bits share one lock.
		lock = _lockMap.get(key.hashCode() & 0xFF);
		lock.startTime = System.currentTimeMillis();
		lock.key = key;
		currentLock.set(lock);
		return lock;
	}
	
	/**
	 * Must follow acquireLock on the same thread; emptying the thread-local lets that thread lock
	 * again.
	 */
	private void releaseLock(){
		Lock lock = currentLock.get();
		lock.startTime = null;
		lock.key = null;
		currentLock.set(null);
	}
	
	/**
	 * key and startTime are read only by toString and the too-many-locks message.
	 */
	private static class Lock {
		public Long startTime = 0L;
		public String key = "";

		@Override
		public String toString(){
			return "CacheRetriever Lock Object (uuid='" + key + "')";
		}
	}

	private static final ThreadLocal<Lock> currentLock = new ThreadLocal<Lock>();

	/**
	 * Filled once with 256 locks and never resized, so every masked index is valid.
	 */
	private static List<Lock> _lockMap = new ArrayList<Lock>(256);
	
	static{
		for (int i = 0; i < 256; i++){
			_lockMap.add(new Lock());
		}
	}
    
}
