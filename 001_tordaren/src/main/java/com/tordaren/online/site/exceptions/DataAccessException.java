package com.tordaren.online.site.exceptions;

/**
 * <code>DataAccessException</code> indicates that data could not be read from a data source.
 */
public class DataAccessException extends SiteException
{
    public DataAccessException()
    {
    }

    public DataAccessException(String msg)
    {
        super(msg);
    }

    public DataAccessException(Throwable t)
    {
        super(t);
    }

    public DataAccessException(String msg, Throwable t)
    {
        super(msg, t);
    }
}
