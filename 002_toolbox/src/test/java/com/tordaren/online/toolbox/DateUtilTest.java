package com.tordaren.online.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** Job 37: the date helpers of the pages. */
public class DateUtilTest {

    @Test
    public void formatsAndParsesAuthoringDates() {
        Calendar c = Calendar.getInstance();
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
}
