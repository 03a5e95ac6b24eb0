/*
 * These tests check DateUtil by round trips. A date is formatted in the authoring form and parsed
 * back to an equal Date, unparsable text gives null, and null formats as "". Feed dates must come
 * out in UTC. A concurrent test calls the same formatter from eight threads.
 */
package com.tordaren.online.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** The date helpers of the pages. */
public class DateUtilTest {

    @Test
    public void formatsAndParsesAuthoringDates() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds. The authoring format carries only minutes,
        // so without it the parsed Date would not equal d.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 14, 30);
        Date d = c.getTime();
        assertEquals("03/05/2024, 2:30 PM", DateUtil.formatAuthoringDateSafe(d));
        assertEquals(d, DateUtil.parseAuthoringDate("03/05/2024, 2:30 PM"));
        assertNull(DateUtil.parseAuthoringDate("not a date"));
        assertEquals("", DateUtil.formatAuthoringDateSafe(null));
        assertTrue(DateUtil.formatDateForEdition(d, "de").startsWith("5. M"));
        assertEquals("2024", DateUtil.getYearOnly(d));
    }

    @Test
    public void feedDatesAreUtcAndMidnightIsHourZero() {
        // A UTC calendar makes the expected string independent of the machine's default time zone.
        // The time 00:30 checks that the hour after midnight prints as 00.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 0, 30, 15);
        assertEquals("2024-03-05T00:30:15Z", DateUtil.formatSimpleRSSFeedDate(c.getTime()));
    }

    @Test
    public void sharedFormattersServeManyThreads() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            Future<?>[] runs = new Future<?>[8];
            for (int t = 0; t < runs.length; t++) {
                final int day = t + 1;
                runs[t] = pool.submit(() -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    // Each thread uses its own date, for example day 3 gives "01/03/2023, 10:03
                    // AM", so output mixed up between threads would show as a mismatch.
                    c.set(2020 + day, Calendar.JANUARY, day, 10, day);
                    String expected = String.format("01/%02d/%d, 10:%02d AM", day, 2020 + day, day);
                    for (int i = 0; i < 2000; i++) {
                        assertEquals(expected, DateUtil.formatAuthoringDateSafe(c.getTime()));
                        assertEquals(c.getTime(), DateUtil.parseAuthoringDate(expected));
                    }
                    return null;
                });
            }
            for (Future<?> run : runs) {
                // get() rethrows a thread's assertion failure wrapped in an ExecutionException,
                // which fails the test.
                run.get();
            }
        } finally {
            pool.shutdown();
        }
    }
}
