package com.tordaren.online.chatter.ejb.remote;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Static JNDI lookup of the remote comment session, done like the other SessionFinders: a new
 * InitialContext on this host's naming service per call, nothing cached.
 */
public class CommentSessionFinder {

	public static RemoteCommentSession getCommentSession() {
		return (RemoteCommentSession) getSession("CommentSessionEJB/remote", RemoteCommentSession.class);
	}

	private static Object getSession(String jndiName, Class objectClass) {
		String hostIP;
		try {
			hostIP = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException uhe) {
			throw new RuntimeException("Error looking up the host", uhe);
		}
		try {
			Properties contextProperties = new Properties();
			contextProperties.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
			contextProperties.put("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
			contextProperties.put("java.naming.provider.url", hostIP);

			Context context = new InitialContext(contextProperties);
			Object lookupObject = context.lookup(jndiName);
			return PortableRemoteObject.narrow(lookupObject, objectClass);
		} catch (Exception ex) {
			// A security exception anywhere in the cause chain is rethrown as is.
			Throwable trace = ex;
			while (trace != null) {
				if (trace instanceof SecurityException)
					throw (SecurityException) trace;
				else
					trace = trace.getCause();
			}
			throw new RuntimeException("Error while loading session:" + jndiName, ex);
		}
	}
}
