package com.tordaren.online.toolbox;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads and writes browser cookies.
 */
public class CookieUtil {

    /**
     * The value of the named cookie, or null when the request has none.
     */
    public static String getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(name)) {
                    return cookies[i].getValue();
                }
            }
        }
        return null;
    }

    /**
     * @param domain null keeps the current host
     * @param path null applies to all paths
     * @param expire -1 for a session cookie, else the expiration date in seconds since the epoch
     */
    public static void setCookie(HttpServletResponse response, String name, String value, String domain, String path, int expire) {
        Cookie cookie = new Cookie(name, value);
        if (domain != null) {
            cookie.setDomain(domain);
        }
        cookie.setPath(path == null ? "/" : path);
        if (expire >= 0) {
            long now = System.currentTimeMillis() / 1000;
            cookie.setMaxAge((int) Math.max(0, expire - now));
        } else {
            cookie.setMaxAge(-1);
        }
        response.addCookie(cookie);
    }
}
