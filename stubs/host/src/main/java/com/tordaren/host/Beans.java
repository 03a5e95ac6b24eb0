// Stand-in for JBoss AS 4.2's EJB 3 container: finds the @Stateless and @MessageDriven beans on the
// run classpath, builds one Hibernate SessionFactory per persistence unit of META-INF/persistence.xml
// and runs each remote call with a fresh Session per @PersistenceContext field in a transaction.
// Nothing here is the project's logic.
package com.tordaren.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.ejb.Remote;
import javax.persistence.PersistenceContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.AnnotationConfiguration;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Beans {

    /** Deployed session beans by JNDI name; the proxies' handlers find them here. */
    static final Map<String, Bean> REGISTRY = new ConcurrentHashMap<String, Bean>();
    private static final Map<String, SessionFactory> UNITS = new ConcurrentHashMap<String, SessionFactory>();
    private static final Map<String, Throwable> UNIT_FAILURES = new ConcurrentHashMap<String, Throwable>();

    private static List<String> candidates;

    private Beans() {
    }

    /** The classes on the run classpath (directories and jars) annotated with the annotation. */
    static List<Class<?>> annotated(Class<? extends Annotation> annotation, ClassLoader cl) throws IOException {
        if (candidates == null) {
            // one pass over the class files: those mentioning a javax.ejb type
            byte[] marker = "Ljavax/ejb/".getBytes(StandardCharsets.UTF_8);
            List<String> found = new ArrayList<String>();
            Set<File> seen = new LinkedHashSet<File>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                if (entry.length() > 0) {
                    scan(new File(entry).getAbsoluteFile(), marker, found, seen);
                }
            }
            candidates = found;
        }
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (String name : candidates) {
            try {
                Class<?> type = Class.forName(name, false, cl);
                if (type.isAnnotationPresent(annotation)) {
                    result.add(type);
                }
            } catch (Throwable t) {
                // not loadable here: not a bean of this build
            }
        }
        return result;
    }

    private static void scan(File f, byte[] marker, List<String> found, Set<File> seen) throws IOException {
        if (!f.exists() || !seen.add(f)) {
            return;
        }
        if (f.isDirectory()) {
            walk(f, f.getPath().length() + 1, marker, found);
            return;
        }
        JarFile jar = new JarFile(f);
        try {
            Manifest mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (cp != null) { // e.g. surefire's manifest-only booter jar
                for (String ref : cp.trim().split("\\s+")) {
                    try {
                        URL u = new URL(f.toURI().toURL(), ref);
                        if ("file".equals(u.getProtocol())) {
                            scan(new File(u.toURI()), marker, found, seen);
                        }
                    } catch (Exception e) {
                        // not a file entry: skip
                    }
                }
            }
            for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
                JarEntry je = en.nextElement();
                String n = je.getName();
                if (n.endsWith(".class") && !n.contains("-") && !n.startsWith("META-INF/") && contains(read(jar.getInputStream(je)), marker)) {
                    found.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        } finally {
            jar.close();
        }
    }

    private static void walk(File dir, int root, byte[] marker, List<String> found) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                walk(f, root, marker, found);
            } else if (f.getName().endsWith(".class")
                    && contains(read(new java.io.FileInputStream(f)), marker)) {
                String n = f.getPath().substring(root);
                found.add(n.substring(0, n.length() - 6).replace(File.separatorChar, '.'));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0;) {
                out.write(buf, 0, r);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i <= data.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    /** One SessionFactory per persistence unit of every META-INF/persistence.xml on the classpath. */
    static void buildUnits(ClassLoader cl) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        for (Enumeration<URL> urls = cl.getResources("META-INF/persistence.xml"); urls.hasMoreElements();) {
            URL url = urls.nextElement();
            InputStream in = url.openStream();
            NodeList units;
            try {
                units = dbf.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "persistence-unit");
            } finally {
                in.close();
            }
            for (int i = 0; i < units.getLength(); i++) {
                Element unit = (Element) units.item(i);
                String name = unit.getAttribute("name");
                try {
                    AnnotationConfiguration cfg = new AnnotationConfiguration();
                    NodeList classes = unit.getElementsByTagNameNS("*", "class");
                    for (int c = 0; c < classes.getLength(); c++) {
                        cfg.addAnnotatedClass(Class.forName(classes.item(c).getTextContent().trim(), true, cl));
                    }
                    NodeList props = unit.getElementsByTagNameNS("*", "property");
                    for (int p = 0; p < props.getLength(); p++) {
                        Element prop = (Element) props.item(p);
                        cfg.setProperty(prop.getAttribute("name"), prop.getAttribute("value"));
                    }
                    UNITS.put(name, cfg.buildSessionFactory());
                    Host.log("persistence unit " + name + ": " + classes.getLength() + " classes");
                } catch (Throwable t) {
                    // a broken unit fails the calls that need it, not the whole host
                    UNIT_FAILURES.put(name, t);
                    Host.log("persistence unit " + name + " FAILED: " + t);
                    t.printStackTrace();
                }
            }
        }
    }

    static void closeUnits() {
        for (SessionFactory sf : UNITS.values()) {
            try {
                sf.close();
            } catch (Throwable t) {
                // closing anyway
            }
        }
        UNITS.clear();
        UNIT_FAILURES.clear();
        candidates = null;
    }

    private static SessionFactory unit(String name) {
        SessionFactory sf = UNITS.get(name);
        if (sf == null) {
            throw new IllegalStateException("No persistence unit " + name, UNIT_FAILURES.get(name));
        }
        return sf;
    }

    /** The @Remote interfaces of a bean class: annotated interfaces it implements, or @Remote's values. */
    static Class<?>[] remoteInterfaces(Class<?> type) {
        Set<Class<?>> result = new LinkedHashSet<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Remote r = c.getAnnotation(Remote.class);
            if (r != null) {
                for (Class<?> i : r.value()) {
                    result.add(i);
                }
            }
            for (Class<?> i : c.getInterfaces()) {
                if (i.isAnnotationPresent(Remote.class)) {
                    result.add(i);
                }
            }
        }
        return result.toArray(new Class<?>[result.size()]);
    }

    /** Registers the bean under its name and returns the serializable proxy to bind there. */
    static Object deploy(String jndiName, Class<?> type, ClassLoader cl) throws Exception {
        Bean bean = new Bean(type);
        // The instance comes from newInstance alone. Unlike an EJB container, this stub runs no
        // @PostConstruct method and no interceptors.
        bean.pool.offer(type.newInstance());
        REGISTRY.put(jndiName, bean);
        if (stub == null) {
            invoker = new LocalInvoker();
            stub = (Invoker) java.rmi.server.UnicastRemoteObject.exportObject(invoker, 0);
        }
        return Proxy.newProxyInstance(cl, remoteInterfaces(type), new Handler(jndiName, stub));
    }

    /** Calls from another JVM: a proxy used where no bean is deployed calls this host over RMI. */
    public interface Invoker extends java.rmi.Remote {
        Object call(String jndiName, String method, Class<?>[] types, Object[] args) throws Exception;
    }

    static LocalInvoker invoker;
    static Invoker stub;

    static final class LocalInvoker implements Invoker {
        public Object call(String jndiName, String method, Class<?>[] types, Object[] args) throws Exception {
            Bean bean = REGISTRY.get(jndiName);
            if (bean == null) {
                throw new IllegalStateException("No bean deployed under " + jndiName);
            }
            try {
                return bean.call(bean.type.getMethod(method, types), args);
            } catch (Exception | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.reflect.UndeclaredThrowableException(t);
            }
        }
    }

    /** A deployed stateless bean: its class, its @PersistenceContext fields and idle instances. */
    static final class Bean {
        /** The sessions of the bean calls running on this thread, by unit. */
        private static final ThreadLocal<Map<String, Session>> OPEN = new ThreadLocal<Map<String, Session>>();
        final Class<?> type;
        final List<Field> contexts = new ArrayList<Field>();
        final ConcurrentLinkedQueue<Object> pool = new ConcurrentLinkedQueue<Object>();

        Bean(Class<?> type) {
            this.type = type;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Only fields of type Session are injected, and a @PersistenceContext field of
                    // type EntityManager stays null. JBoss AS injects an EntityManager into such
                    // fields.
                    if (f.isAnnotationPresent(PersistenceContext.class) && f.getType() == Session.class) {
                        f.setAccessible(true);
                        contexts.add(f);
                    }
                }
            }
        }

        /** One call on an instance of its own, so concurrent calls never share sessions. */
        Object call(Method m, Object[] args) throws Throwable {
            Object inst = pool.poll();
            if (inst == null) {
                inst = type.newInstance();
            }
            // a call made from inside another bean's call joins its transaction: it gets the caller's
            // session of the same unit, as the container's transaction-scoped persistence context
            Map<String, Session> open = OPEN.get();
            boolean outermost = open == null;
            if (outermost) {
                open = new java.util.HashMap<String, Session>();
                OPEN.set(open);
            }
            List<Session> sessions = new ArrayList<Session>();
            List<String> opened = new ArrayList<String>();
            try {
                for (Field f : contexts) {
                    String name = f.getAnnotation(PersistenceContext.class).unitName();
                    Session s = open.get(name);
                    if (s == null) {
                        s = unit(name).openSession();
                        sessions.add(s);
                        opened.add(name);
                        open.put(name, s);
                        s.beginTransaction();
                    }
                    f.set(inst, s);
                }
                if (!m.getDeclaringClass().isInstance(inst)) {
                    m = type.getMethod(m.getName(), m.getParameterTypes());
                }
                Object result;
                try {
                    result = m.invoke(inst, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Each opened unit commits its own local Hibernate transaction in turn, not as one
                // JTA transaction. Any @TransactionAttribute on the bean, such as REQUIRES_NEW, is
                // ignored here.
                for (Session s : sessions) {
                    Transaction tx = s.getTransaction();
                    if (tx.isActive()) {
                        tx.commit();
                    }
                }
                return result;
            } catch (Throwable t) {
                // Any Throwable rolls back here. Under EJB 3, a checked application exception
                // leaves the transaction to commit unless it is marked rollback=true.
                for (Session s : sessions) {
                    try {
                        if (s.getTransaction().isActive()) {
                            s.getTransaction().rollback();
                        }
                    } catch (Throwable r) {
                        Host.log("rollback failed: " + r);
                    }
                }
                throw t;
            } finally {
                for (String name : opened) {
                    open.remove(name);
                }
                if (outermost) {
                    OPEN.remove();
                }
                for (Session s : sessions) {
                    try {
                        s.close();
                    } catch (Throwable c) {
                        Host.log("close failed: " + c);
                    }
                }
                for (Field f : contexts) {
                    f.set(inst, null);
                }
                pool.offer(inst);
            }
        }
    }

    /** The proxy's handler: it finds the bean in this JVM's registry, or calls the host's invoker. */
    static final class Handler implements InvocationHandler, Serializable {
        private static final long serialVersionUID = 1L;
        private final String jndiName;
        private final Invoker remote;

        Handler(String jndiName, Invoker remote) {
            this.jndiName = jndiName;
            this.remote = remote;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.getDeclaringClass() == Object.class) {
                if (m.getName().equals("equals")) {
                    return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                            && Proxy.getInvocationHandler(args[0]) instanceof Handler
                            && jndiName.equals(((Handler) Proxy.getInvocationHandler(args[0])).jndiName);
                }
                if (m.getName().equals("hashCode")) {
                    return jndiName.hashCode();
                }
                return "Proxy[" + jndiName + "]";
            }
            Bean bean = REGISTRY.get(jndiName);
            if (bean == null) {
                return remote.call(jndiName, m.getName(), m.getParameterTypes(), args);
            }
            return bean.call(m, args);
        }
    }
}
