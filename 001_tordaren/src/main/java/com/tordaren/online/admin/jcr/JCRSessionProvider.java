/*
 * Opens JCR sessions on a remote repository through an RMI client factory, using connection
 * settings read once from PropertiesUtil when the class loads. getSession looks the repository up
 * at repPath and logs in with the configured username and password. Any failure is logged and null
 * is returned, so callers must check the result.
 */
package com.tordaren.online.admin.jcr;

import com.tordaren.online.site.util.PropertiesUtil;
import com.day.crx.rmi.client.CRXClientRepositoryFactory;

import javax.jcr.Repository;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class JCRSessionProvider {
	
	private CRXClientRepositoryFactory factory = new CRXClientRepositoryFactory();
	
	private static Log log = LogFactory.getLog(JCRSessionProvider.class);
	
	private static String username= PropertiesUtil.getProperties().getProperty("jcr.username");
	private static String password= PropertiesUtil.getProperties().getProperty("jcr.password");
	private static String serverURL= PropertiesUtil.getProperties().getProperty("jcr.url");
	private static String serverPort = PropertiesUtil.getProperties().getProperty("jcr.port");
	private static String repoName = PropertiesUtil.getProperties().getProperty("jcr.repository");
	/**
	 * For example, host "repo", port "1234" and repository "main" give "//repo:1234/main". A
	 * missing property appears as the text "null".
	 */
	private static String repPath= "//" + serverURL + ":" + serverPort + "/" + repoName;
	
	public Session getSession() {
		Session repSession = null;
		log.info("_____ creating source session");
		try {
			log.info("repository URL: " + repPath);
			Repository repository = factory.getRepository(repPath);
			repSession = repository.login(new SimpleCredentials(username, password.toCharArray()));
		} catch (Exception ex) {
			log.error("!!! did not get session: ", ex);
		}
		
		return repSession;
	}
	
}
