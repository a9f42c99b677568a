/*
 * Checks JulianDate's day counts: each day of five years must get the next whole count and trace
 * back to itself, and known counts, weekdays, month lengths and an hour fraction are pinned. It
 * also checks that both DataDate classes print a count and a date alike.
 */
package com.velterex.libglos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JulianDateTest {
    @Test
    public void everyDateOfTheseYearsComesBackFromItsCount() {
        for (int year : new int[]{1500, 1582, 1900, 2000, 2024}) {
            JulianDate date = new JulianDate();
            // count starts at the year's first count and rises by one per real day; delta 0
            // demands exact equality.
            double count = date.trace(1, 1, year);
            for (int month = 1; month <= 12; month++) {
                date.trace(1, month, year);
                // The month length comes from the last trace call, which is why day 1 is traced
                // first.
                int length = date.getNumDayOfMonth();
                for (int day = 1; day <= length; day++) {
                    // These ten days are not in the 1582 calendar, so count does not rise for
                    // them; the fourth and the fifteenth get consecutive counts, and a skipped day
                    // traces onto the fifteenth's count.
                    if (year == 1582 && month == 10 && day >= 5 && day < 15) {
                        continue;
                    }
                    assertEquals(day + "/" + month + "/" + year, count, date.trace(day, month, year), 0);
                    JulianDate back = new JulianDate();
                    back.trace(count);
                    assertEquals(day + "/" + month + "/" + year,
                            day + "/" + month + "/" + year, back.getDay() + "/" + back.getMonth() + "/" + back.getYear());
                    count++;
                }
            }
        }
    }

    @Test
    public void knownCountsWeekdaysAndMonthLengths() {
        JulianDate date = new JulianDate();
        assertEquals(2451545, date.trace(1, 1, 2000), 0);
        assertEquals("Saturday", date.getNameDayOfWeek());
        assertEquals(2457279, date.trace(13, 9, 2015), 0);
        assertEquals("Sunday", date.getNameDayOfWeek());
        assertEquals(2299160, date.trace(4, 10, 1582), 0);
        assertEquals(2299161, date.trace(15, 10, 1582), 0);
        assertEquals(2299161, date.trace(10, 10, 1582), 0);
        assertEquals(0, date.trace(1, 1, -4712), 0);
        assertEquals(2451604, date.trace(29, 2, 2000), 0);
        // Day 31 of a 29-day month gives the count of its last day.
        assertEquals(2451604, date.trace(31, 2, 2000), 0);
        // 1900 is not a leap year, but 1500, before 1582, is.
        assertEquals(date.trace(28, 2, 1900), date.trace(29, 2, 1900), 0);
        assertEquals(28, date.getNumDayOfMonth());
        date.trace(1, 2, 1500);
        assertEquals(29, date.getNumDayOfMonth());

        // The two numbers before the date add 18/24 = 0.75 to the day's count, and tracing that
        // back gives hour 18, minute 0.
        assertEquals(2451545.75, date.trace(0, 18, 1, 1, 2000), 1e-9);
        date.trace(2451545.75);
        assertEquals("18:0 1 January 2000", date.getHours() + ":" + date.getMinute() + " "
                + date.getDay() + " " + date.getMonthName() + " " + date.getYear());
    }

    @Test
    public void dataDatePrintsItsTwoForms() {
        DataDate library = new DataDate(2451604d);
        com.velterex.polynomialcalc.DataDate app = new com.velterex.polynomialcalc.DataDate(2451604.5d);
        // By default each DataDate prints the count as given, the app's keeping its .5; mode 0
        // prints the date, and the half day does not move it on.
        assertEquals("2451604", library.toString());
        assertEquals("2451604.5", app.toString());
        library.setMode(0);
        app.setMode(0);
        assertEquals("29 Feb 2000", library.toString());
        assertEquals("29 Feb 2000", app.toString());
        assertEquals("13 Sep 2015", new DataDate(13, 9, 2015).toString());
        assertEquals("13 Sep 2015", new com.velterex.polynomialcalc.DataDate(13, 9, 2015).toString());
        assertEquals(2457279, new com.velterex.polynomialcalc.DataDate(13, 9, 2015).getJulian(), 0);
    }
}
