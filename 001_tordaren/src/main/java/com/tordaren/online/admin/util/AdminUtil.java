package com.tordaren.online.admin.util;

import com.tordaren.online.data.beans.CategoryBean;
import com.tordaren.online.toolbox.StringUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdminUtil {
	
	private static Log log = LogFactory.getLog(AdminUtil.class);
	
	private static final String ACTIVITIES_FILE_NAME = "mainblog_activities";

	/**
	 * An empty status gives "draft" whatever the flags. After that, publish, hide and delete win
	 * in that order. edit only turns "published" into "edited" and "hidden" into "hidden edited".
	 * For example, "draft" with edit stays "draft".
	 */
	public static String getNextStatus(String status, boolean edit, boolean publish, boolean hide, boolean delete) {
		if (StringUtil.isNullOrEmpty(status)) {
			return "draft";
		}
		if (publish) {
			return "published";
		}
		if (hide) {
			return "hidden";
		}
		if (delete) {
			return "deleted";
		}
		if ("published".equals(status) && edit) {
			return "edited";
		}
		if ("hidden".equals(status) && edit) {
			return "hidden edited";
		}
		
		return status;
	}
	
	/**
	 * A null collection returns false. Names are compared case-sensitively, and every CategoryBean
	 * name must be non-null.
	 */
	public static boolean containsCategory(String catName, Collection<CategoryBean> categories) {
		if (categories != null) {
			for (CategoryBean c : categories) {
				if (c.getName().equals(catName)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/*
	 * Utility method to log admin activities
	 * This will be appended to a daily file named mainblog_activities<yyyy-MM-dd>.xml
	 */
	public static synchronized void writeActivity(String uuid, String usrName, String activity) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timestamp = dateFormat.format(new Date());
		// Opens in append mode, with the path relative to the working directory. The file is a
		// series of activity blocks with no root element. synchronized keeps entries from
		// interleaving within this JVM. The file is closed on every path.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(ACTIVITIES_FILE_NAME + timestamp + ".xml", true))) {
			out.write("<activity>");
			out.newLine();
			out.write("<uuid>");
			out.write(escapeXml(uuid));
			out.write("</uuid>");
			out.newLine();
			out.write("<usrName>");
			out.write(escapeXml(usrName));
			out.write("</usrName>");
			out.newLine();
			out.write("<date>");
			// Uses Date.toString(), not the yyyy-MM-dd pattern from the file name.
			out.write(new Date().toString());
			out.write("</date>");
			out.newLine();
			out.write("<description>");
			out.write(escapeXml(activity));
			out.write("</description>");
			out.newLine();
			out.write("</activity>");
			out.newLine();
			out.newLine();
			out.flush();
		} catch (IOException e) {
			log.error(e);
		}
	}
	
	// escapes XML markup characters so values cannot break the activity file structure
	private static String escapeXml(String s) {
		// null is returned unchanged.
		if (s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
