/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans.impl;

import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.PersonBean;

/** A person node (eol:Person). */
public class PersonBeanImpl extends JCRBean implements PersonBean {

    private static final long serialVersionUID = 1L;

    public PersonBeanImpl(JCRTransport jcrt) {
        super(jcrt);
    }
}
