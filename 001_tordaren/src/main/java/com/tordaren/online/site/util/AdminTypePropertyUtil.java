/*
 * Resolves the AdminTypeProperty for a content type by handing the type straight to
 * AdminTypeProperty.getProp; ContentHome builds its content-home paths from the returned entry.
 */
package com.tordaren.online.site.util;

import com.enetworks.eol.admin.models.AdminTypeProperty;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Looks up {@link AdminTypeProperty} entries by content type.
 */@Deprecated
public class AdminTypePropertyUtil {
	static Log log = LogFactory.getLog(AdminTypePropertyUtil.class);
	
	private static Map<String, AdminTypeProperty> map;
	
	public static AdminTypeProperty getPropertyForContentType(String contentType) {
		return AdminTypeProperty.getProp(contentType);
	}
}
