/*
 * Looks up remote EJB session proxies by JNDI name. Each public getter passes a fixed name and
 * interface to getSession. getSession resolves the local host's IP address, then builds a fresh
 * JNP InitialContext pointed at that host, looks the name up, narrows the result to the interface
 * and closes the context. No state is kept between calls, so every getter call performs a new
 * lookup. Failures surface as RuntimeException, except a SecurityException found in the cause
 * chain, which is rethrown itself.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.admin.ejb.remote.RemoteBlogAdminSession;
import com.tordaren.online.site.exceptions.SessionFinderException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class SessionFinder {
	
	
	//View	
	public static RemoteBlogDataSession getBlogDataSession() {
		return (RemoteBlogDataSession) getSession(
				"BlogDataSessionEJB/remote", RemoteBlogDataSession.class);
	}
	
	public static RemoteCustomFieldSession getCustomFieldSession() throws SessionFinderException {
		return (RemoteCustomFieldSession) getSession("CustomFieldSessionEJB/remote", 
				RemoteCustomFieldSession.class);
	}
        
		
	//Admin	
	public static RemoteBlogAdminSession getBlogSession() {
		return (RemoteBlogAdminSession) getSession(
				"OnlineBlogSessionEJB/remote", RemoteBlogAdminSession.class);
	} 
	
	public static RemoteEditionSession getEditionSession() throws SessionFinderException {
		return (RemoteEditionSession)getSession("EditionSessionEJB/remote",RemoteEditionSession.class);
	}
	
	public static RemoteFranchiseSession getFranchiseSession() throws SessionFinderException  {
		return (RemoteFranchiseSession)getSession("FranchiseSessionEJB/remote",RemoteFranchiseSession.class);
	}
	
	public static RemoteAdKeywordSession getAdKeywordSession() throws SessionFinderException  {
		return (RemoteAdKeywordSession) getSession(
				"AdKeywordSessionEJB/remote", RemoteAdKeywordSession.class);
	}
        
        public static RemoteHomeBlogContentSession getContentSession() {
            return (RemoteHomeBlogContentSession) getSession(
                    "HomeBlogContentSessionEJB/remote", RemoteHomeBlogContentSession.class);
        }

	public static RemoteSEOSession getSEOSession() throws SessionFinderException {
		return (RemoteSEOSession) getSession("SEOSessionEJB/remote", 
				RemoteSEOSession.class);
	}
	
	private static Object getSession(String jndiName, Class objectClass) {
		String hostIP;
		try {
			// The naming provider is always the local machine. If its address cannot be resolved,
			// no lookup is attempted and a RuntimeException is thrown.
			InetAddress addr = InetAddress.getLocalHost();
			hostIP = addr.getHostAddress();
		} catch (UnknownHostException uhe) {
			throw new RuntimeException("Error looking up the host", uhe);
		}		
		return getSession(jndiName,objectClass, hostIP);			
	}	
		
	private static Object getSession(String jndiName, Class objectClass,String host) {
		try {
			Properties contextProperties = new Properties();
			contextProperties.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
			
			contextProperties.put("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
			// The provider URL is the bare host address string produced above.
			contextProperties.put("java.naming.provider.url", host);

			Context context = new InitialContext(contextProperties);
			try {
				Object lookupObject = context.lookup(jndiName);
				// narrow checks the looked-up stub against objectClass before it is returned. Each
				// getter then casts the plain Object to its own interface.
				return PortableRemoteObject.narrow(lookupObject, objectClass);
			} finally {
				// Closing in finally releases the context whether the lookup succeeds or throws.
				context.close();
			}
		} catch (Exception ex) {
			// A security exception anywhere in the cause chain is rethrown as is,
			// so callers can tell it apart from other lookup failures.
			Throwable trace = ex;
			// Example: a NamingException whose cause is a SecurityException. The loop steps from
			// the NamingException to its cause and throws that cause.
			while (trace!=null) {
				if (trace instanceof SecurityException) 
					throw (SecurityException)trace;
				else
					trace = trace.getCause();
			}
			// Anything else, such as a name not bound in JNDI, is wrapped with the JNDI name in
			// the message.
			throw new RuntimeException("Error while loading session:" + jndiName, ex);
		}
	}
}
