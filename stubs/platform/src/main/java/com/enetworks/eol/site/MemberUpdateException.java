/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site;

public class MemberUpdateException extends SiteException {

    private static final long serialVersionUID = 1L;

    public MemberUpdateException() {
        super();
    }

    public MemberUpdateException(String message) {
        super(message);
    }

    public MemberUpdateException(Throwable cause) {
        super(cause);
    }

    public MemberUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
