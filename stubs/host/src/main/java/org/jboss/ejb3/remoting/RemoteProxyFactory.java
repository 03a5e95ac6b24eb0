// Stand-in for JBoss AS 4.2's EJB 3 container: the type named as the default of
// @RemoteBinding.factory(). Java 17 resolves annotation defaults when it reads an annotation, so
// the host can read @RemoteBinding only when this name exists. The host makes its own proxies.
package org.jboss.ejb3.remoting;

public interface RemoteProxyFactory {
}
