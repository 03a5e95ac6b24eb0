/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren. Not called by them: the stand-in's own settings reader.
 */
package com.enetworks.eol.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads a key of a classpath properties file (loaded once); a System property of the same name
 * wins.
 */
public class PlatformSettings {

    private static Log log = LogFactory.getLog(PlatformSettings.class);

    private static final Map<String, Properties> files = new HashMap<String, Properties>();

    public static String get(String resource, String key) {
        String value = System.getProperty(key);
        return value != null ? value : load(resource).getProperty(key);
    }

    private static synchronized Properties load(String resource) {
        Properties props = files.get(resource);
        if (props == null) {
            props = new Properties();
            InputStream in = PlatformSettings.class.getClassLoader().getResourceAsStream(resource);
            if (in == null) {
                log.warn("Classpath resource " + resource + " not found");
            } else {
                try {
                    props.load(in);
                    in.close();
                } catch (Exception e) {
                    log.error("Could not read " + resource, e);
                }
            }
            files.put(resource, props);
        }
        return props;
    }
}
