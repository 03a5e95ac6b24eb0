/*
 * Message-driven bean whose single onMessage reads the host list from system properties on every
 * message and creates a new IndexSolr for each host. Because the property is read each time,
 * changes to it take effect on the next message, and any failure is rethrown as an EJBException.
 */
package com.tordaren.online.admin.ejb;

import com.tordaren.search.solr.IndexSolr;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Listens on the Solr topic and indexes String message payloads on every host
 * listed in the "solr.service.hosts" system property.
 */
@MessageDriven(
		activationConfig = { 
		@ActivationConfigProperty(propertyName="providerAdapterJNDI", propertyValue="java:/RemoteJMSIndexerProvider"),
		@ActivationConfigProperty(propertyName="destinationType", propertyValue="javax.jms.Topic"),
		@ActivationConfigProperty(propertyName="destination", propertyValue="topic/SolrTopic"),
		@ActivationConfigProperty(propertyName="acknowledgeMode", propertyValue="Auto-acknowledge"),
		@ActivationConfigProperty(propertyName="DLQMaxResent", propertyValue="0"),
		@ActivationConfigProperty(propertyName="subscriptionDurability", propertyValue="NonDurable")
		}
)
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class SolrMessageDrivenEJB implements MessageListener {

	private static Log log = LogFactory.getLog(SolrMessageDrivenEJB.class);

	// A message that is not an ObjectMessage fails the cast and, like any indexing error, is
	// caught and rethrown as an EJBException, so the container rolls back the REQUIRED
	// transaction.
	public void onMessage(Message m) {		
		log.info("\n\n\n\n\nSolr Received publish message!" +m);
		try {
			ObjectMessage om = (ObjectMessage) m;
			log.info("\n\n\n\n\nMessage Type: " + om.getObject().getClass().getName());

			if (om.getObject() instanceof String) {
				String hosts = System.getProperty("solr.service.hosts");
				if(hosts != null && !hosts.equals("")) {
					// Example: "h1,h2" gives two URLs, and the payload is indexed twice, once per
					// host in order; if h1 throws, h2 is not tried. Entries are used exactly as
					// split, without trimming.
					String[] urls = hosts.split(",");
					
					for (String url : urls) {
						(new IndexSolr(url)).indexData( (String) om.getObject());
					}	
				} else {
					log.info("solr.service.hosts not found from system properties");
				}
				
			} else {
				log.info("Unable to handle type of :" + om.getObject().getClass().getName());
			}
		} catch (Exception e) {
			throw new EJBException(e);
		}

	}

	
}
