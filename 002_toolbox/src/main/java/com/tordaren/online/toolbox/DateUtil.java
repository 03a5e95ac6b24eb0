/*
 * Formats and parses dates through shared static formatter instances: article display formats,
 * localized formats for each edition, RSS, Hibernate-style and JCR-style strings, plus
 * quarter-hour boundary stamps. Most formatting goes through formatDateSafe, which locks the
 * formatter it is given. It turns null input or a formatting exception into an empty string and
 * logs a warning. Parsing goes through parseDate, which also locks the formatter and yields null
 * on a ParseException.
 */
package com.tordaren.online.toolbox;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateUtil {

    private static Log log = LogFactory.getLog(DateUtil.class);

    /**
     * Durations in milliseconds; they are long, so multiplying them by an int count, as getDaysAgo
     * does, is done in long arithmetic.
     */
    private static final long SECOND = 1000;
    private static final long MINUTE = 60*SECOND;
    private static final long QUARTER_HOUR = 15*MINUTE;
    private static final long HOUR = 60*MINUTE;
    private static final long DAY = 24*HOUR;

    /**
     * Display formats chosen by getFrontEndArticleDateFormatted; callers lock on the instance
     * because a SimpleDateFormat is not thread-safe.
     */
    public static DateFormat TODAY_FORMAT = new SimpleDateFormat("'Today' h:mm a z");
    public static DateFormat NOT_TODAY_FORMAT = new SimpleDateFormat("EEE., MMM. d, yyyy h:mm a z");

    /**
     * The current zone offset, taken once when the class loads: pattern Z gives e.g. +0100, and
     * replacing a trailing 00 yields +01:00, while an offset such as +0530 has no trailing 00 and
     * stays as it is.
     */
    public static final String timeZoneHack = new SimpleDateFormat("Z").format(new Date()).replaceAll("00$",":00");
    /**
     * The offset is embedded as a quoted literal, so these formats always print the load-time
     * offset; LOWER and HIGHER fix the time of day to the first and last millisecond, bounding a
     * whole day.
     */
    public static final DateFormat JCR_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'" + timeZoneHack + "'");
    public static final DateFormat JCR_DATE_FORMAT_LOWER = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'" + timeZoneHack + "'");
    public static final DateFormat JCR_DATE_FORMAT_HIGHER = new SimpleDateFormat("yyyy-MM-dd'T'23:59:59.999'" + timeZoneHack + "'");

    public static final SimpleDateFormat HIBERNATE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("EEE, MMM d, yyyy, h:mm a");
    public static final SimpleDateFormat AUTHORING_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy, h:mm a");
    public static final SimpleDateFormat FILTER_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Not final; formatRSSFeedDate and formatSimpleRSSFeedDate set these to GMT and UTC on every
     * call before formatting.
     */
    public static SimpleDateFormat RSS_FEED_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
    public static SimpleDateFormat SIMPLE_RSS_FEED_FORMAT = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");

    // internationalized date formatters
    public static final SimpleDateFormat DE_DATE_FORMAT = new SimpleDateFormat("d. MMMMM yyyy - HH:mm",Locale.GERMANY);
    /**
     * The quoted &agrave; entity is printed literally, so French output is meant to be placed in
     * HTML.
     */
    public static final SimpleDateFormat FR_DATE_FORMAT = new SimpleDateFormat("'le' d/M/yyyy - '&agrave;'  H'h'mm",Locale.FRANCE);
    public static final SimpleDateFormat IT_DATE_FORMAT = new SimpleDateFormat("d MMMMM yyyy - HH:mm",Locale.ITALY);

    public static String getFrontEndArticleDateFormatted(Date date) {
        String dateString = "";

        // A null date yields the empty string.
        if (date!=null) {
            // Today is decided by matching calendar day, month and year in the default time zone,
            // not by a 24-hour window: 23:59 yesterday and 00:01 today count as different days.
            Calendar today = Calendar.getInstance();
            int todayDay = today.get(Calendar.DAY_OF_MONTH);
            int todayMonth = today.get(Calendar.MONTH);
            int todayYear = today.get(Calendar.YEAR);

            Calendar articleDate = Calendar.getInstance();
            articleDate.setTime(date);
            int articleDay = articleDate.get(Calendar.DAY_OF_MONTH);
            int articleMonth = articleDate.get(Calendar.MONTH);
            int articleYear = articleDate.get(Calendar.YEAR);

            if (todayDay == articleDay && todayMonth == articleMonth && todayYear == articleYear) {
                synchronized (TODAY_FORMAT) {
                    dateString = TODAY_FORMAT.format(date);
                }
            } else {
                synchronized (NOT_TODAY_FORMAT) {
                    dateString = NOT_TODAY_FORMAT.format(date);
                }
            }
        }
        return dateString;
    }

    public static  String getJCR15MinDateChunk() {
        // Integer division floors to the current quarter hour, and adding one QUARTER_HOUR gives
        // the next boundary: at 10:07 this is chunk 10:00, so the result is 10:15.
        long numOfFifteenMinuteChunks = System.currentTimeMillis() / QUARTER_HOUR;
        synchronized (JCR_DATE_FORMAT) {
            return JCR_DATE_FORMAT.format(new Date((numOfFifteenMinuteChunks * QUARTER_HOUR) + QUARTER_HOUR));
        }
    }

    public static  String getYearOnly(Date d) {
        // A new formatter for each call, so the lock in formatDateSafe never waits on another
        // thread.
        return formatDateSafe(d, new SimpleDateFormat("yyyy"));
    }

    public static Date getDaysAgo(int numOfDays) {
        long now = new Date().getTime();
        // Example: 3 days subtracts 259,200,000 ms from now; a negative count gives a future date.
        return new Date(now - (numOfDays * DAY));
    }

    public static String formatRSSFeedDate(Date d) {
        RSS_FEED_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatDateSafe(d, RSS_FEED_FORMAT);
    }

    public static String formatSimpleRSSFeedDate(Date d) {
        SIMPLE_RSS_FEED_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatDateSafe(d, SIMPLE_RSS_FEED_FORMAT);
    }

    public static String formatDateForEdition(Date d, String edition) {
        return formatDateSafe(d, getEditionDateFormat(edition));
    }

    /**
     * The literal-first equals calls mean a null edition is handled and gets FR_DATE_FORMAT.
     */
    private static SimpleDateFormat getEditionDateFormat(String edition) {
        // default to FR_DATE_FORMAT unless edition is explicitly "de" or "it"
        if ("it".equals(edition)) {
            return IT_DATE_FORMAT;
        }
        if ("de".equals(edition)) {
            return DE_DATE_FORMAT;
        }
        return FR_DATE_FORMAT;
    }

    public static String formatSimpleDateSafe(Date d) {
       return formatDateSafe(d, SIMPLE_DATE_FORMAT);
    }

    public static String formatMonthDayYear(Date d) {
        // Returning here means a null date logs no warning, unlike a direct call to
        // formatDateSafe.
        if ( d == null ) return "";
        return formatDateSafe(d, FILTER_DATE_FORMAT);
    }

    public static String formatAuthoringDateSafe(Date d) {
       return formatDateSafe(d, AUTHORING_DATE_FORMAT);
    }

    public static String formatHibernateDate(Date d) {
       return formatDateSafe(d, HIBERNATE_DATE_FORMAT);
    }

    public static  String getHibernate15MinDateChunk() {  // start of the next quarter hour
        long numOfFifteenMinuteChunks = System.currentTimeMillis() / QUARTER_HOUR;
        // At exactly 10:15:00.000 the floor is 10:15 itself, so the result is 10:30, never the
        // current instant.
        return formatHibernateDate(new Date((numOfFifteenMinuteChunks * QUARTER_HOUR) + QUARTER_HOUR));
    }

    public static String formatDateSafe(Date d, SimpleDateFormat sdf) {
        // A null date or formatter gives the empty string after a logged warning.
        if ( d == null || sdf == null ) {
            log.warn("DateUtil.formatDateSafe: Either the date or the date formatter provided are null.");
            return "";
        }

        // the formatters are shared by all threads: one at a time
        try {
            synchronized (sdf) {
                return sdf.format(d);
            }
        } catch (Exception e) {
            // Any exception from format is logged and also becomes the empty string, so callers
            // cannot tell a failure from null input.
            log.warn("DateUtil.formatDateSafe: An unexpected exception occured while formating the date.", e);
            return "";
        }
    }

    public static Date parseAuthoringDate(String dateString) {
        return parseDate(dateString, AUTHORING_DATE_FORMAT);
    }

    /**
     * Only ParseException is caught, printed and mapped to null; other exceptions, including a
     * null df at the synchronized statement, propagate to the caller.
     */
    public static Date parseDate(String dateString, DateFormat df) {
        try {
            synchronized (df) {
                return df.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
