/*
 * Test factory for JCRTransport nodes: node() builds a typed node with string properties, story()
 * adds a title and a long webID, franchise() links a story to a category by reference, and save()
 * stores through the remote blog session and returns its answer.
 */
package com.tordaren.online.jcr;

import com.enetworks.eol.site.beans.JCRTransport;
import com.tordaren.online.admin.ejb.remote.SessionFinder;

import java.util.UUID;

import javax.jcr.Value;

import org.apache.jackrabbit.value.LongValue;
import org.apache.jackrabbit.value.ReferenceValue;
import org.apache.jackrabbit.value.StringValue;

/** Builds transports and saves them through the admin bean (OnlineBlogSessionEJB/remote), as the admin pages do. */
final class JcrData {

    private JcrData() {
    }

    /**
     * nameValues alternate name and value, e.g. ("mark", "m1", "rank", "1") gives two string
     * properties, and an odd count fails on the last name. Only "eol:" types get a random UUID;
     * other types have none.
     */
    static JCRTransport node(String path, String type, String... nameValues) {
        JCRTransport t = new JCRTransport(path, type);
        if (type.startsWith("eol:")) {
            t.setUUID(UUID.randomUUID().toString());
        }
        for (int i = 0; i < nameValues.length; i += 2) {
            t.getProperties().put(nameValues[i], new StringValue(nameValues[i + 1]));
        }
        return t;
    }

    static JCRTransport story(String path, long webId, String title) {
        JCRTransport t = node(path, "eol:Story", "title", title);
        t.getProperties().put("webID", new LongValue(webId));
        return t;
    }

    static void franchise(JCRTransport story, JCRTransport category) throws Exception {
        // Replaces any franchises property with a one-element array referencing the category, so
        // the category must already carry a UUID.
        story.getProperties().put("franchises", new Value[] {ReferenceValue.valueOf(category.getUUID())});
    }

    static JCRTransport save(JCRTransport t) throws Exception {
        return SessionFinder.getBlogSession().save(t);
    }
}
