/*
 * Reads custom field values through a cache, loading a value from the custom field session on a
 * miss and storing it back. Loads are serialized by one of 256 pooled lock objects chosen from the
 * id's hash, so different ids can share a lock. acquireLock records the lock in a thread-local and
 * refuses a second lock on the same thread; releaseLock clears it, so the two calls are paired in
 * try/finally.
 */
package com.tordaren.online.cache;

import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.helpers.BlogCacheHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Same Pattern as a CacheRetriever
 */
public class CustomFieldCacheRetriever {

	private static Log log = LogFactory.getLog(CustomFieldCacheRetriever.class);

	/**
	 * Returns null when neither the cache nor the session has the value; only non-null results are
	 * cached, so a missing id reaches the session on each call.
	 */
	public FieldValue getFieldValue(Integer fieldValueId) throws Exception {
		FieldValue fv = BlogCacheHelper.getFieldValue(fieldValueId);
		if (fv == null) {
			try {
				Object acquiredLock = acquireLock(fieldValueId.toString());
				synchronized (acquiredLock) {
					// Check the cache again in case another thread populated it meanwhile
					fv = BlogCacheHelper.getFieldValue(fieldValueId);
					if (fv == null) {
						fv = SessionFinder.getCustomFieldSession().getFieldValue(fieldValueId);
						if (fv != null) {
							BlogCacheHelper.putFieldValue(fv);
						}
					}
				}
			} finally {
				releaseLock();
			}
		}
		return fv;
	}

	/**
	 * The pool index is hashCode() & 255, the low eight bits of the hash, for example a hash of
	 * 300 selects lock 44.
	 */
	private Lock acquireLock(String uuid) {
		if (uuid == null) {
			throw new RuntimeException("Null UUID passed to method.");
		}
		Lock lockToGet = currentLock.get();
		if (lockToGet != null) {
			throw new RuntimeException("Acquiring too many locks!!! trying to get: " + uuid + "; already have key: " + lockToGet.key);
		} else {
			// Map the key onto one of the 256 pooled locks
			lockToGet = _lockMap.get(uuid.hashCode() & 255);
		}
		lockToGet.startTime = System.currentTimeMillis();
		lockToGet.key = uuid;
		currentLock.set(lockToGet);
		return lockToGet;
	}

	private void releaseLock() {
		Lock lockToGet = currentLock.get();
		lockToGet.startTime = null;
		lockToGet.key = null;
		currentLock.set(null);
	}

	private static class Lock {
		public Long startTime = 0L;
		public String key = "";

		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append("CacheRetriever Lock Object");
			str.append(" (uuid='").append(key).append("'").append(")");
			return str.toString();
		}
	}

	/**
	 * Holds the single lock the current thread has taken, or null when it holds none.
	 */
	private static final ThreadLocal<Lock> currentLock = new ThreadLocal<Lock>();
	private static List<Lock> _lockMap = new ArrayList<Lock>(256);

	static {
		// Pre-populate the lock map with 256 locks
		for (int i = 0; i < 256; i++) {
			_lockMap.add(new Lock());
		}
	}

}
