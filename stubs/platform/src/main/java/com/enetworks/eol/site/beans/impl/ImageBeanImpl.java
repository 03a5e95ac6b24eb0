/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans.impl;

import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.beans.JCRTransport;

import java.util.Date;

/** An image node (eol:Image): properties source, filePath, link, expirationDate. */
public class ImageBeanImpl extends JCRBean implements ImageBean {

    private static final long serialVersionUID = 1L;

    /** An empty image. */
    public ImageBeanImpl() {
        super(null);
    }

    public ImageBeanImpl(JCRTransport jcrt) {
        super(jcrt);
    }

    public boolean isExpired() {
        Date expires = getExpirationDate();
        return expires != null && expires.before(new Date());
    }

    public String getContentID() {
        return getUUID();
    }

    public String getSource() {
        return orEmpty(getString("source"));
    }

    public Date getExpirationDate() {
        return getDate("expirationDate");
    }

    public String getFilePath() {
        return orEmpty(getString("filePath"));
    }

    public String getLink() {
        return orEmpty(getString("link"));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
