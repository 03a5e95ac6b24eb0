/*
 * Sends mailing-list operations to a remote SOAP service through the WhatCountsAPI client. A
 * license string is read from a classpath file at construction and kept for every call. Each
 * operation builds a fresh client, opens a session with beginSession(license), makes its call and
 * then ends the session. Compound subscribe overloads chain separate calls, each with its own
 * session: subscribe, then the date-of-birth update, then the country update.
 */
package com.tordaren.online.delegates;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.rpc.ServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import whatcounts.api.client.soap.WhatCountsAPI;
import whatcounts.api.client.soap.WhatCountsAPIServiceLocator;
import whatcounts.api.client.soap.WhatCountsAPITemplate;

public class WhatCountsDelegate {
	private static Log log = LogFactory.getLog(WhatCountsDelegate.class);
	/**
	 * Read once in the constructor; it stays null when the license file is missing or cannot be
	 * read.
	 */
	private String license;
	
	public WhatCountsDelegate(){
		this.license = getWhatCountsLicense();
	}
	
	public WhatCountsDelegate(String realm){
		this.license = getWhatCountsLicense(realm);
	}
	
	public WhatCountsAPI getWhatCountsAPI() throws Exception {
		WhatCountsAPI api = null;
		try {
			URL endpoint = new URL("http://mailer.publisher.example/webservices/WhatCountsAPI");
			api = new WhatCountsAPIServiceLocator().getWhatCountsAPI(endpoint);
		} catch (ServiceException e) {
			System.out.print(e);
			throw e;
		}
		return api;
	}
	
	public String getWhatCountsLicense(){
		return getWhatCountsLicense(null);
	}
	
	public String getWhatCountsLicense(String realm){
		String whatCountsLicense = null;
		String licenseFileName = "whatcounts_api_license.txt";
		
		// switch to a realm-specific file if a realm is given
		if(realm != null && !realm.equals("")){
			// With a realm the file name gets a prefix. For example, realm "uk" reads
			// "uk_whatcounts_api_license.txt"; a null or empty realm keeps the default name.
			licenseFileName = realm + "_" + licenseFileName;
		}
		
		InputStream is = WhatCountsDelegate.class.getClassLoader().getResourceAsStream(licenseFileName);
		try {
			if (is != null) {
				// The array is sized from available(), and bytes are then read one at a time until
				// read signals end of stream. The String is built with the platform default
				// charset.
				int size = is.available();
				byte[] bytes = new byte[size];  
	
				int count = 0;
				
				byte currByte = (byte)is.read();
				while ( currByte != -1) {
					bytes[count++] = currByte;
					currByte = (byte)is.read();
				}
				
				whatCountsLicense = new String(bytes);
			} else {
				log.warn("Props file '"+licenseFileName+"' Could not be loaded."
						+ "These Properties will be empty.");
			}
		} catch (IOException e) {
			log.error(
					"Problem loading properties file '" + licenseFileName + "'",
					e);
		}
		return whatCountsLicense;
		
	}
	
	public void subscribe(String userEmail, int listID, boolean isPlainText) throws Exception{
		WhatCountsAPI api = getWhatCountsAPI();
		int formatType = 1;
		// Plain text sends format type 1; any other choice sends 2.
		if(!isPlainText){
			formatType = 2;
		}
		// A null cookie means no session opened: the call is skipped and only a message is
		// printed. An exception from userSubscribe propagates to the caller.
		String cookie = api.beginSession(this.license);

		if (cookie != null)
		{
			System.out.println("Session started");
			api.userSubscribe(cookie, userEmail, listID, formatType);
			api.endSession(cookie);
			System.out.println("Session ended");
		}
		else
		{
			System.out.println("Can't open an API session");
		}
	}
	
	public void subscribe(String userEmail, String dob, int listID, boolean isPlainText) throws Exception{
		log.info("WhatCountsDelegate subscribing " + 
				userEmail + " with dob " + dob + " to list " + listID + 
				(isPlainText?" in plain text " : " in HTML "));
		subscribe(userEmail, listID, isPlainText);
		// Runs after the subscribe call returns and opens its own session; dob must be a
		// "year/month/day" string for parseDateString.
		updateUserDOB(userEmail, dob);
	}
	

	public void subscribe(String countryCode, String userEmail, String dob, int listID, boolean isPlainText) throws Exception{
		log.info("WhatCountsDelegate subscribing " + 
				userEmail + " with dob " + dob + " and country code " + countryCode + 
				" to list " + listID + 
				(isPlainText?" in plain text " : " in HTML "));
		subscribe(userEmail, listID, isPlainText);
		updateUserDOB(userEmail, dob);
		updateUserCountry(userEmail, countryCode);
	}
	
