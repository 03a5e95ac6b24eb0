package com.tordaren.online.listeners;

import java.beans.Introspector;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.LogFactory;

public class ResourceCleanupListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {}
    
    public void contextDestroyed(ServletContextEvent event) {
        // Clear the cached bean introspection data.
        Introspector.flushCaches();

        // Release the logging factories held for this application's classloader.
        LogFactory.release(this.getClass().getClassLoader());
    }
}
