/*
 * Launches the Solr 9 server from Maven Central (org.apache.solr:solr-core, its own servlet filter
 * in an embedded Jetty 10) with the project's one core, "tordaren", on 127.0.0.1.
 * System properties: solr.port (8983), solr.home.dir (target/solr-home). The core's config files
 * are copied from the classpath (solr-home/) into the home at every start; its index stays.
 * URL of the core: http://127.0.0.1:<port>/solr/tordaren
 */
package com.tordaren.stubs.solr;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.solr.servlet.CoreContainerProvider;
import org.apache.solr.servlet.SolrDispatchFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class SolrLauncher {

	private static final String[] FILES = { "solr.xml", "tordaren/core.properties",
			"tordaren/conf/solrconfig.xml", "tordaren/conf/schema.xml" };

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("solr.port", 8983);
		Path home = Paths.get(System.getProperty("solr.home.dir", "target/solr-home")).toAbsolutePath();
		for (String f : FILES) {
			Path target = home.resolve(f);
			Files.createDirectories(target.getParent());
			try (InputStream in = SolrLauncher.class.getResourceAsStream("/solr-home/" + f)) {
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		System.setProperty("solr.log.dir", home.resolve("logs").toString());
		System.setProperty("solr.solr.home", home.toString());
		System.setProperty("solr.install.dir", home.toString());
		System.setProperty("jetty.port", String.valueOf(port));
		System.setProperty("host", "127.0.0.1");

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/solr");
		context.addEventListener(new CoreContainerProvider());
		context.addFilter(new FilterHolder(SolrDispatchFilter.class), "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.setStopAtShutdown(true);
		server.start();
		System.out.println("Solr started: http://127.0.0.1:" + port + "/solr/tordaren (home " + home + ")");
		server.join();
	}
}
