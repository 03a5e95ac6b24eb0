/*
 * Looks up content types by numeric id or by name, passing each call straight to the blog data
 * session and returning its result unchanged.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.ejb.remote.SessionFinder;

public class ContentTypeHelper {
	public static ContentTypeLU getContentTypeById(int contentTypeId) {
		return SessionFinder.getBlogDataSession().getContentTypeById(contentTypeId);
	}
	
	public static ContentTypeLU getContentTypeByName(String contentType) {
		return SessionFinder.getBlogDataSession().getContentTypeByName(contentType);
	}
}
