/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site;

public class ContentAccessException extends SiteException {

    private static final long serialVersionUID = 1L;

    public ContentAccessException() {
        super();
    }

    public ContentAccessException(String message) {
        super(message);
    }

    public ContentAccessException(Throwable cause) {
        super(cause);
    }

    public ContentAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
