/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans.impl;

import com.enetworks.eol.site.SiteException;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.helpers.HelperFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jcr.RepositoryException;
import javax.jcr.Value;

/**
 * Base of the site beans: reads the properties of the transport the bean was built from. A bean
 * built without a transport is empty.
 */
public abstract class JCRBean implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final JCRTransport transport;

    protected JCRBean(JCRTransport transport) {
        this.transport = transport;
    }

    public String getUUID() {
        return transport == null ? null : transport.getUUID();
    }

    public String getPath() {
        return transport == null ? null : transport.getPath();
    }

    /** The property's (first) value as a string; null when absent. */
    protected String getString(String name) {
        List<String> values = getStrings(name);
        return values.isEmpty() ? null : values.get(0);
    }

    protected List<String> getStrings(String name) {
        List<String> strings = new ArrayList<String>();
        Object value = transport == null ? null : transport.getProperties().get(name);
        Value[] values = value instanceof Value ? new Value[] {(Value) value} : (Value[]) value;
        try {
            for (int i = 0; values != null && i < values.length; i++) {
                strings.add(values[i].getString());
            }
        } catch (RepositoryException e) {
            throw new IllegalStateException("Property " + name + " of " + transport, e);
        }
        return strings;
    }

    protected Date getDate(String name) {
        Object value = transport == null ? null : transport.getProperties().get(name);
        try {
            return value instanceof Value ? ((Value) value).getDate().getTime() : null;
        } catch (RepositoryException e) {
            throw new IllegalStateException("Property " + name + " of " + transport, e);
        }
    }

    /** The beans of the nodes a (multi-valued) reference property names, in its order. */
    protected <T> List<T> getReferenced(String name, Class<T> type) {
        return HelperFactory.getRetrievalHelper().getBeans(getStrings(name), type);
    }

    /** The transport of the node at this node's path in another edition (EOL/&lt;edition&gt;/...), or null. */
    protected JCRTransport getTranslationTransport(String edition) {
        String[] steps = transport == null ? new String[0] : transport.getPath().split("/");
        if (steps.length < 3 || edition == null || edition.length() == 0) {
            return null;
        }
        if (steps[2].equals(edition)) {
            return transport;
        }
        steps[2] = edition;
        StringBuilder path = new StringBuilder();
        for (int i = 1; i < steps.length; i++) {
            path.append('/').append(steps[i]);
        }
        try {
            return HelperFactory.getRetrievalHelper().getJCRTForPath(path.toString());
        } catch (SiteException e) {
            return null;
        }
    }
}
