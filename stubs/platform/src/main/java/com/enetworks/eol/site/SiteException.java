/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site;

public class SiteException extends Exception {

    private static final long serialVersionUID = 1L;

    public SiteException() {
        super();
    }

    public SiteException(String message) {
        super(message);
    }

    public SiteException(Throwable cause) {
        super(cause);
    }

    public SiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
