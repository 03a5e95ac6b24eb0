/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans.impl;

import com.enetworks.eol.site.beans.DescriptorBean;
import com.enetworks.eol.site.beans.JCRTransport;

/** A descriptor node. */
public class DescriptorBeanImpl extends JCRBean implements DescriptorBean {

    private static final long serialVersionUID = 1L;

    public DescriptorBeanImpl(JCRTransport jcrt) {
        super(jcrt);
    }
}
