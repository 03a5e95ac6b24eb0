/*
 * Keeps one shared AdKeywordCache in a static field. The first getInstance call loads it with
 * AdKeywordHelper.loadAllKeywordCache(null) and then starts a thread that reloads it every minute,
 * so readers of getGlobalKeywordCache get whichever load finished last.
 */
package com.tordaren.online.site.util;

import com.tordaren.online.data.beans.AdKeywordCache;
import com.tordaren.online.helpers.AdKeywordHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdCacheSingleton  implements Runnable{
	private static AdCacheSingleton instance = null;
	private static AdKeywordCache globalKeywordCache = null;
	
	static Log log = LogFactory.getLog(AdCacheSingleton.class);

	
	private AdCacheSingleton(){};
	public static synchronized AdCacheSingleton getInstance(){
		if (instance == null){
			instance = new AdCacheSingleton();	
			// The load runs before the reload thread starts, so the first caller already has a
			// loaded cache when getInstance returns.
			instance.forceDataReLoad();
			instance.startThread();
		}
		return instance;
	}
	private void startThread(){
		Thread reloadThread = new Thread(this);
		reloadThread.start();
		
	}
	public void forceDataReLoad(){
		log.info("Force reload of sponsorship data");
		globalKeywordCache = AdKeywordHelper.loadAllKeywordCache(null);
	}
	public void run(){
		while (true){
			try {
				// 60000 ms gives one reload a minute; an interrupt (undeploy, shutdown) ends the
				// reloading.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				log.error(e);
				return;
			}
			this.forceDataReLoad();
		}
	}
	
	public AdKeywordCache getGlobalKeywordCache() {
		return globalKeywordCache;
	}
	
	
}
