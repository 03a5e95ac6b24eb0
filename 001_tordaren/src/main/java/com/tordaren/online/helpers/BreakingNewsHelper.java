/*
 * Sends a breaking-news mass mailing by rewriting one stored template through the delegate and
 * then running a list against it. sendBreakingNews reads the template and list ids from system
 * properties and sets the template's subject, plain-text body and HTML body, in that order. It
 * then starts the mailing. composeBody fills the |body|, |link1| and |link2| placeholders of the
 * two fixed body layouts, with getLink1 and getLink2 supplying a link sentence or nothing.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.delegates.WhatCountsDelegate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BreakingNewsHelper {

	private static Log log = LogFactory.getLog(BreakingNewsHelper.class);
	
    private static final String LIST_ID = "com.tordaren.online.grille.BreakingNewsEmail.ListId";
    private static final String TEMPLATE_ID = "com.tordaren.online.grille.BreakingNewsEmail.TemplateId";
    private static String HTMLBody = "|body||link1||link2|<br />" +
    		 "<font face=\"Arial\" size=\"1\" color=\"#000000\">" +
    		 "<br />- -<br /><br />" +
             "%%get http://www.dailybuzz.example/static/newsletter/enewsnow/footer_txt.html%%" +
             "</font><br />";
    private static String plainTextBody = "|body||link1||link2|\n\n- -\n\n%%get http://www.dailybuzz.example/static" +
              "/newsletter/enewsnow/footer_txt.html%%";
    private static String HTMLLink1 = "<br /><br /><a href=\"|link1|\">Check out Daily Buzz " +
    	      "for the details!</a>";                         
    private static String plainTextLink1 = "\n\nCheck out Daily Buzz for the details!  Link: |link1|";
    private static String HTMLLink2 = "<br /><br /><a href=\"|link2|\">Or check out Daily Buzz " +
      	      "WAP if you&#39;re on mobile!</a>";
    private static String plainTextLink2 = "\n\nOr check out Daily Buzz WAP if you're on mobile!  Link: |link2|";

    private static WhatCountsDelegate wcDelegate = new WhatCountsDelegate();

    public static int sendBreakingNews(String subject, String body, String link1, String link2) {
		// Only the last assigned code reaches the caller: normally the runList result, or 0 if a
		// property is missing or not a number, since every exception is caught and logged.
		int rc = 0;
        try {
            String  value = null;
            int templateID = 0;
            int listID = 0;
            
            //  Get the template id and list id from the system properties
            value = System.getProperty(TEMPLATE_ID);
			log.info(TEMPLATE_ID + "=" + value);
			if (value == null) throw new Exception("template id not set in the properties file");
			templateID = Integer.parseInt(value);
			
            value = System.getProperty(LIST_ID);
			log.info(LIST_ID + "=" + value);
			if (value == null) throw new Exception("list id not set in the properties file");
			listID = Integer.parseInt(value);
        	
        	//  Set the subject in the template
			rc = wcDelegate.templateEdit(templateID, 0, composeSubject(subject));
			
			//  Set the plain text version of the body
			rc = wcDelegate.templateEdit(templateID, 3, 
					 composeBody(body, link1, link2, "plainText"));
			
			//  Set the html version of the body
			rc = wcDelegate.templateEdit(templateID, 4, 
					 composeBody(body, link1, link2, "html"));
			
			//  Send out the mass mailing
			rc = wcDelegate.runList("", "", listID, templateID, 0, -1, false);
        	
        } catch(Exception e) {
            log.error("error sending breaking news list:" + e.getMessage());
            e.printStackTrace();
        }
        return rc;
    }
    
    public static String composeSubject(String subject) {
    	// Returns the subject unchanged; a null subject becomes the text "null".
    	StringBuffer retStr = new StringBuffer();

        retStr.append(subject);                 	
    	
    	return retStr.toString();
    }

    public static String composeBody(String body, String link1, String link2, String type) {
    	StringBuilder retStr = null;
    	int index = 0;
    	
    	// Any type other than "plainText", including "html", picks the HTML layout; a null type
    	// throws NullPointerException.
    	if(type.equals("plainText")) {
    		retStr = new StringBuilder(plainTextBody);	
    	} else { //html
    		retStr = new StringBuilder(HTMLBody);
    	}
    	
    	// A null or blank body removes the placeholder; each placeholder is replaced only at its
    	// first occurrence.
    	if (body != null && !body.trim().equals("")) {
    		index = retStr.indexOf("|body|");
    		retStr.replace(index, index + "|body|".length(), body);
    		log.info("news string with body" + retStr.toString());
    	} else {
    		index = retStr.indexOf("|body|");
    		retStr.replace(index, index + "|body|".length(), "");
    	}
    	
    	// Example: body "Hi", link1 "u", link2 null and type "plainText" give "Hi", two newlines
    	// and the link sentence ending "Link: u", then the footer, with |link2| removed.
    	index = retStr.indexOf("|link1|");
    	retStr.replace(index, index + "|link1|".length(), getLink1(link1, type));               
 	
    	index = retStr.indexOf("|link2|");
    	retStr.replace(index, index + "|link2|".length(), getLink2(link2, type));               
    	    	
    	return retStr.toString();
    }
 
    private static String getLink1(String link1, String type) {
    	StringBuilder retStr = null;
    	int index = 0;
    	
    	// A null or blank link yields an empty string, so composeBody drops the placeholder and no
    	// sentence appears.
    	if (link1 != null && !link1.trim().equals("")) {
    		if(type.equals("plainText")) {
    			retStr = new StringBuilder(plainTextLink1);	
        	} else { //html
        		retStr = new StringBuilder(HTMLLink1);
        	}	
    		
    		index = retStr.indexOf("|link1|");
        	retStr.replace(index, index + "|link1|".length(), link1);               
 	    
    		return retStr.toString();
    	}
    	else
    		return "";                        
    }

    private static String getLink2(String link2, String type) {
        StringBuilder retStr = null;
    	int index = 0;
    	
    	// Works like getLink1, but with the second link's sentence templates.
    	if (link2 != null && !link2.trim().equals("")) {
    		if(type.equals("plainText")) {
    			retStr = new StringBuilder(plainTextLink2);	
        	} else { //html
        		retStr = new StringBuilder(HTMLLink2);
        	}	
    		
    		index = retStr.indexOf("|link2|");
        	retStr.replace(index, index + "|link2|".length(), link2);               
 	    
    		return retStr.toString();
    	}
    	else
    		return "";                       
    }

}
