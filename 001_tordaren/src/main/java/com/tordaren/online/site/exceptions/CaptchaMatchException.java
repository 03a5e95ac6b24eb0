package com.tordaren.online.site.exceptions;

/**
 * <code>CaptchaMatchException</code> indicates that a captcha string do not match.
 */
public class CaptchaMatchException extends SiteException
{
    public CaptchaMatchException()
    {
    }

    public CaptchaMatchException(String msg)
    {
        super(msg);
    }

    public CaptchaMatchException(Throwable t)
    {
        super(t);
    }

    public CaptchaMatchException(String msg, Throwable t)
    {
        super(msg, t);
    }

}
