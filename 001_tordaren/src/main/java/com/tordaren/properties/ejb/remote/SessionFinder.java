/*
 * Obtains a remote proxy to the general properties bean through JNDI, using this machine's own IP
 * address as the provider URL. The public getter passes the bean's binding name to a lookup that
 * resolves the local address, builds a JNP naming context for it and narrows the looked-up object
 * to the requested interface.
 */
package com.tordaren.properties.ejb.remote;

import com.tordaren.online.site.exceptions.SessionFinderException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionFinder {
	
	private static Log log = LogFactory.getLog(SessionFinder.class);

	public static RemotePropertiesSession getPropertiesSession()
			throws SessionFinderException {
		return (RemotePropertiesSession) getSession(
				"PropertiesSessionEJB/remote",
				RemotePropertiesSession.class);
	}

	/**
	 * An unresolvable local host name ends the lookup with a RuntimeException before any naming
	 * context is built.
	 */
	private static Object getSession(String jndiName, Class objectClass) {
		String hostIP;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			hostIP = addr.getHostAddress();
		} catch (UnknownHostException uhe) {
			throw new RuntimeException("Error looking up the host", uhe);
		}
		return getSession(jndiName, objectClass, hostIP);
	}

	private static Object getSession(String jndiName, Class objectClass,
			String host) {
		try {
			Properties contextProperties = new Properties();
			contextProperties.put(Context.INITIAL_CONTEXT_FACTORY,
					"org.jnp.interfaces.NamingContextFactory");
			contextProperties.put("java.naming.factory.url.pkgs",
					"org.jboss.naming:org.jnp.interfaces");
			contextProperties.put(Context.PROVIDER_URL, host);

			Context context = new InitialContext(contextProperties);
			Object lookupObject = context.lookup(jndiName);
			return PortableRemoteObject.narrow(lookupObject,
					objectClass);
		} catch (Exception ex) {
			// Any SecurityException found along the cause chain is rethrown unwrapped so callers
			// can tell access failures apart; every other failure becomes a RuntimeException
			// naming the JNDI name.
			Throwable trace = ex;
			while (trace != null) {
				if (trace instanceof SecurityException) {
					throw (SecurityException) trace;
				}
				trace = trace.getCause();
			}
			throw new RuntimeException("Error while loading session:"
					+ jndiName, ex);
		}

	}
}
