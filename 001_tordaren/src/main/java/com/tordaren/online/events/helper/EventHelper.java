/*
 * Passes a non-null message to the first plugin registered under the IndexEvent key, and only logs
 * a warning when the message is null or no such plugin is registered.
 */
package com.tordaren.online.events.helper;

import com.tordaren.online.events.EventRegister;
import com.tordaren.online.events.IndexEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EventHelper
{
	 private static Log log = LogFactory.getLog(EventHelper.class);
	 
     public static void handleIndexEvent(Object msg){
    	 
    	 if(msg == null){
             log.warn("Solr Event handler UNABLE to handle: "+msg+" ignored ... ");
             return;
    	 }
    	 
         // The key is IndexEvent.class.toString(), which for an interface is "interface " followed
         // by the fully qualified name, so the plugin must be registered under that same string.
         IndexEvent indexer=(IndexEvent)EventRegister.getFirstRegisteredPlugin(IndexEvent.class.toString());
         
         if(indexer != null){
        	 indexer.handleIndexEvent(msg);
         }else{
             log.warn("Solr Helper fail sending message of:"+msg.getClass().getName());
         }
     }
}
