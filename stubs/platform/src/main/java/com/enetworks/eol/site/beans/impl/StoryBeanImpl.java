/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans.impl;

import com.enetworks.eol.site.beans.CategoryBean;
import com.enetworks.eol.site.beans.ContentLinkBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.StoryBean;
import com.tordaren.online.toolbox.StringUtil;

import java.util.List;

/** A story node (eol:Story): properties title, webID, franchises (references). */
public class StoryBeanImpl extends JCRBean implements StoryBean {

    private static final long serialVersionUID = 1L;

    public StoryBeanImpl(JCRTransport jcrt) {
        super(jcrt);
    }

    public String getUrlSafeTitle() {
        String title = getString("title");
        return title == null ? "" : StringUtil.makeUrlSafe(title);
    }

    public List getFranchises() {
        return getReferenced("franchises", CategoryBean.class);
    }

    public Long getWebID() {
        String webId = getString("webID");
        try {
            return webId == null ? new Long(-1L) : Long.valueOf(webId.trim());
        } catch (NumberFormatException e) {
            return new Long(-1L);
        }
    }

    public ContentLinkBean getTranslationContent(String edition) {
        JCRTransport jcrt = getTranslationTransport(edition);
        return jcrt == null ? null : new StoryBeanImpl(jcrt);
    }
}
