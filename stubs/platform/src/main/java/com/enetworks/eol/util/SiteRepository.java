/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren. Not called by them: the platform's site-side connection to the content
 * repository, which the code leaves to the platform.
 */
package com.enetworks.eol.util;

import com.day.crx.rmi.client.CRXClientRepositoryFactory;

import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;

/**
 * Logs in to the CRX repository at //&lt;jcr.url&gt;:&lt;jcr.port&gt;/&lt;jcr.repository&gt; with
 * jcr.username / jcr.password, the keys of the site's mainblog.site.properties. The caller logs
 * out.
 */
public class SiteRepository {

    private static final String SETTINGS = "mainblog.site.properties";

    private static Repository repository;

    public static String getUrl() {
        return "//" + PlatformSettings.get(SETTINGS, "jcr.url") + ":" + PlatformSettings.get(SETTINGS, "jcr.port")
                + "/" + PlatformSettings.get(SETTINGS, "jcr.repository");
    }

    public static Session login() throws RepositoryException {
        String user = PlatformSettings.get(SETTINGS, "jcr.username");
        String password = PlatformSettings.get(SETTINGS, "jcr.password");
        if (user == null || password == null) {
            throw new RepositoryException("jcr.username / jcr.password not set in " + SETTINGS);
        }
        return getRepository().login(new SimpleCredentials(user, password.toCharArray()));
    }

    private static synchronized Repository getRepository() throws RepositoryException {
        if (repository == null) {
            try {
                // the client looks the remote repository up again on each failed call
                repository = new CRXClientRepositoryFactory().getRepository(getUrl());
            } catch (Exception e) {
                throw new RepositoryException("No repository at " + getUrl(), e);
            }
        }
        return repository;
    }
}
