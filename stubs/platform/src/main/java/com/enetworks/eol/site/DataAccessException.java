/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site;

public class DataAccessException extends SiteException {

    private static final long serialVersionUID = 1L;

    public DataAccessException() {
        super();
    }

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(Throwable cause) {
        super(cause);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
