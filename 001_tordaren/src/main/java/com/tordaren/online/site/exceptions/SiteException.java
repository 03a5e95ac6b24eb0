/*
 * Checked base exception for site errors; its four constructors map straight onto those of
 * Exception.
 */
package com.tordaren.online.site.exceptions;

public class SiteException extends Exception
{
    public SiteException()
    {
    }

    public SiteException(String msg)
    {
        super(msg);
    }

    public SiteException(Throwable t)
    {
        super(t);
    }

    public SiteException(String msg, Throwable t)
    {
        super(msg, t);
    }
}
