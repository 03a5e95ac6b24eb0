package com.tordaren.online.events;

import java.util.Properties;

/**
 * <p>Parses and loads CEG Engine properties</p>
 */
public interface PropertyEvent {
    /**
     * Receives the properties built so far and returns the set that the next plugin in the chain
     * receives.
     */
    public Properties loadProperties(Properties p);
    }
