/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call, plus what building one by hand needs.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A detached, serializable snapshot of a repository node and its subtree: name, absolute path,
 * primary type, mixins, UUID (null when not referenceable), properties (javax.jcr.Value or
 * Value[], serializable ones) without jcr:primaryType, jcr:mixinTypes and jcr:uuid, and the
 * children in their order. The lists and the map are live: fill them to build a transport to save.
 */
public class JCRTransport implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final String name;
    private final String primaryType;
    private String uuid;
    private final List<String> mixins = new ArrayList<String>();
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private final List<String> childOrder = new ArrayList<String>();
    private final Map<String, JCRTransport> children = new HashMap<String, JCRTransport>();

    /**
     * @param path absolute path, e.g. "/EOL/us/Stories/my-story"
     */
    public JCRTransport(String path, String primaryType) {
        this.path = path;
        this.name = path.substring(path.lastIndexOf('/') + 1);
        this.primaryType = primaryType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The path of the parent node; "/" for a node right under the root. */
    public String getParentPath() {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    public String getPrimaryType() {
        return primaryType;
    }

    public List<String> getMixins() {
        return mixins;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Keys of getChild, in document order; a same-name sibling's key is name[index]. */
    public List<String> getChildOrder() {
        return childOrder;
    }

    public JCRTransport getChild(String key) {
        return children.get(key);
    }

    public void addChild(JCRTransport child) {
        String key = child.getName();
        for (int index = 2; children.containsKey(key); index++) {
            key = child.getName() + "[" + index + "]";
        }
        childOrder.add(key);
        children.put(key, child);
    }

    public String toString() {
        return path + " (" + primaryType + (uuid == null ? "" : ", " + uuid) + ")";
    }
}
