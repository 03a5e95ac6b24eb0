/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans.impl;

import com.enetworks.eol.site.beans.CategoryBean;
import com.enetworks.eol.site.beans.JCRTransport;

/** A franchise or category node (eol:Category). */
public class CategoryBeanImpl extends JCRBean implements CategoryBean {

    private static final long serialVersionUID = 1L;

    public CategoryBeanImpl(JCRTransport jcrt) {
        super(jcrt);
    }

    /** Property key; the node name when it has none. */
    public String getKey() {
        String key = getString("key");
        return key != null ? key : transport.getName();
    }
}
