/*
 * Supplies repository locations. Four handles are read from PropertiesUtil when the class is first
 * initialized, and two queue names are fixed. Deprecated lookups turn a content type into an
 * edition-specific path: each fetches the type's AdminTypeProperty and takes its content home.
 * Most then append a sub-folder such as /Categories, /SeparateFranchises, /Franchises or /RSS, and
 * SiteUtil.getPathForEdition combines the result with the domain and edition.
 */
package com.tordaren.online.site.util;

import com.enetworks.eol.admin.models.AdminTypeProperty;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ContentHome {
	static Log log=LogFactory.getLog(ContentHome.class);
	
	/**
	 * Read once during class initialization; a key missing from the properties leaves the field
	 * null.
	 */
	public static String EOL=  PropertiesUtil.getProperties().getProperty("EOL.handle");	
	public static String STYLE=PropertiesUtil.getProperties().getProperty("Style.handle");	
	public static String HIDDEN_CONTENT_HOME=	 PropertiesUtil.getProperties().getProperty("Content.Hidden.handle");	
	public static String FRONT_DOOR_DESCRIPTOR_HOME=		 PropertiesUtil.getProperties().getProperty("FrontDoorDescriptor.handle");	
	/**
	 * Unlike the handles above, this path is a compile-time constant and not read from properties.
	 */
	public static final String ADMIN_TYPE_PROPS="Properties/AdminTypes";
	
	public static String TRANSLATIONQUEUE_HOME= "TranslationQueue";
	public static String EDITORSQUEUE_HOME= "EditorsQueue";
	
	
	@Deprecated
	public static String getContentHomeByContentType(String edition, 
			String contentType){
		// Same as the three-argument form with a null domain.
		return getContentHomeByContentType(null, edition, contentType);
	}
	
	@Deprecated
	public static String getContentHomeByContentType(String domain, String edition, 
			String contentType){
		
		String contentHome = null; 
		
		AdminTypeProperty prop = AdminTypePropertyUtil.getPropertyForContentType(contentType);
		if(prop!=null){
			contentHome = prop.getContentHome();
		}
		// Unlike the sub-folder lookups below, this passes a null content home on to
		// getPathForEdition when the type has no property.
		return SiteUtil.getPathForEdition(domain, edition, contentHome);
	}
	
	@Deprecated
	public static String getCategoryContentHomeByContentType(String domain, String edition, 
			String contentType){
		
		String contentHome = null; 
		
		AdminTypeProperty prop = AdminTypePropertyUtil.getPropertyForContentType(contentType);
		if(prop!=null){
			contentHome = prop.getContentHome()+"/Categories";
		}
		// A type with no AdminTypeProperty returns null here without calling getPathForEdition; a
		// type whose home is News would get the edition path for News/Categories.
		if(contentHome!=null)
			 contentHome = SiteUtil.getPathForEdition(domain, edition, contentHome);
		return contentHome;
	}
	
	@Deprecated
	public static String getSeparateFranchiseContentHomeByContentType(String domain,  String edition, 
			String contentType){
		
		String contentHome = null; 
		
		AdminTypeProperty prop = AdminTypePropertyUtil.getPropertyForContentType(contentType);
		if(prop!=null){
			contentHome = prop.getContentHome()+"/SeparateFranchises";
		}
		if(contentHome!=null)
			 contentHome = SiteUtil.getPathForEdition(domain, edition, contentHome);
		return contentHome;
	}
@Deprecated	
	public static String getFranchiseContentHomeByContentType(String domain, String edition, 
			String contentType){
		
		String contentHome = null; 
		
		AdminTypeProperty prop = AdminTypePropertyUtil.getPropertyForContentType(contentType);
		if(prop!=null){
			contentHome = prop.getContentHome()+"/Franchises";
		}
		if(contentHome!=null)
			contentHome = SiteUtil.getPathForEdition(domain, edition, contentHome);
		return contentHome;
	}
	

@Deprecated	
	public static String getRSSFeedContentHomeByContentType(String domain, String edition, 
			String contentType){
		
		String contentHome = null; 
		
		AdminTypeProperty prop = AdminTypePropertyUtil.getPropertyForContentType(contentType);
		if(prop!=null){
			// Builds the same /RSS path as getRSSContentHomeByContentType below.
			contentHome = prop.getContentHome()+"/RSS";
		}
		if(contentHome!=null)
			contentHome = SiteUtil.getPathForEdition(domain, edition, contentHome);
		
		return contentHome;
	}
	
	@Deprecated
	public static String getRSSContentHomeByContentType(String domain, String edition, 
			String contentType){
		
		String contentHome = null; 
		
		AdminTypeProperty prop = AdminTypePropertyUtil.getPropertyForContentType(contentType);
		if(prop!=null){
			// Gives the same result as getRSSFeedContentHomeByContentType for the same arguments.
			contentHome = prop.getContentHome()+"/RSS";
		}
		if(contentHome!=null)
			contentHome = SiteUtil.getPathForEdition(domain, edition, contentHome);
		
		return contentHome;
	}
}
