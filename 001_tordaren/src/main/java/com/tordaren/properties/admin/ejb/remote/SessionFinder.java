/*
 * Obtains a remote proxy to the property administration bean from a JNDI server at this machine's
 * own address. The public getter passes the bean's binding name to a lookup that resolves the
 * local host IP, opens a JNP naming context against that address and narrows the found object to
 * the requested interface.
 */
package com.tordaren.properties.admin.ejb.remote;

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

	public static RemotePropertiesAdminSession getAdminPropertiesSession()
			throws SessionFinderException {
		return (RemotePropertiesAdminSession) getSession(
				"PropertiesAdminSessionEJB/remote",
				RemotePropertiesAdminSession.class);
	}

	/**
	 * Throws a RuntimeException when the local host name cannot be resolved to an address.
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
			// Walks the cause chain so that a SecurityException nested anywhere in it reaches the
			// caller unwrapped; every other failure is wrapped together with the JNDI name.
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
