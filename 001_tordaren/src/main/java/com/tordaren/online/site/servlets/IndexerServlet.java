/*
 * Triggers search index events for a blog item from the action and id parameters, answering with
 * one plain text line. doGet forwards to doPost, which sends a delete event by id, or fetches the
 * story and sends it for add or update.
 */
package com.tordaren.online.site.servlets;

import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.events.helper.EventHelper;
import com.tordaren.online.helpers.BlogDataHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexerServlet extends HttpServlet {
	static Log log = LogFactory.getLog("IndexerServlet");
	
	public void init(){
	}
	
	public void doGet (HttpServletRequest request, HttpServletResponse  respponse) throws ServletException, IOException {
		doPost(request, respponse);
	}
		
	public void doPost (HttpServletRequest request, HttpServletResponse  respponse) throws ServletException, IOException {
	 	String action = request.getParameter("action");
	 	String id = request.getParameter("id");
	 	String uuid = request.getParameter("uuid");
	 	String msg ="FAIL";
	 	
	 	PrintWriter out = respponse.getWriter();
	 	try{	
			// A request with no action, or with neither id nor uuid, gets usage text and no status
			// line.
			if(action==null || (id==null && uuid== null)) {
	 			out.println("?action=ACTION&id=ID\n" +
	 					"Replace ACTION with add/update or delete\n" +
	 					" Replace ID mysql blogItem postID");
	 			return;
	 		}
			
			// delete converts id to an Integer, so a uuid-only request throws here and is reported
			// as FAIL with the exception message.
			if (action.equalsIgnoreCase("delete")){
				EventHelper.handleIndexEvent(new Integer(id));
				msg = "sent";
			}
			else if (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("update")){
				if(id==null){
					out.println("?action=ACTION&id=ID\n" +
		 					"Replace ACTION with add/update or delete\n" +
		 					" Replace ID mysql blogItem postID");
					return;
				}
				StoryBean story = BlogDataHelper.getBlogEntryById(new Integer(id));
				EventHelper.handleIndexEvent(story);
				msg = "sent";
				
	 		}
	 	} catch (Exception e) {
			// Any failure is reported in the response text, not as an HTTP error status; an
			// unrecognised action leaves msg at FAIL.
			msg +=  " " + e.getMessage();
		}
		
 	    // The echoed action and id are HTML-escaped before output.
 	    out.println(StringEscapeUtils.escapeHtml(action+" id:"+id+" "+ msg));
	}
}
