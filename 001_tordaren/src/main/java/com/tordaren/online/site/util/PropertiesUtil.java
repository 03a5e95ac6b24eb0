package com.tordaren.online.site.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertiesUtil {

	private static Log log = LogFactory.getLog(PropertiesUtil.class);

	/*
	 * This is a thread safe Singleton implementation
	 */
	private static final Object MUTEX = new Object();
	private static volatile Properties props;

	/**
	 * Retrieves a singleton instance of ceg's Application properties to get the correct getter.
	 * 
	 * @return ceg's Application properties
	 */
	public static Properties getProperties() {
		if (props == null) {
			synchronized (MUTEX) {
				if (props == null) {
					// fill a local set first so other threads never see a partly loaded one
					Properties loaded = new Properties();
					// Files load in this order into one set; a key in a later file replaces the
					// same key from an earlier one. A missing file is only logged.
					loadProperties("mainblog.site.properties", loaded);
					loadProperties("mainblog.content.properties", loaded);
					loadProperties("edition.properties", loaded);
					props = loaded;
				}
			}
		}
		return props;
	}

	/**
	 * Load a properties file into a property set. Will load a properties file without warnings or exceptions...just logs.
	 * If a System property found, property will be overridden by that value. For example if "site.host.name=myhost.example"
	 * is a System property, the loaded property set will be overridden (site.host.name=myhost.example). This is handy for
	 * local testing. To Override of the default properties for your unique environment, simply pass in a new value like
	 * this (red text) java -cp whatever -Dsite.host.name=myhost.example MyMain would make site.host.name = "myhost.example" when
	 * this gets called.
	 * 
	 * @param propFileName
	 *            Name of the properties file, loaded as a resource through the class loader.
	 *@param  p
	 *            Container of Properties
	 * @return loaded Properties
	 */
	protected static Properties loadProperties(String propFileName, Properties p) {
		InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(propFileName);

		try {
			if (is != null) {
				p.load(is);
				// check system to override props file
				Enumeration keyEnum = p.keys();
				while (keyEnum.hasMoreElements()) {
					String name = (String) keyEnum.nextElement();
					try {
						if (System.getProperty(name) != null) {
							log.debug("Overriding properties file entry for " + name + " with System property");
							p.setProperty(name, System.getProperty(name));
						}
					} catch (SecurityException se) {
						log.warn("SecurityException thrown when trying to override '" + name + "' property");
					}
				}
			} else {
				log.warn("Props file '" + propFileName + "' Could not be loaded.These Properties will be empty.");
			}
		} catch (IOException e) {
			log.error("Problem loading properties file '" + propFileName + "'", e);
		}

		return p;
	}

}
