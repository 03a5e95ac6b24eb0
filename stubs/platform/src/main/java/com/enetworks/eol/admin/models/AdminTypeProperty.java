/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.admin.models;

import com.enetworks.eol.util.SiteRepository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jcr.Node;
import javax.jcr.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Settings of a content type, kept in the repository at Properties/AdminTypes/props/&lt;type&gt;
 * (property contentHome: the path below EOL/&lt;edition&gt;/). Found types are remembered.
 */
public class AdminTypeProperty {

    private static Log log = LogFactory.getLog(AdminTypeProperty.class);

    private static final String PROPS_PATH = "Properties/AdminTypes/props/";

    private static final Map<String, AdminTypeProperty> props = new ConcurrentHashMap<String, AdminTypeProperty>();

    private final String contentHome;

    private AdminTypeProperty(String contentHome) {
        this.contentHome = contentHome;
    }

    /** Null for an unknown content type. */
    public static AdminTypeProperty getProp(String contentType) {
        if (contentType == null || contentType.length() == 0) {
            return null;
        }
        AdminTypeProperty prop = props.get(contentType);
        if (prop == null) {
            Session session = null;
            try {
                session = SiteRepository.login();
                Node root = session.getRootNode();
                if (root.hasNode(PROPS_PATH + contentType)) {
                    Node node = root.getNode(PROPS_PATH + contentType);
                    prop = new AdminTypeProperty(node.hasProperty("contentHome") ? node.getProperty("contentHome").getString() : null);
                    props.put(contentType, prop);
                }
            } catch (Exception e) {
                log.error("Could not read the settings of content type " + contentType, e);
            } finally {
                if (session != null) {
                    session.logout();
                }
            }
        }
        return prop;
    }

    public String getContentHome() {
        return contentHome;
    }
}
