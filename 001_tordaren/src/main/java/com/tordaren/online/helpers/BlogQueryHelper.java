/*
 * Builds HQL archive queries from a QueryParamsDTO and runs HQL and SQL through the remote blog
 * data sessions. getStoryArchiveQuery turns the parameters into one query string, escaping
 * free-text literals with quoteLiteral and checking property names with propertyName.
 * getStoryArchive then loads a page of story beans from the matching ids, and
 * getStoryArchiveRowCount counts them. Admin queries select whole items with fetch joins. Site
 * queries select distinct ids and are further limited to published, front-door and recent posts.
 */
package com.tordaren.online.helpers;

import com.tordaren.online.admin.util.AdminSearchResultCollection;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.QueryParamsDTO;
import com.tordaren.online.ejb.remote.SessionFinder;
import com.tordaren.online.toolbox.DateUtil;
import com.tordaren.online.toolbox.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlogQueryHelper {

	private static final Log log = LogFactory.getLog(BlogQueryHelper.class);
    public static final int MAX_RESULTS = 20000;
    public static final int QUERYCACHE_TIME_DEFAULT = 20; // minutes

	/**
	 * Any failure from the session is logged and an empty list returned, so a failed query looks
	 * like one with no rows; runSQLQuery lets exceptions through instead.
	 */
	public List runHQLQuery(String query, Map<String, Object> params, int start, int end, int mins) {
		List results = new ArrayList();
		try {
			results = SessionFinder.getBlogDataSession().executeHQLQuery(query, params, start, end, mins);
		} catch (Exception e) {
			log.error("Problem running query '" + query + "'", e);
		}
		return results;
	}

	public static List runSiteHQLQueryForAdmin(String query, int start, int maxResults) {
		return com.tordaren.online.admin.ejb.remote.SessionFinder.getBlogAdminDataSession().executeSiteHQLQuery(query, start, maxResults);
	}

	public List runSQLQuery(String query, Map<String, String> params, int start, int maxResults, int time) {
		return SessionFinder.getBlogDataSession().executeSQLQuery(query, params, start, maxResults, time);
	}

    public static List getStoryArchive(String query, int start, int maxResults, int minutes){

        List forReturn = new ArrayList();

        // Ids are fetched from offset 0 up to MAX_RESULTS and paged here; start and maxResults are
        // not passed to the session.
        List storyIds = SessionFinder.getBlogDataSession().executeHQLQuery(query, null, 0, MAX_RESULTS, minutes);

        if((storyIds != null) && (start < storyIds.size())){
            // end is the number of beans to collect, not an index. Example: with 50 ids, start 0
            // and maxResults 20, end is 20; with start 40, 50 is less than 60 so end is 50, and
            // the loop stops when the ids run out after 10 beans.
            int end = ((storyIds.size() < (start+maxResults)) ? storyIds.size() : maxResults );

            for(int i = start; ((forReturn.size() < end) && (i < storyIds.size())); i++){
                Integer storyId = (Integer) storyIds.get(i);
                StoryBean sb = BlogDataHelper.getBlogEntryById(storyId);

                // Ids whose bean is missing are skipped, and later ids fill the page in their
                // place.
                if((sb != null) && (sb.getId() != null))
                    forReturn.add(sb);
            }
        }

        return forReturn;
    }

    public static Integer getStoryArchiveRowCount(String query, int minutes){
        // The count is the size of the id list, so it never exceeds MAX_RESULTS, and a null result
        // counts as 0.
        List<Integer> storyIds = SessionFinder.getBlogDataSession().executeHQLQuery(query, null, 0, MAX_RESULTS, minutes);

        if(storyIds != null)
            return storyIds.size();

        return 0;
    }

    public static String getStoryArchiveQuery(QueryParamsDTO params){

		StringBuffer queryBuffer = new StringBuffer();

		// Site queries return ids only, which getStoryArchive then loads one by one.
		if(!params.isAdmin())
			queryBuffer.append("select distinct sb.id FROM SiteBlogItemImpl as sb ");
		else
			queryBuffer.append("FROM BlogItemImpl AS sb ");

		// The franchise join is a left outer join and is always added for admin, because the admin
		// filter below tests f.key, including f.key is null for items with no franchise.
		if((!StringUtil.isNullOrEmpty(params.getFranchises())) || (params.isAdmin()))
			queryBuffer.append("LEFT JOIN FETCH sb.franchises as f ");

		if(!StringUtil.isNullOrEmpty(params.getCategories()))
			queryBuffer.append("INNER JOIN FETCH sb.categories as cat ");

        if(!StringUtil.isNullOrEmpty(params.getContentType()) || !StringUtil.isNullOrEmpty(params.getNotContentType()))
			queryBuffer.append("INNER JOIN FETCH sb.contentType as contentType ");
                    
		// The edition filter is always present; quoteLiteral doubles single quotes, so O'Brien
		// becomes O''Brien.
		queryBuffer.append("WHERE sb.edition.edition = '" + quoteLiteral(params.getEdition()) + "' ");

		if(!StringUtil.isNullOrEmpty(params.getFranchises())){
			queryBuffer.append("AND (");

			String[] franchiseList = params.getFranchises().split(",");
			for (int i = 0; i < franchiseList.length; i++) {
				if(i > 0)
					queryBuffer.append(" OR ");
				queryBuffer.append("f.key = '" + quoteLiteral(franchiseList[i]) + "' ");
			}

			queryBuffer.append(") ");
		}else if(params.isAdmin()){

			//include null also in Admin Search
			queryBuffer.append("AND (");
			queryBuffer.append("f.key is null OR f.key in ");
			queryBuffer.append("(select fr.key from FranchiseLU as fr where fr.disenfranchised = false)");
			queryBuffer.append(") ");

		}else{
			//just for the front door, add the 'include' filter
			queryBuffer.append("AND ( sb.includeInFrontDoor = true ) ");
		}

		if(!StringUtil.isNullOrEmpty(params.getCategories())){
			queryBuffer.append("AND (");

			String[] cat = params.getCategories().split(",");
			for (int i = 0; i < cat.length; i++) {
				if(i > 0)
					queryBuffer.append(" OR ");
				queryBuffer.append("cat.key = '"+quoteLiteral(cat[i])+"' ");
			}

			queryBuffer.append(") ");
		}

		if (!StringUtil.isNullOrEmpty(params.getAuthor()))
			queryBuffer.append("AND sb.author = '" + quoteLiteral(params.getAuthor()) + "' ");

		if(!StringUtil.isNullOrEmpty(params.getStatuses())){
			// Status lists have their quotes removed rather than doubled. Statuses are joined with
			// OR and excluded statuses with AND; with neither set, only published items match.
			// Example: notStatuses "deleted,hidden" gives (sb.status != 'deleted' AND sb.status !=
			// 'hidden').
			String[] statusArray = params.getStatuses().replaceAll("'", "").split(",");
			StringBuffer sbStatus = new StringBuffer();
			for(int i = 0; i < statusArray.length; i++){
				if(i > 0)
					sbStatus.append(" OR ");
				sbStatus.append(" sb.status = '"+statusArray[i]+"' ");
			}

			queryBuffer.append("AND ("+sbStatus.toString()+") ");
		}else if(!StringUtil.isNullOrEmpty(params.getNotStatuses())){
			String[] statusArray = params.getNotStatuses().replaceAll("'", "").split(",");
			StringBuffer sbStatus = new StringBuffer();
			for(int i = 0; i < statusArray.length; i++){
				if(i > 0)
					sbStatus.append(" AND ");
				sbStatus.append(" sb.status != '"+statusArray[i]+"' ");
			}

			queryBuffer.append("AND ("+sbStatus.toString()+") ");
		}else{		//if a Site search, then set status to published
			queryBuffer.append("AND sb.status = 'published' ");
		}

		if(!StringUtil.isNullOrEmpty(params.getContentType())){
			String[] ctArray = params.getContentType().replaceAll("'", "").split(",");
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < ctArray.length; i++){
				if(i > 0)
					sb.append(" OR ");
				sb.append(" sb.contentType.descr = '"+ctArray[i]+"' ");
			}

			queryBuffer.append("AND ("+sb.toString()+") ");
		}

		if(!StringUtil.isNullOrEmpty(params.getNotContentType())){
			String[] ctArray = params.getNotContentType().replaceAll("'", "").split(",");
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < ctArray.length; i++){
				if(i > 0)
					sb.append(" AND ");
				sb.append(" sb.contentType.descr != '"+ctArray[i]+"' ");
			}

			queryBuffer.append("AND ("+sb.toString()+") ");
		}

		if (!StringUtil.isNullOrEmpty(params.getFilterType()) && !StringUtil.isNullOrEmpty(params.getFilterKeyword()))
			queryBuffer.append("AND sb." + propertyName(params.getFilterType()) + " LIKE '%" + quoteLiteral(params.getFilterKeyword()) + "%' ");

		if ((!StringUtil.isNullOrEmpty(params.getFilterDateAfter())) && (!StringUtil.isNullOrEmpty(params.getFilterDateType()))) {
			// The date bounds apply only when a date type is set, and both use strict comparisons.
			Date filterAfter = DateUtil.parseDate(params.getFilterDateAfter(), DateUtil.FILTER_DATE_FORMAT);
			queryBuffer.append("AND sb." + propertyName(params.getFilterDateType()) + " > '" + DateUtil.formatHibernateDate(filterAfter) + "' ");
		}

		if ((!StringUtil.isNullOrEmpty(params.getFilterDateBefore())) && (!StringUtil.isNullOrEmpty(params.getFilterDateType()))) {
			Date filterBefore = DateUtil.parseDate(params.getFilterDateBefore(), DateUtil.FILTER_DATE_FORMAT);
			queryBuffer.append("AND sb." + propertyName(params.getFilterDateType()) + " < '" + DateUtil.formatHibernateDate(filterBefore) + "' ");
		}

		if (!params.isAdmin()) {
			// Site queries keep only items published before the cutoff from DateUtil's
			// fifteen-minute chunk and after the two-year floor below.
			queryBuffer.append("AND sb.publishDate < '" + DateUtil.getHibernate15MinDateChunk() + "' ");

			Calendar cal = Calendar.getInstance();
			// A run at 15:30 gives a cutoff of 00:01:00 two years earlier.
			cal.add(Calendar.YEAR, -2);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 1);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			queryBuffer.append("AND sb.publishDate > '" + DateUtil.formatHibernateDate(cal.getTime()) + "' ");
		}

		if(!StringUtil.isNullOrEmpty(params.getBanner())){
			queryBuffer.append("AND sb.displayOptions like '%");
			queryBuffer.append(quoteLiteral(params.getBanner()));
			queryBuffer.append("%' ");
		}

		if ((params.isNewsletter() != null) && (params.isNewsletter())){
			queryBuffer.append("AND sb.excludeFromNewsletters = 0 ");
		}

		if ((params.isRssFeed() != null) && (params.isRssFeed())){
			queryBuffer.append("AND sb.excludeFromRSS = false ");
		}
		
		if(!StringUtil.isNullOrEmpty(params.getRssFeeds())){
			String[] feedArray = params.getRssFeeds().replaceAll("'", "").split(",");
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < feedArray.length; i++){
				if(i > 0)
					sb.append(" OR ");
				sb.append(" sb.rssFeeds.key ='"+feedArray[i]+"' ");
			}

			queryBuffer.append("AND ("+sb.toString()+") ");
		}

		queryBuffer.append(" ORDER BY ");

		// Sorting defaults to publishDate, and DESC is used whenever isSortAsc is null or false.
		if(!StringUtil.isNullOrEmpty(params.getSortBy()))
			queryBuffer.append("sb."+propertyName(params.getSortBy()));
		else
			queryBuffer.append("sb.publishDate ");

		if((params.isSortAsc() != null) && (params.isSortAsc()))
			queryBuffer.append(" ASC");
		else
			queryBuffer.append(" DESC");

		if(params.isAdmin())
			return queryBuffer.toString();
		else{
			// FETCH is removed from site queries so the joins become plain joins for the id-only
			// select.
			String query = queryBuffer.toString().replaceAll("FETCH", "");
			log.info("++++++++++++++++++++++ query: " + query) ;
			return query;
		}
	}

	/**
	 * Doubles each single quote for use inside a quoted literal; null passes through as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Allows letters, digits, underscore and dot, so "publishDate" and "edition.edition" pass
	 * while "title desc" throws IllegalArgumentException; a null name throws NullPointerException.
	 */
	private static String propertyName(String name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
				throw new IllegalArgumentException("Invalid property name: " + name);
			}
		}
		return name;
	}

	public static AdminSearchResultCollection getSQLContentForQuery(String query, int start, int end, Map map){
		return com.tordaren.online.admin.ejb.remote.SessionFinder.getBlogAdminDataSession().getSQLContentForQuery(query, start, end, map);
	}
}
