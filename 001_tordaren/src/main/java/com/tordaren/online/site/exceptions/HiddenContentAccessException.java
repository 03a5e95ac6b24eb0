/*
 * Narrower ContentAccessException, so handlers that catch ContentAccessException or SiteException
 * also catch it; constructors forward message and cause unchanged.
 */
package com.tordaren.online.site.exceptions;

public class HiddenContentAccessException extends ContentAccessException
{
    public HiddenContentAccessException()
    {
    }

    public HiddenContentAccessException(String msg)
    {
        super(msg);
    }

    public HiddenContentAccessException(Throwable t)
    {
        super(t);
    }

    public HiddenContentAccessException(String msg, Throwable t)
    {
        super(msg, t);
    }
}
