/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site;

import com.enetworks.eol.site.beans.JCRTransport;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.nodetype.NodeType;

import org.apache.jackrabbit.rmi.value.SerialValueFactory;

/** Builds a detached transport of a live node and its whole subtree. */
public class JCRTransportFactory {

    private static final JCRTransportFactory instance = new JCRTransportFactory();

    public static JCRTransportFactory getInstance() {
        return instance;
    }

    public JCRTransport createTransport(Node node) throws RepositoryException {
        JCRTransport jcrt = new JCRTransport(node.getPath(), node.getPrimaryNodeType().getName());
        NodeType[] mixins = node.getMixinNodeTypes();
        for (int i = 0; i < mixins.length; i++) {
            jcrt.getMixins().add(mixins[i].getName());
        }
        if (node.isNodeType("mix:referenceable")) {
            jcrt.setUUID(node.getUUID());
        }
        PropertyIterator pi = node.getProperties();
        while (pi.hasNext()) {
            Property p = pi.nextProperty();
            String name = p.getName();
            if (name.equals("jcr:primaryType") || name.equals("jcr:mixinTypes") || name.equals("jcr:uuid")) {
                continue;
            }
            if (p.getDefinition().isMultiple()) {
                jcrt.getProperties().put(name, SerialValueFactory.makeSerialValueArray(p.getValues()));
            } else {
                jcrt.getProperties().put(name, SerialValueFactory.makeSerialValue(p.getValue()));
            }
        }
        NodeIterator ni = node.getNodes();
        while (ni.hasNext()) {
            jcrt.addChild(createTransport(ni.nextNode()));
        }
        return jcrt;
    }
}
