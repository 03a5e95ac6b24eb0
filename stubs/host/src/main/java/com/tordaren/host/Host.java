// Stand-in for JBoss AS 4.2's EJB 3 container: starts JNP naming, the Hibernate units, the session
// and message-driven beans, the JMS broker, the JCR repository over RMI and Jetty with the web
// module (with the content cache's stand-in beside it), all on 127.0.0.1, and runs until stopped.
// Nothing here is the project's logic.
package com.tordaren.host;

import com.enetworks.eol.util.PlatformSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.Stateless;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.MessageListener;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.jackrabbit.commons.cnd.CndImporter;
import org.apache.jackrabbit.core.RepositoryImpl;
import org.apache.jackrabbit.core.config.RepositoryConfig;
import org.apache.jackrabbit.rmi.server.ServerAdapterFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jboss.annotation.ejb.RemoteBinding;
import org.jboss.naming.Util;
import org.jnp.interfaces.Naming;
import org.jnp.server.Main;
import org.jnp.server.NamingBean;
import org.jnp.server.NamingServer;

public final class Host {

    static final String LOOPBACK = "127.0.0.1";
    static final int JNP_PORT = 1099;
    static final String BROKER_URL = "tcp://127.0.0.1:61616";

    private static boolean started;
    private static boolean hooked;
    private static Main jnp;
    private static NamingServer namingServer;
    private static BrokerService broker;
    private static final List<Connection> listeners = new ArrayList<Connection>();
    private static RepositoryImpl repository;
    private static Remote remoteRepository;
    private static Registry jcrRegistry;
    private static Server jetty;

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        synchronized (Host.class) {
            while (started) {
                Host.class.wait();
            }
        }
    }

    /** Starts everything once in this JVM; a shutdown hook stops it. */
    public static synchronized void startOnce() throws Exception {
        if (started) {
            return;
        }
        if (!hooked) {
            Runtime.getRuntime().addShutdownHook(new Thread(Host::stop, "host-stop"));
            hooked = true;
        }
        started = true;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            startNaming();
            Beans.buildUnits(cl);
            Context ctx = new InitialContext(env(LOOPBACK));
            // Only stateless beans that carry @RemoteBinding get a JNDI name here, and each gets
            // just that one name; JBoss binds beans without it under default remote and local
            // names as well.
            for (Class<?> type : Beans.annotated(Stateless.class, cl)) {
                RemoteBinding rb = type.getAnnotation(RemoteBinding.class);
                if (rb != null) {
                    Util.rebind(ctx, rb.jndiBinding(), Beans.deploy(rb.jndiBinding(), type, cl));
                    log("bound " + rb.jndiBinding() + " -> " + type.getName());
                }
            }
            startJms(ctx, cl);
            startJcr();
            startJetty();
            log("started");
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    /** Stops what was started, unexporting the RMI objects so the JVM can exit. */
    public static synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            if (jetty != null) {
                jetty.stop();
            }
        } catch (Exception e) {
            log("jetty stop: " + e);
        }
        jetty = null;
        for (Connection c : listeners) {
            try {
                c.close();
            } catch (Exception e) {
                log("listener close: " + e);
            }
        }
        listeners.clear();
        try {
            if (broker != null) {
                broker.stop();
                broker.waitUntilStopped();
            }
        } catch (Exception e) {
            log("broker stop: " + e);
        }
        broker = null;
        unexport(remoteRepository);
        unexport(jcrRegistry);
        remoteRepository = null;
        jcrRegistry = null;
        if (repository != null) {
            repository.shutdown();
        }
        repository = null;
        if (jnp != null) {
            jnp.stop();
        }
        unexport(namingServer);
        jnp = null;
        namingServer = null;
        Beans.closeUnits();
        Beans.REGISTRY.clear();
        unexport(Beans.invoker);
        Beans.invoker = null;
        Beans.stub = null;
        Host.class.notifyAll();
        log("stopped");
    }

    static void log(String msg) {
        System.err.println("[host] " + msg);
    }

    private static void unexport(Remote r) {
        if (r != null) {
            try {
                UnicastRemoteObject.unexportObject(r, true);
            } catch (Exception e) {
                log("unexport: " + e);
            }
        }
    }

    /** JNP client environment for the naming server at host:1099, without multicast discovery. */
    static Hashtable<String, String> env(String host) {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        env.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        env.put(Context.PROVIDER_URL, host + ":" + JNP_PORT);
        env.put("jnp.disableDiscovery", "true");
        return env;
    }

    private static void startNaming() throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", LOOPBACK);
        }
        if (RMISocketFactory.getSocketFactory() == null) {
            RMISocketFactory.setSocketFactory(new LoopbackSockets()); // every RMI export listens on loopback only
        }
        new ServerSocket(JNP_PORT, 1, InetAddress.getByName(LOOPBACK)).close(); // fails when the port is taken
        namingServer = new NamingServer();
        jnp = new Main();
        jnp.setNamingInfo(new NamingBean() {
            public Naming getNamingInstance() {
                return namingServer;
            }
        });
        jnp.setPort(JNP_PORT);
        jnp.setBindAddress(LOOPBACK);
        jnp.setRmiBindAddress(LOOPBACK);
        jnp.start();
        new InitialContext(env(LOOPBACK)).list(""); // start() only logs failures
        log("JNP naming on " + LOOPBACK + ":" + JNP_PORT);
    }

    private static void startJms(Context ctx, ClassLoader cl) throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("host");
        // The broker holds messages in memory only, so they are lost when the host stops; JBoss's
        // own JMS provider stores persistent messages by default.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.setSchedulerSupport(false);
        broker.addConnector(BROKER_URL);
        broker.start();
        broker.waitUntilStarted();
        // Only this connection factory and the one topic below are bound; JBoss's JMS service
        // binds further connection factories and every destination its configuration deploys.
        Util.rebind(ctx, "UIL2XAConnectionFactory", new ActiveMQConnectionFactory(BROKER_URL));
        Util.rebind(ctx, "topic/SolrTopic", new ActiveMQTopic("SolrTopic"));
        log("JMS broker on " + BROKER_URL);
        for (Class<?> type : Beans.annotated(MessageDriven.class, cl)) {
            MessageDriven md = type.getAnnotation(MessageDriven.class);
            if (!MessageListener.class.isAssignableFrom(type)) {
                continue;
            }
            Map<String, String> config = new HashMap<String, String>();
            for (ActivationConfigProperty p : md.activationConfig()) {
                config.put(p.propertyName(), p.propertyValue());
            }
            ActiveMQConnectionFactory cf = new ActiveMQConnectionFactory(BROKER_URL);
            if (config.containsKey("DLQMaxResent")) {
                cf.getRedeliveryPolicy().setMaximumRedeliveries(Integer.parseInt(config.get("DLQMaxResent")));
            }
            // Each message-driven bean gets one connection, one session and a single instance made
            // by newInstance that takes every message in turn; JBoss delivers to a pool of bean
            // instances over several sessions.
            Connection c = cf.createConnection();
            listeners.add(c);
            javax.jms.Session s = c.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            // non-durable subscription (or queue receiver) on the destination the bean names
            s.createConsumer((Destination) ctx.lookup(config.get("destination")))
                    .setMessageListener((MessageListener) type.newInstance());
            c.start();
            log("subscribed " + type.getName() + " to " + config.get("destination"));
        }
    }

    private static void startJcr() throws Exception {
        // the jcr.* keys of the site settings, read as the platform's CRX client reads them
        String port = PlatformSettings.get("mainblog.site.properties", "jcr.port");
        String name = PlatformSettings.get("mainblog.site.properties", "jcr.repository");
        port = port == null ? "1199" : port.trim();
        name = name == null ? "crx" : name.trim();
        File home = new File(System.getProperty("host.jcr.home", "target/jcr-home")).getAbsoluteFile();
        home.mkdirs();
        InputStream xml = Host.class.getResourceAsStream("repository.xml");
        try {
            repository = RepositoryImpl.create(RepositoryConfig.create(xml, home.getPath()));
        } finally {
            xml.close();
        }
        InputStream cnd = Thread.currentThread().getContextClassLoader().getResourceAsStream("jcr/eol-nodetypes.cnd");
        if (cnd != null) {
            Session s = repository.login(new SimpleCredentials("admin", "admin".toCharArray()));
            try {
                CndImporter.registerNodeTypes(new InputStreamReader(cnd, "UTF-8"), s, true);
                log("registered node types of jcr/eol-nodetypes.cnd");
            } catch (Exception e) {
                log("node types of jcr/eol-nodetypes.cnd not registered: " + e);
            } finally {
                s.logout();
                cnd.close();
            }
        }
        remoteRepository = new ServerAdapterFactory().getRemoteRepository(repository);
        jcrRegistry = LocateRegistry.createRegistry(Integer.parseInt(port));
        jcrRegistry.rebind(name, remoteRepository);
        log("JCR repository " + home + " at //" + LOOPBACK + ":" + port + "/" + name);
    }

    private static void startJetty() throws Exception {
        String dir = System.getProperty("host.webapp");
        if (dir == null) {
            dir = new File("src/main/webapp").isDirectory() ? "src/main/webapp" : "001_tordaren/src/main/webapp";
        }
        int port = Integer.parseInt(System.getProperty("host.http.port", "8080"));
        if (System.getProperty("org.eclipse.jetty.util.log.class") == null) {
            System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        }
        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost(LOOPBACK);
        connector.setPort(port);
        jetty.addConnector(connector);
        WebAppContext web = new WebAppContext(new File(dir).getAbsolutePath(), "/uberblog");
        web.setParentLoaderPriority(true); // the web module's classes are the beans' classes
        web.setThrowUnavailableOnStartupException(true);
        ServletContextHandler contentCache = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        contentCache.setContextPath("/cache");
        contentCache.addServlet(ContentCacheServlet.class, "/contentCacheServlet.do");
        jetty.setHandler(new ContextHandlerCollection(web, contentCache));
        jetty.start();
        log("web module " + dir + " at http://" + LOOPBACK + ":" + port + "/uberblog");
        log("content cache stand-in at http://" + LOOPBACK + ":" + port + "/cache/contentCacheServlet.do");
    }

    /** RMI sockets: servers listen on 127.0.0.1 only. */
    private static final class LoopbackSockets extends RMISocketFactory {
        public Socket createSocket(String host, int port) throws IOException {
            return new Socket(host, port);
        }

        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getByName(LOOPBACK));
        }
    }
}
