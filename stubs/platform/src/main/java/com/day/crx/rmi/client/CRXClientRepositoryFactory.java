/*
 * Stand-in for Day's CRX RMI client (com.day.crx.rmi.client), written from its caller
 * JCRSessionProvider: Jackrabbit's served RMI client (jackrabbit-jcr-rmi) under CRX's name.
 */
package com.day.crx.rmi.client;

import org.apache.jackrabbit.rmi.client.ClientRepositoryFactory;

/**
 * getRepository("//host:port/name") looks the remote repository up in the RMI registry at
 * host:port and returns a local javax.jcr.Repository for it.
 */
public class CRXClientRepositoryFactory extends ClientRepositoryFactory {

    public CRXClientRepositoryFactory() {
        super();
    }
}
