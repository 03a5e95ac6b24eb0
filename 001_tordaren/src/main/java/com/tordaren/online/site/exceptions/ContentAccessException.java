/*
 * Checked SiteException for failures in reaching content; each constructor passes its message and
 * cause unchanged to SiteException.
 */
package com.tordaren.online.site.exceptions;

public class ContentAccessException extends SiteException
{
    public ContentAccessException()
    {
    }

    public ContentAccessException(String msg)
    {
        super(msg);
    }

    public ContentAccessException(Throwable t)
    {
        super(t);
    }

    public ContentAccessException(String msg, Throwable t)
    {
        super(msg, t);
    }

}
