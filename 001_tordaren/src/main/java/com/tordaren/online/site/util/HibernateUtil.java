/*
 * Keeps one Hibernate Session per thread in each of four separate slots, set and read through
 * paired static methods. A getter returns null on a thread until that thread calls the matching
 * setter. Each slot is independent, so setting one never changes another.
 */
package com.tordaren.online.site.util;

import org.hibernate.Session;

public class HibernateUtil {
	
	/**
	 * Being ThreadLocal, a value set on one thread is never seen by other threads.
	 */
	private static ThreadLocal<Session> injectedSession = new ThreadLocal<Session>();
	private static ThreadLocal<Session> sessionAuth = new ThreadLocal<Session>();
	private static ThreadLocal<Session> sessionStaging = new ThreadLocal<Session>();
	private static ThreadLocal<Session> sessionOracle = new ThreadLocal<Session>();

	public static Session getInjectedSession() {
		return injectedSession.get();
	}

	public static void setInjectedSession(Session s) {
		injectedSession.set(s);
	}

	public static Session getSessionAuth() {
		return sessionAuth.get();
	}

	public static void setSessionAuth(Session s) {
		sessionAuth.set(s);
	}

	public static Session getSessionStaging() {
		return sessionStaging.get();
	}

	public static void setSessionStaging(Session s) {
		sessionStaging.set(s);
	}

	public static Session getSessionOracle() {
		return sessionOracle.get();
	}

	public static void setSessionOracle(Session s) {
		sessionOracle.set(s);
	}

}
