// Stand-in for the site's front-end content cache, a server outside this repository. It answers the
// purge request of BlogItemUtil.clearContentCache, GET /cache/contentCacheServlet.do?uuid=<id>, and
// logs the id it was asked to clear; it holds no content. The host serves it beside the web module.
package com.tordaren.host;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ContentCacheServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String uuid = request.getParameter("uuid");
        if (uuid == null || uuid.trim().length() == 0) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "uuid missing");
            return;
        }
        Host.log("content cache: cleared " + uuid);
        response.setContentType("text/plain");
        response.getWriter().println("cleared " + uuid);
    }
}
