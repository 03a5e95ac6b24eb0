/*
 * Sends indexing work out through JMS. handleIndexEvent asks the first registered ParseEvent
 * plugin to turn the object into an XML string, then hands that string to sendMessage. sendMessage
 * builds a JNDI context, looks up a connection factory and the topic by name, opens a connection
 * and a session, and publishes the string as an ObjectMessage. A new context and connection are
 * made for every message. Failures inside sendMessage are rethrown wrapped; handleIndexEvent
 * catches them and logs them, so its callers see no exception.
 */
package com.tordaren.online.events.impl;

import com.tordaren.online.events.EventRegister;
import com.tordaren.online.events.IndexEvent;
import com.tordaren.online.events.ParseEvent;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolrIndexEvent implements IndexEvent
{
	private Log log = LogFactory.getLog(SolrIndexEvent.class);

    public SolrIndexEvent() {
    }
    /**
     * Send message to Solr using message pipe
     */
    public void handleIndexEvent(Object obj){
        if (obj == null){ 
        	log.error("Nothing for SolrIndexEvent to Handle");
        	return;
        }
    	
        try{
            
            // The parser is looked up by ParseEvent.class.toString(), the same key form that
            // EventHelper uses for IndexEvent.
            ParseEvent parser=(ParseEvent)EventRegister.getFirstRegisteredPlugin(ParseEvent.class.toString());

            if (parser == null){
            	log.info("No parser found!!!");
            }
            else{
                // obj is replaced by the XML string, so a send failure after this point logs
                // java.lang.String as the class. A null parser result throws here and ends in the
                // catch block below.
                obj = parser.handleParseEvent(obj).toString();
                sendMessage(obj);
            }
        }
        catch(Exception e){
        	log.error("Fail to Handle Message:" + obj.getClass().getName());
        	e.printStackTrace();
        }
    }
    

    /**
     * Send message to Solr using jboss messaging topic
     * @param obj Constructed xml for Solr to process (Add/Update/Delete)
     * @throws Exception
     */
    public void sendMessage(Object obj)throws Exception
    {
        // Set the properties.
        Properties properties = new Properties();
        // The naming settings are fixed in code rather than read from EventRegister.
        properties.put(Context.INITIAL_CONTEXT_FACTORY,
                       "org.jnp.interfaces.NamingContextFactory");
        properties.put(Context.URL_PKG_PREFIXES,
                       "org.jnp.interfaces");
        properties.put(Context.PROVIDER_URL,
                       "localhost");

        javax.jms.Connection connect = null;

        try{
        	
            InitialContext ctx = new InitialContext(properties);
            if (ctx != null){
                log.info(">>>>>> created InitialContext");
            }
            
            ConnectionFactory connectionFactory =
                (ConnectionFactory)ctx.lookup("UIL2XAConnectionFactory");
            if (connectionFactory != null){
            	log.info(">>>>>> got ConnectionFactory");
            }

            Topic topic = (Topic)ctx.lookup("topic/SolrTopic");

            connect = connectionFactory.createConnection();
            if (connect != null) {
            	log.info(">>>>>> created jms.Connection");
            }

            // Passing false makes the session non-transacted, so the message goes out on send
            // without a commit.
            Session session = connect.createSession(false, Session.AUTO_ACKNOWLEDGE);
            if (session != null){
            	log.info(">>>>>> created jms.Session");
            }

            MessageProducer producer = session.createProducer(topic);
            if (producer != null) {
            	log.info(">>>>>> created MessageProducer");
            }

            ObjectMessage oMsg = null;

            log.info(">>>>>>> obj:"+obj);
            
            // Only a String payload is wrapped; handleIndexEvent always passes the String it got
            // from toString().
            if(obj instanceof String){
            	log.info("entered String block");
                oMsg = session.createObjectMessage((String)obj);
            }

            if (oMsg != null){
            	log.info(">>>>>> created ObjectMessage");
            }
            else{
            	log.error("failed to create ObjectMessage!!");
            }

            producer.send(oMsg);    

            log.info("Sent Indexer topic message");
        }
        catch (Exception ex)
        {
            // The original exception is kept as the cause, and the finally block below still runs
            // before the wrapped exception leaves.
            throw new Exception(ex);
        }
        finally
        {
            try
            {
                // connect is still null when a lookup fails before the connection exists; the
                // exception that causes here is ignored like any other close failure.
                connect.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }
}
