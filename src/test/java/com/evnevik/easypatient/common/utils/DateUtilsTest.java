/*
 * Fixes the date rules in DateUtils: day offsets and their formats, week names, strict ordering,
 * and moving a time by whole hours.
 */
package com.evnevik.easypatient.common.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date rules of booking, records and cancelling. */
public class DateUtilsTest {

    /**
     * Parsed in the default time zone, the same one the formatters under test use.
     */
    private static Date at(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
    }

    @Test
    public void offsetsFromTodayAndTheirFormats() throws Exception {
        // LocalDate.toString gives yyyy-MM-dd, which is the format formatDate is expected to
        // produce.
        assertEquals(LocalDate.now().toString(), DateUtils.formatDate(DateUtils.getDateAfterDays(0)));
        assertEquals(LocalDate.now().plusDays(6).toString(), DateUtils.formatDate(DateUtils.getDateAfterDays(6)));
        assertEquals(LocalDate.now().minusDays(1).toString(), DateUtils.formatDate(DateUtils.getDateAfterDays(-1)));
        // the strip's day is five characters: the line break after it is the sixth
        assertEquals("06-03", DateUtils.formatDay(at("2024-06-03 09:05")));
        // 23:59 still formats as the same day, so only the date part is used.
        assertEquals("2024-06-03", DateUtils.formatDate(at("2024-06-03 23:59")));
        assertTrue(DateUtils.getCurrentTime().matches("\\d\\d:\\d\\d"));
        assertTrue(DateUtils.getCurrentDateTime().matches(LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void weekLabelsFromSundayToSaturday() throws Exception {
        String labels = "";
        // 2 to 8 June 2024 run from Sunday to Saturday. The day stays a single digit, so
        // "2024-06-0" + day always forms a valid date.
        for (int day = 2; day <= 8; day++) {
            labels += DateUtils.getWeekName(at("2024-06-0" + day + " 12:00"));
        }
        assertEquals("星期日星期一星期二星期三星期四星期五星期六", labels);
    }

    @Test
    public void isBeforeAndAddHours() {
        assertTrue(DateUtils.isBefore("2024-06-03 09:30:00", "2024-06-03 10:00:00", "yyyy-MM-dd HH:mm:ss"));
        // Equal times are not before each other.
        assertFalse(DateUtils.isBefore("2024-06-03 10:00:00", "2024-06-03 10:00:00", "yyyy-MM-dd HH:mm:ss"));
        assertTrue(DateUtils.isBefore("09:59", "10:00", "HH:mm"));
        assertTrue(DateUtils.isBefore("2024-05-31", "2024-06-01", "yyyy-MM-dd"));
        // what does not parse is not before
        assertFalse(DateUtils.isBefore("soon", "10:00", "HH:mm"));

        // a doctor's "HH:mm:ss" start, moved by whole hours, as "HH:mm"
        assertEquals("08:30", DateUtils.addHours("08:30:00", 0));
        assertEquals("11:30", DateUtils.addHours("08:30:00", 3));
        // Adding an hour to 23:30 wraps past midnight to 00:30 and drops the seconds.
        assertEquals("00:30", DateUtils.addHours("23:30:00", 1));
    }
}
