/*
 * Answers any request carrying a conditional header with 304 Not Modified, and otherwise returns
 * without setting a status or writing a body.
 */
package com.elvinia.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThumbnailProxy extends HttpServlet {

    private static final long serialVersionUID = 2035135361319057989L;
    
    public void service( HttpServletRequest request, HttpServletResponse response ) {
        // Any If-Modified-Since or If-None-Match header counts as cached. The header values are
        // not compared.
        if (isCached(request)) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
    }
    
    /**
     * Presence alone decides, so a header sent with an empty value still counts, since only null
     * means absent.
     */
    private boolean isCached( HttpServletRequest request ) {
        if (request.getHeader("If-Modified-Since") == null && request.getHeader("If-None-Match") == null) {
            return false;
        }
        return true;
    }
}
