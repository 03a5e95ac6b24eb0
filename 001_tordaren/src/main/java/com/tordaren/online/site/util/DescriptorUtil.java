/*
 * Looks up the JCRTransport for a path through the retrieval helper and wraps it in a new
 * DescriptorBeanImpl; SiteException is not caught here, so failures reach the caller.
 */
package com.tordaren.online.site.util;

import com.enetworks.eol.site.SiteException;
import com.enetworks.eol.site.beans.DescriptorBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.impl.DescriptorBeanImpl;
import com.enetworks.eol.site.helpers.HelperFactory;

@Deprecated
public class DescriptorUtil {
	@Deprecated
	public static DescriptorBean getDescriptor(String path) throws SiteException {
		JCRTransport jcrt = HelperFactory.getRetrievalHelper().getJCRTForPath(path);
		return new DescriptorBeanImpl(jcrt);
	}
}
