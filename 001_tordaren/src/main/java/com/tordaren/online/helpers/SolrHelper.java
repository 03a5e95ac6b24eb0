package com.tordaren.online.helpers;

import com.tordaren.search.solr.IndexNodeResults;
import com.tordaren.search.solr.SearchSolr;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

public class SolrHelper {

	private static Log log = LogFactory.getLog(SolrHelper.class);

	/**
	 * searchByField - used to search by field
	 * 
	 * @param term - base search term
	 * @param fields - values OR-ed together against fieldType
	 * @param fieldType - name of the field the values are matched on
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static IndexNodeResults searchByField(String term, String[] fields, String fieldType, String sortBy, String sortOrder, int startIndex,int limit, Class clazz) throws JDOMException, IOException{
		if ((fields != null) && (fields.length > 0)){
			String types = "";
			for (String type : fields) {
				types+= (StringUtils.isNotEmpty(type)) ? " OR " + fieldType + ":" + type : ""; 
			}
			term += " AND ( "+ ((types.startsWith(" OR")) ? types.substring(3) : types ) +" )";
		}
		return searchContent(term, sortBy, sortOrder, startIndex, limit, clazz);
	}
	
	
	/**
	 * searchContent - used to search the solr content for items matching a term
	 * 
	 * @param term - search term
	 * @param sortBy - field to sort on
	 * @param sortOrder - sort direction, "asc" if not given
	 * @param limit - number of things to return
	 * @throws JDOMException
	 * @throws IOException
	 */ 
	public static IndexNodeResults searchContent(String term, String sortBy, String sortOrder, int startIndex,int limit, Class clazz) throws JDOMException, IOException{			
		String cond = "";
		if ((sortBy!=null) && (!sortBy.equals(""))){
			cond="&sort="+sortBy+"+"+((sortOrder!=null && !sortOrder.equals("")) ? sortOrder : "asc");
		}
		if (limit!=0){
			cond+="&rows="+limit;
		}
		if (startIndex > 0){
			cond+="&start="+startIndex;
		}
		return search(term, cond);
	}
    
	public static IndexNodeResults search(String term, String cond) throws JDOMException, IOException{
		SearchSolr searchS = new SearchSolr(getSolrURL());
		return  searchS.getSearchResults(URLEncoder.encode(term,"UTF-8")+ cond, false);		
	}

	
	 
	 private static String getSolrURL(){
		 return System.getProperties().getProperty("solr.service.url");
	 }
}
