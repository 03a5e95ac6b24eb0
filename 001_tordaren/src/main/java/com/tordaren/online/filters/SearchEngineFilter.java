/*
 * Marks requests that come from known crawlers. When the lower-cased User-Agent header contains
 * any entry of a fixed list, the response gets an override-geo cookie with the value -1. The
 * request continues down the chain whether it matched or not. The list lives in a static field
 * that is filled on first use and shared by every instance of the filter.
 */
package com.tordaren.online.filters;

import com.tordaren.online.toolbox.CookieUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchEngineFilter implements Filter {
    private static Log log = LogFactory.getLog(SearchEngineFilter.class);
    /**
     * Entries are lower case because the header is lower-cased before the contains test.
     */
    private static List<String> userAgents = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        getUserAgents();
    }

    public void destroy() {
    }


    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;

        // This rebuilds the list if doFilter runs while the static field is still null.
        if (userAgents == null)
            getUserAgents();

        // setRedir stays true until an entry matches, and a missing header never matches.
        boolean setRedir = true;
        String userAgent = req.getHeader("User-Agent");
        for (ListIterator itr = userAgents.listIterator(); itr.hasNext();) {
            String searchAgent = (String) itr.next();
            // This is a substring test, so an entry matches anywhere in the header; the first
            // match ends the loop.
            if (userAgent != null && userAgent.toLowerCase().contains(searchAgent)) {
                log.debug("Match! '" + userAgent + "' contains '" + searchAgent + "'");
                setRedir = false;
                break;
            }
        }
        if (!setRedir) {
            // The cookie is added before the chain runs, while the response headers can still be
            // changed.
            CookieUtil.setCookie(res, "override-geo", "-1", ".portal.example", "/", -1);
        }
        filterChain.doFilter(req, res);
    }

    /**
     * Returns the shared list, building it only while the static field is null.
     */
    private List getUserAgents() {
        if (userAgents == null) {
            userAgents = new ArrayList<String>();
            userAgents.add("googlebot");
            userAgents.add("adsbot-google");
            userAgents.add("gsa-crawler");
            userAgents.add("msnbot");
            userAgents.add("teoma");
            userAgents.add("fastcrawler");
            userAgents.add("fast-webcrawler");
            userAgents.add("fast-realwebcrawler");
            userAgents.add("inktomi");
            userAgents.add("slurp");
            userAgents.add("yahoobot");
            userAgents.add("mmcrawler");
        }
        return userAgents;
    }
}
