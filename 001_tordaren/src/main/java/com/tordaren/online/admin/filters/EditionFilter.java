package com.tordaren.online.admin.filters;

import com.tordaren.online.site.util.SiteUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * <p>Description: This filter sets the edition for the content you're interested in. It checks
 * in order: the URL parameter, a cookie and then finally the eolgeo request attributes
 * to default the edition. If no match is found, the default edition of US is used.</p>
 */
public class EditionFilter implements Filter
{
    private static Log log = LogFactory.getLog(EditionFilter.class);
    
    private static final String EDITION_DEFAULT = "us";
    private static final String EDITION_CA = "ca";
    private static final String EDITION_UK = "uk";
    private static final String EDITION_GB = "gb";
    private static final String EDITION_DE = "de";
    private static final String EDITION_FR = "fr";
    private static final String EDITION_IT = "it";
    private static final String EDITION_AU = "au";
    
    private static String EDITION_ATTR_NAME = "edition";
    private static String EOLGEO_COUNTRY_NAME = "EOL_GEO_COUNTRY";
    private static String EOLGEO_CONTINENT_NAME = "EOL_GEO_CONTINENT";
    private static String EOLGEO_DEFAULT = "reserved";
    private static String EOLGEO_CONTINENT_EU = "eu";
    
    private static String EDITION_COOKIE_DOMAIN = "authoring.example";
    
    /**
     * Built once in init. It is static, so all filter instances share it. It holds no "us", so a
     * geo country of US never matches and goes on to the continent check.
     */
    private static List<String> EDITION_LIST = null;    
    
    public void init(FilterConfig filterConfig) throws ServletException
    {
        populateEditionList();
    }

    /**
     * Determines the edition for the request, stores it in a cookie and
     * exposes it as a request attribute.
     */
    public void doFilter(ServletRequest request, ServletResponse response, 
        FilterChain filterChain) throws IOException, ServletException
    {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;

        // Default edition is US
        String edition = EDITION_DEFAULT;

        String param_ed = req.getParameter("selectedEdition");
                
        // If edition specified in URL parameter, use value.
        if (param_ed != null && !param_ed.equals("")) {
            // The parameter beats the cookie and geo. Only the first two characters are kept, e.g.
            // "fr&x" becomes "frx", then "fr".
            edition = cleanValue(param_ed).toLowerCase();

            log.info("param is not null, setting edition:" + edition);
        } else {
            // if no URL edition parameter, see if cookie exists.
            String cookie_ed = SiteUtil.getCookie(req, "eonlineAuthoringEdition");

            if ((cookie_ed != null) && (cookie_ed.length() != 0)) {
                // The cookie value is only trimmed and lowercased.
                edition = cookie_ed.trim().toLowerCase();

                log.info("found cookie for edition:" + edition);
            } else {
                // No URL edition or cookie exists, so check the GEO request attribute.
                String eolgeo_country = (String) req.getAttribute(EOLGEO_COUNTRY_NAME);

                // isValidEOLGeo runs first, so isValidEdition never receives null. An empty value
                // or "reserved" means there is no geo data.
                if (isValidEOLGeo(eolgeo_country) && isValidEdition(eolgeo_country)) {
                    edition = eolgeo_country.toLowerCase();
                } else {
                    // Special-case for UK editions. Use UK if its EU
                    String eolgeo_continent = (String) req.getAttribute(EOLGEO_CONTINENT_NAME);

                    // Reached only when the country is not a listed edition, e.g. country "es"
                    // with continent "EU" gives "uk". Any other continent keeps "us".
                    if (isValidEOLGeo(eolgeo_continent) &&
                            (EOLGEO_CONTINENT_EU.equals(eolgeo_continent.toLowerCase()))) {
                        edition = EDITION_UK;
                    }
                }
            }

        }
        
        // Normalise the GB edition to UK.
        if (EDITION_GB.equals(edition)) {
            edition = EDITION_UK;
        }
        

        // Set the cookie just set/created.
        setEditionCookie(resp, edition);

        log.info("Setting edition to " + edition);

        // Both the cookie and this attribute are set before the chain runs, because headers cannot
        // be added once downstream output commits the response.
        req.setAttribute(EDITION_ATTR_NAME, edition);

        filterChain.doFilter(req, resp);
    }
    
    
    public void destroy()
    {
    }

    /**
     * Rewritten on every request, so the latest choice lasts until the browser session ends.
     */
    private void setEditionCookie(HttpServletResponse resp, String edition)
    {
        int expiry = -1; // -1 ensures the cookie is a session cookie
        log.info("setting cookie for edition:" + edition);
        SiteUtil.setCookie(resp, "eonlineAuthoringEdition", edition, EDITION_COOKIE_DOMAIN, "/", expiry);
    }

    private void populateEditionList()
    {
        if (EDITION_LIST == null) {
            EDITION_LIST = new ArrayList<String>();
            EDITION_LIST.add(EDITION_CA);
            EDITION_LIST.add(EDITION_UK);
            EDITION_LIST.add(EDITION_GB);
            EDITION_LIST.add(EDITION_DE);
            EDITION_LIST.add(EDITION_FR);
            EDITION_LIST.add(EDITION_IT);
            EDITION_LIST.add(EDITION_AU);
        }
    }

    private boolean isValidEOLGeo(String eolgeo_ed)
    {
        return (eolgeo_ed != null) && (eolgeo_ed.length() != 0) &&
        !eolgeo_ed.equalsIgnoreCase(EOLGEO_DEFAULT);
    }

    private boolean isValidEdition(String eolgeo_ed)
    {
        // Precondition: eolgeo_ed is not null. Returns false if init has not run yet.
        return ((EDITION_LIST != null) && (EDITION_LIST.contains(eolgeo_ed.toLowerCase())));
    }

    /**
     * Strips "/", "?", "&" and "$" and keeps at most the first two characters.
     */
    private static String cleanValue(String value)
    {
        value = value.replaceAll("//", "");
        value = value.replaceAll("[/?]", "");
        value = value.replaceAll("&", "");
        value = value.replaceAll("\\$", "");

        value = value.trim();
        return value.length() > 2 ? value.substring(0, 2) : value;
    }
}