	public void unsubscribe(String userEmail, int listID) throws Exception{
		WhatCountsAPI api = getWhatCountsAPI();
		String cookie = api.beginSession(this.license);

		if (cookie != null)
		{
			System.out.println("Session started");
			api.userUnSubscribe(cookie, userEmail, listID, false, false);
			api.endSession(cookie);
			System.out.println("Session ended");
		}
		else
		{
			System.out.println("Can't open an API session");
		}
	}

	private int updateUserDOB(String userEmail, String dob) throws Exception{
		WhatCountsAPI api = getWhatCountsAPI();
		String cookie = api.beginSession(this.license);
		int row = -1;

		if (cookie != null)
		{
			System.out.println("Session started");
			try {
				// A failure here is printed and swallowed, leaving the return value at -1, which
				// is also the result when no session opens.
				row = api.userSetDataDate(cookie, userEmail, "dob", parseDateString(dob));
			} catch (Exception e) {
				e.printStackTrace();
			}
			api.endSession(cookie);
			System.out.println("Session ended");
		}
		else
		{
			System.out.println("Can't open an API session");
		}
		return row;
	}

	public int updateUserCountry(String userEmail, String countryCode) throws Exception{
		WhatCountsAPI api = getWhatCountsAPI();
		String cookie = api.beginSession(this.license);
		int row = -1;

		if (cookie != null)
		{
			log.info("Session started");
			try {
				// Errors are logged and swallowed, so -1 is returned both on failure and when no
				// session opens.
				row = api.userSetDataString(cookie, userEmail, "country", countryCode);
			} catch (Exception e) {
				log.info("Exception when setting country code in WhatCounts " + e );
			}
			api.endSession(cookie);
			log.info("Session ended");
		}
		else
		{
			log.info("Can't open an API session");
		}
		return row;
	}
	
	private Calendar parseDateString(String dateStr){
		// Fields are taken in year/month/day order. For example, "1980/07/15" gives year 1980,
		// MONTH 6 because Calendar months start at 0, day 15, and 00:00:00. Any string that does
		// not split into exactly three parts returns null.
		String[] dtk = dateStr.split("/");
		if(dtk!=null && dtk.length ==3){
			Calendar cal = new GregorianCalendar();
			cal.set(Calendar.YEAR, new Integer(dtk[0]));
			cal.set(Calendar.MONTH, new Integer(dtk[1])-1);
			cal.set(Calendar.DATE, new Integer(dtk[2]));
			cal.set(Calendar.HOUR_OF_DAY, new Integer(0));
			cal.set(Calendar.MINUTE, new Integer(0));
			cal.set(Calendar.SECOND, new Integer(0));
			return cal;
		}
		return null;
	}
	
	public int runList(String senderEmail, String notifyEmailList, int listID, 
			int templateID, int segmentationID, int messageFormat, boolean isTest) throws Exception {
		// Stays 0 when no session opens or listRun throws, because the exception is logged and not
		// rethrown.
		int retCode = 0;
		
		WhatCountsAPI api = getWhatCountsAPI();
		String cookie = api.beginSession(this.license);
		if (cookie != null)
		{
			log.info("Session started");
			try {
				retCode = api.listRun(cookie, senderEmail, notifyEmailList, listID, templateID, segmentationID, messageFormat, isTest);
				
			} catch (Exception e) {
				log.info("Exception when running a list in WhatCounts " + e );
			}
			api.endSession(cookie);
			log.info("Session ended");
		}
		else
		{
			log.info("Can't open an API session");
		}
		return retCode;
	}
	
	public int templateEdit(int templateId, int contentType, String content) throws Exception {
		int retCode = 0;
		
		WhatCountsAPI api = getWhatCountsAPI();
		String cookie = api.beginSession(this.license);
		if (cookie != null)
		{
			log.info("Session started");
			try {
				// The template is fetched by id first because the edit call identifies the
				// template by its name.
				WhatCountsAPITemplate APITemplate = api.templateGetDataAll(cookie, templateId);
				retCode = api.templateEdit(cookie, APITemplate.getName(), contentType, content);
	
				
			} catch (Exception e) {
				log.info("Exception when editing a template " + e );
			}
			api.endSession(cookie);
			log.info("Session ended");
		}
		else
		{
			log.info("Can't open an API session");
		}
		
		return retCode;	
	}
	
}
