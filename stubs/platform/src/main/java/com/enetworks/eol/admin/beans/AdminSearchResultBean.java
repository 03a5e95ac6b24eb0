/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.admin.beans;

import com.enetworks.eol.site.beans.ContentLinkBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.impl.JCRBean;

/** One row of an admin content search: the hit's node (getUUID, getPath). */
public class AdminSearchResultBean extends JCRBean implements ContentLinkBean {

    private static final long serialVersionUID = 1L;

    public AdminSearchResultBean(JCRTransport jcrt) {
        super(jcrt);
    }

    public ContentLinkBean getTranslationContent(String edition) {
        JCRTransport jcrt = getTranslationTransport(edition);
        return jcrt == null ? null : new AdminSearchResultBean(jcrt);
    }
}
