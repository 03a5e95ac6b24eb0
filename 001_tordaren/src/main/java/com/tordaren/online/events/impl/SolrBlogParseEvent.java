/*
 * Turns an object into an XML string for the indexer. An Integer becomes a delete request by id,
 * and a String is returned as it stands. A story becomes an add request whose fields come from the
 * comma-separated solr.indexer.fields property read through EventRegister. parseStory walks that
 * list in order, maps each recognised name to string values taken from the story, and appends them
 * through makeDocField, which drops null or empty values and escapes the rest. Any other input,
 * including a story when the property is absent, is logged and yields null.
 */
package com.tordaren.online.events.impl;

import com.tordaren.online.data.beans.CategoryBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.impl.BlogItemImpl;
import com.tordaren.online.data.beans.TextBlock;
import com.tordaren.online.events.EventRegister;
import com.tordaren.online.events.ParseEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SolrBlogParseEvent implements ParseEvent
{
	private static Log log = LogFactory.getLog(SolrBlogParseEvent.class);
    public SolrBlogParseEvent(){
    }

    /**
     * Main parser
     * @param obj to Parse
     * @return StringBuffer XML formated String for Solr (Add/Update/Delete)
     */
    public StringBuffer handleParseEvent(Object obj){
    	
    	if(obj == null){
            log.info("=======\n Unable to parse a NULL object");
    		return null;
    	}
    	
		// Tested before the story branch; an Integer id only ever produces a delete request.
		if (obj instanceof Integer){
			return parseInteger((Integer)obj);
		}
		else if (obj instanceof java.lang.String){
			// The String is wrapped without escaping or checking.
			return new StringBuffer(((String) obj));
		}
		else if(obj instanceof BlogItemImpl || obj instanceof StoryBean){
			// The names are split on commas but not trimmed, so "title, author" gives " author",
			// which matches no branch below and is left out.
			String indexerFields = EventRegister.getProperty("solr.indexer.fields");
			if(indexerFields != null){
				return parseStory((StoryBean)obj,indexerFields.split(","));
			}
			else{
	            log.info("=======\n Please check your com.tordaren.eonline.events.properties make sure there is solr.indexer.fields property");
			}
		}
		log.warn("Unable to handle object type: " + obj.getClass().getName());

        return null;

    }

    /**
     * Example: id 42 gives <delete><id>42</id></delete>.
     */
    public  StringBuffer parseInteger(Integer id){
        return new StringBuffer("<delete>"
                                +"<id>"+id.toString()+"</id>"
                                +"</delete>"
                                );
    }
    
    public StringBuffer parseStory(StoryBean story , String propFields[]){
        
        StringBuffer sb=new StringBuffer();
        
        String action = "add";

        sb.append("<"+action+">");
        sb.append("<doc>");
        
        // Fields are written in the order of propFields, and a repeated name writes its values
        // again.
        for (String field : propFields){

            String values[] = null;
            
            // Names match case-insensitively, so "uuid" selects the story id just as "UUID" does.
            if(field.equalsIgnoreCase("UUID")){
                values = new String[]{story.getId().toString()}; 
            }
            else if(field.equalsIgnoreCase("title")){
                values = new String[]{story.getTitle()}; 
            }
            else if(field.equalsIgnoreCase("author")){
                values = new String[]{story.getAuthor()}; 
            }
            else if(field.equalsIgnoreCase("contentType")){
                values = new String[]{story.getContentType().getDescr()}; 
            }
            else if(field.equalsIgnoreCase("publishDate")){
                // The pattern is formatted in the JVM default time zone; its single space is then
                // replaced by T and a literal Z is appended, giving the yyyy-MM-ddTHH:mm:ssZ
                // shape.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String tmp = dateFormat.format(story.getPublishDate()).replace(" ","T")+"Z";
                
                values = new String[]{tmp}; 
            }
            else if(field.equalsIgnoreCase("thumbnail")){
                // With no thumbnail, values stays null and no thumbnail field is written.
                if(story.getThumbnail() != null){
                	String src = story.getThumbnail().getLink();
                    if( src.trim().toLowerCase().startsWith("http://") ){
                            // the path after the host; a link of the host alone gives "/"
                            int pathIdx = src.indexOf("/",8);
                            src = pathIdx > -1 ? src.substring(pathIdx) : "/";
                    }
                    values = new String[]{src}; 
                }
            }
            else if(field.equalsIgnoreCase("keywords")){
                // A null keywords value becomes "", which splits into one empty value that
                // makeDocField then drops. Spaces around the individual keywords are kept.
                values = trimStringObject(story.getKeywords()).split(",");
            }
            else if(field.equalsIgnoreCase("categories")){
            	// Keys are joined with a leading comma and split again, so an empty set leaves
            	// values null, and a key that contains a comma turns into two values.
            	String tmp = "";
            	
            	Set<CategoryBean> categories = story.getCategories();
            	for(Iterator categoryIterator = categories.iterator();categoryIterator.hasNext();){
            		CategoryBean category = (CategoryBean)categoryIterator.next();
            		tmp += ","+category.getKey();
            	}
            	if(tmp.startsWith(",")){
					values = tmp.substring(1).split(",");
            	}
            }
            else if(field.equalsIgnoreCase("franchises")){
            	// This is the same join and split as for categories, applied to the franchise set.
            	String tmp = "";
            	
            	Set<CategoryBean> franchises = story.getFranchises();
            	for(Iterator franchiseIterator = franchises.iterator();franchiseIterator.hasNext();){
            		CategoryBean category = (CategoryBean)franchiseIterator.next();
            		tmp += ","+category.getKey();
            	}
            	if(tmp.startsWith(",")){
					values = tmp.substring(1).split(",");
            	}
            }
            else if(field.equalsIgnoreCase("edition")){
            	// An edition string holding several comma-separated entries writes each entry as a
            	// separate field value.
            	values =  trimStringObject(story.getEdition().getEdition()).split(",");
            }
            else if(field.equalsIgnoreCase("bodySegments")){
                // The cast requires getBodySegments to return a SortedSet. Values follow the set's
                // order, and a block whose text is null gives an empty value that is skipped.
                SortedSet<TextBlock> txtblks = (SortedSet<TextBlock>) story.getBodySegments();
            	values = new String[txtblks.size()];
            	Object curr;
            	int count=0;
            	Iterator i = txtblks.iterator();
            	while( i.hasNext() ){
            		curr = i.next();
            		values[count] = trimStringObject( ((TextBlock)(curr)).getText() );
            		count++;
            	}
            }

            // values is still null for an unrecognised name or an empty thumbnail, category or
            // franchise case, and the field is then left out.
            if( values != null ) {
                sb.append(makeDocField(field, values));
            }
        }

        sb.append("</doc>");
        sb.append("</"+action+">");

        return sb;
    }

    /**
     * Null becomes the empty string. Any other object must be a String, or the cast throws
     * ClassCastException.
     */
    public static String trimStringObject(Object obj) {

    	if( obj == null) return "";
    	return ((String)obj).trim();
    }
    
    /**
     * The key goes into the attribute as given, so it must already be valid there. Example: key
     * "title" with values {"A&B", ""} yields only <field name="title">A&amp;amp;B</field>.
     */
    public static StringBuffer makeDocField(String key, String[] values) {

        StringBuffer sb = new StringBuffer();
        for(String value : values) {
            if(value != null && !value.equals("")) {
            	// Values are HTML-escaped and then XML-escaped. After Solr parses the XML, &
            	// arrives as &amp; and é arrives as &eacute;.
            	sb.append("<field name=\"" + key + "\">" + StringEscapeUtils.escapeXml(StringEscapeUtils.escapeHtml(value)) + "</field>");
            }
        }
        return sb;
    }
}
