/*
 * Keeps blog detail pages on one canonical address. For a path ending in /b<webId>_<title>.html,
 * the story is loaded by that id. If both the title and the first franchise key match the path,
 * the request continues; otherwise the response becomes a 301 to the address built from the story.
 * Any exception during that check yields a 404 instead. A request for /uberblog/detail.jsp whose
 * contentId finds a story with a web id other than -1 also gets a 301 to the canonical address.
 * Both redirects carry the original query string, and every other request passes through.
 */
package com.tordaren.online.filters;

import com.tordaren.online.helpers.BlogHelper;
import com.enetworks.eol.site.beans.CategoryBean;
import com.enetworks.eol.site.beans.StoryBean;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Given a bXXX_urlTitle.html request, we want to process the request sensibly
 */
public class UrlScrubberFilter implements Filter {
    private static Log log = LogFactory.getLog(UrlScrubberFilter.class);
    /**
     * Example: "/uberblog/movies/b123_some-title.html" matches, with 123 as the digits after "/b".
     */
    private static String DETAIL_HTML_REGEX = "^([0-9a-zA-Z_/]+)/b([0-9]+)_([0-9a-zA-Z_-]+).html(.*)$";
    /**
     * The whole request URI, including the context path, must equal this path.
     */
    private static String DETAIL_JSP_REGEX = "^/uberblog/detail.jsp$";

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }


    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        HttpServletResponseWrapper wrapper = null;

        String context = req.getContextPath();
        String queryString = req.getQueryString();

        if (checkUrlPattern(req.getRequestURI(), DETAIL_HTML_REGEX)) {
            // Example: "/uberblog/movies/b123_some-title.html" splits into "", "uberblog",
            // "movies" and "b123_some-title.html". That gives webId "123", safeTitle "some-title"
            // (up to the last dot) and uriFranchise "movies".
            String[] uriArray = req.getRequestURI().split("\\/");
            String prettyFileName = uriArray[uriArray.length - 1];
            int tmpIdx = prettyFileName.indexOf("_");
            String webId = prettyFileName.substring(1, tmpIdx);
            int htmlIdx = prettyFileName.lastIndexOf(".");
            String safeTitle = prettyFileName.substring(tmpIdx + 1, htmlIdx);
            String uriFranchise = "";
            // The franchise is the segment after the first one containing "uberblog". With three
            // or fewer segments it stays "". If no segment contains that text, it ends up as the
            // last segment, the file name.
            if (uriArray.length > 3) {
                for (int i = 0; i < uriArray.length; i++) {
                    uriFranchise = uriArray[i];
                    if (uriFranchise.contains("uberblog")) {
                        uriFranchise = uriArray[i + 1];
                        break;
                    }
                }
            }
            try {
                // A null story or title throws inside this try, so it reaches the 404 branch
                // below.
                StoryBean story = BlogHelper.getStoryByUUIDOrWebId(webId, true);
                String realSafeTitle = story.getUrlSafeTitle();
                String franchiseKey = "";
                List franchises = story.getFranchises();
                // Only the first franchise counts. A story without franchises gets an empty key,
                // and buildUrl then leaves out the franchise segment.
                if (franchises.size() != 0) {
                    CategoryBean franchise = (CategoryBean) franchises.get(0);
                    franchiseKey = franchise.getKey();
                }
                // Both must match exactly, case included. Example: a request for
                // b123_old-title.html whose story has the title new-title is redirected to
                // .../movies/b123_new-title.html.
                if (realSafeTitle.equals(safeTitle)
                        && franchiseKey.equals(uriFranchise)) {
                    // pass on, pass on, what may be, must be let us simply carry on
                    filterChain.doFilter(req, res);
                } else {
                    log.error("Incorrect title/franchise, redirecting to correct uri");
                    StringBuffer linkBuffer = new StringBuffer(buildUrl(context, new Long(webId), realSafeTitle, franchiseKey));
                    if (queryString != null && queryString.length() != 0) {
                        linkBuffer.append("?");
                        linkBuffer.append(queryString);
                    }
                    // The wrapper passes the status and header through to res. The chain is not
                    // continued, so the redirect is the whole response.
                    wrapper = new HttpServletResponseWrapper(res);
                    // sendRedirect would send 302: the 301 carries the Location header itself
                    wrapper.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
                    wrapper.setHeader("Location", linkBuffer.toString());
                }
            } catch (Exception e) {
                log.fatal("Couldn't scrub url; returning 404", e);
                // wrapper is still null when the exception came before the redirect branch created
                // one.
                if (wrapper == null)
                    wrapper = new HttpServletResponseWrapper(res);
                wrapper.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
            }
        } else if (checkUrlPattern(req.getRequestURI(), DETAIL_JSP_REGEX)) {
            // A missing contentId passes null to the lookup.
            String uuid = req.getParameter("contentId");
            StoryBean story = BlogHelper.getStoryByUUIDOrWebId(uuid, true);
            // No story, or a web id of -1, falls through to the JSP.
            if(story != null && !story.getWebID().equals(-1L)) {
                //found a story
                String franchiseKey = "";
                List franchises = story.getFranchises();
                if (franchises.size() != 0) {
                    CategoryBean franchise = (CategoryBean) franchises.get(0);
                    franchiseKey = franchise.getKey();
                }
                // The web id is taken from the story here, because the request named the story
                // only by contentId.
                StringBuffer linkBuffer = new StringBuffer(buildUrl(context, story.getWebID(), story.getUrlSafeTitle(), franchiseKey));
                if (queryString != null && queryString.length() != 0) {
                    linkBuffer.append("?");
                    linkBuffer.append(queryString);
                }
                wrapper = new HttpServletResponseWrapper(res);
                wrapper.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
                wrapper.setHeader("Location", linkBuffer.toString());
            } else {
                //no story, pass on through
                filterChain.doFilter(req, res);
            }
        } else {
            // pass it through, sinner!
            filterChain.doFilter(req, res);
        }
    }

    /**
     * The pattern is compiled on every call, and matches() requires the whole URI to match, not
     * just a prefix.
     */
    private boolean checkUrlPattern(String uri, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(uri);
        return m.matches();
    }

    /**
     * Example: context "/site", web id 123, title "some-title" and franchise "movies" give
     * "/site/movies/b123_some-title.html". An empty franchise gives "/site/b123_some-title.html".
     */
    private String buildUrl(String context, Long webId, String urlTitle, String franchise) {
        //build the well formed, gracefully aging url
        StringBuffer linkBuffer = new StringBuffer(context);
        linkBuffer.append("/");
        if (franchise.length() != 0) {
            linkBuffer.append(franchise);
            linkBuffer.append("/");
        }
        linkBuffer.append("b");
        linkBuffer.append(webId);
        linkBuffer.append("_");
        linkBuffer.append(urlTitle);
        linkBuffer.append(".html");
        return linkBuffer.toString();
    }
}
