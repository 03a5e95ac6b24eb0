/*
 * Static locator for the admin's remote EJB session beans. Each public getter pairs a fixed JNDI
 * binding with its interface. The two-argument getSession resolves this machine's IP address. The
 * three-argument one builds a new JBoss JNP InitialContext aimed at that address, looks the name
 * up, narrows the stub and closes the context. Nothing is cached, so every getter call repeats the
 * whole lookup.
 */
package com.tordaren.online.admin.ejb.remote;

import com.tordaren.online.site.exceptions.SessionFinderException;
import com.enetworks.eol.admin.ejb.remote.RemoteNewClientSession;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionFinder
{

  private static Log log = LogFactory.getLog(SessionFinder.class);

  /**
   * Although SessionFinderException is declared, getSession does not throw it, so lookup failures
   * arrive as RuntimeException or SecurityException.
   */
  public static RemoteNewClientSession getPollSession()
      throws SessionFinderException
  {
    return (RemoteNewClientSession) getSession(
        "NewClientSessionEJB/remote", RemoteNewClientSession.class);
  }

  public static RemoteMySqlPublishSession getPublishSession()
  {
    return (RemoteMySqlPublishSession) getSession(
        "MySqlPublishSessionEJB/remote", RemoteMySqlPublishSession.class);
  }
  
    public static RemoteAdAdminSession getAdAdminSession()
    {
        return (RemoteAdAdminSession) getSession("AdAdminSessionEJB/remote",
            RemoteAdAdminSession.class);
    }

    public static RemoteFranchiseAdminSession getFranchiseAdminSession()
        throws SessionFinderException
    {
        return (RemoteFranchiseAdminSession) getSession(
            "FranchiseAdminSessionEJB/remote",
            RemoteFranchiseAdminSession.class);
    }

    public static RemoteCustomFieldAdminSession getCustomFieldAdminSession()
    {
        return (RemoteCustomFieldAdminSession) getSession(
            "CustomFieldAdminSessionEJB/remote",
            RemoteCustomFieldAdminSession.class);
    }

    public static RemoteBlogAdminDataSession getBlogAdminDataSession()
    {
        return (RemoteBlogAdminDataSession) getSession(
            "BlogAdminDataSessionEJB/remote",
            RemoteBlogAdminDataSession.class);
    }
    
    public static RemoteBlogAdminSession getBlogSession()
    {
        return (RemoteBlogAdminSession) getSession(
            "OnlineBlogSessionEJB/remote",
            RemoteBlogAdminSession.class);
    }

    /**
     * The provider address is always this host's own IP, so the lookup targets a naming service on
     * the local machine. An UnknownHostException from resolving it is wrapped in a
     * RuntimeException.
     */
    private static Object getSession(String jndiName, Class objectClass)
    {
        String hostIP;
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            hostIP = addr.getHostAddress();
        }
        catch (UnknownHostException uhe)
        {
            throw new RuntimeException("Error looking up the host",
                uhe);
        }

        return getSession(jndiName, objectClass, hostIP);
    }

    private static Object getSession(String jndiName, Class objectClass,
            String host)
    {
        try {
            Properties contextProperties = new Properties();
            
            // These explicit environment properties take precedence over any jndi.properties on
            // the classpath, fixing the JNP client factory and URL package prefixes.
            contextProperties.put("java.naming.factory.initial",
                "org.jnp.interfaces.NamingContextFactory");

            contextProperties.put("java.naming.factory.url.pkgs",
                "org.jboss.naming:org.jnp.interfaces");

            // The bare IP string becomes the provider URL, with no scheme or port.
            contextProperties.put("java.naming.provider.url", host);

            Context context = new InitialContext(contextProperties);
            try {
                Object lookupObject = context.lookup(jndiName);

                // narrow checks the stub against objectClass and throws ClassCastException if it
                // does not fit. The catch below wraps that exception like any other.
                return PortableRemoteObject.narrow(lookupObject, objectClass);
            } finally {
                // Closing in finally releases the context whether the lookup succeeded or threw.
                context.close();
            }
        } catch (Exception ex) {
            // Rethrow any SecurityException found in the cause chain
            for (Throwable t = ex; t != null; t = t.getCause()) {
                // Walking getCause lets a SecurityException nested at any depth, for example
                // inside a NamingException, reach the caller as itself rather than wrapped in the
                // RuntimeException below.
                if (t instanceof SecurityException) {
                    throw (SecurityException) t; 
                }
            }                        
            
            // Any other failure, such as a missing binding, becomes a RuntimeException whose
            // message names the JNDI binding.
            throw new RuntimeException("Error while loading session:" + jndiName, ex);
        }
    }    
}
