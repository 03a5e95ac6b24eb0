/*
 * Checked exception that always carries a message and the underlying Exception as its cause.
 */
package com.tordaren.online.site.exceptions;

public class SessionFinderException extends Exception {
	private static final long serialVersionUID = -6437784610391121441L;

	public SessionFinderException(String string, Exception ex) {
		super(string, ex);
	}

}
