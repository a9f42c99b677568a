/*
 * Converts between a calendar date and a day count whose zero is 1 January of year -4712, using
 * the Julian leap rule before 1582 and the Gregorian one after, with 5–14 October 1582 skipped.
 * The int trace counts whole days forward, the five-argument trace adds the time as a fraction of
 * a day, and trace(double) walks the same year and month tables back to a date and time. Each
 * trace writes the day, month, year and count fields that the getters read, so a getter reflects
 * the last trace call.
 */
package com.velterex.libglos;

import java.util.Calendar;

public class JulianDate {
    private int day;
    private int month;
    private int year;
    private int hours;
    private int minute;
    private double jd;
    private double peryear;
    private double permonth;
    private double penambah;
    private int AwalTahun;
    private int jmlmenit;
    private int[] numday;
    private String[] nameday;
    private String[] namemonth;

    public JulianDate() {
        day = 0;
        month = 0;
        year = 0;
        hours = 0;
        minute = 0;
        jd = 0;
        peryear = 0;
        permonth = 0;
        // penambah is the 10 days taken off every date from 15 October 1582 on, which makes 4
        // October and 15 October 1582 one count apart.
        penambah = 10;
        AwalTahun = -4712;
        // Minutes per day, 1440, used to turn hours and minutes into a fraction of a day and back.
        jmlmenit = 24 * 60;
        numday = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
        nameday = new String[]{"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
        namemonth = new String[]{"January","February","March","April","May","June","July","August","September","October","November","December"};
        for (int i = 0; i < numday.length; i++) {
            peryear += numday[i];
        }
        // peryear is 365 and permonth is 365/12, about 30.42.
        permonth = peryear / numday.length;
    }

    /**
     * True only for years from 1582 on that divide by 100 but not by 400; callers treat a year
     * divisible by 4 as leap unless this returns true.
     */
    private boolean basitoh(int year) {
        if (year < 1582) {
            return false;
        } else if (year % 100 == 0) {
            return year % 400 != 0;
        } else {
            return false;
        }
    }

    public final double trace(int day, int month, int year) {
        // Out-of-range months are clamped to 1 or 12 and a day below 1 becomes 1, so bad input is
        // clamped rather than rejected.
        if (month < 1 || month > 12) {
            if (month < 1) {
                month = 1;
            }
            if (month > 12) {
                month = 12;
            }
        }
        if (day < 1) {
            day = 1;
        }

        // month and year must be stored before getNumDayOfMonth, which reads these fields to cap
        // the day, e.g. 31 February 2015 becomes 28.
        this.month = month;
        this.year = year;
        if (day > getNumDayOfMonth()) {
            day = getNumDayOfMonth();
        }
        // Days skipped by the 1582 calendar change move to 15 October.
        if (year == 1582 && month == 10 && day >= 5 && day < 15) {
            day = 15;
        }
        this.day = day;
        double nilai2 = 0;
        // Adds 365 per whole year before the target plus one per leap year, looping once per year
        // from -4712, so modern dates take several thousand iterations.
        for (int tahun0 = AwalTahun; tahun0 < year; tahun0++) {
            if (tahun0 % 4 == 0) {
                if (!basitoh(tahun0) || tahun0 < 1582) {
                    nilai2 += 1;
                }
            }
            nilai2 += peryear;
        }
        int kabisat = 0;
        if (year % 4 == 0) {
            if (!basitoh(year) || year < 1582) {
                kabisat = 1;
            }
        }
        // Adds the full months before the target; the leap day joins once February (index 1) has
        // been counted.
        for (int i = 0; i < month - 1; i++) {
            nilai2 += numday[i];
            if (i == 1) {
                nilai2 = nilai2 + kabisat;
            }
        }
        nilai2 = nilai2 + day;
        if (year > 1582) {
            nilai2 = nilai2 - penambah;
        } else if (year == 1582) {
            if (month > 10) {
                nilai2 = nilai2 - penambah;
            } else if (month == 10 && day >= 15) {
                nilai2 = nilai2 - penambah;
            }
        }
        // Subtracting one makes 1 January -4712 count as 0: no years or months are added, the day
        // gives 1, then 1 - 1 = 0.
        nilai2 = nilai2 - 1.0;
        jd = nilai2;
        return nilai2;
    }

    public final double trace(int minute, int hours, int day, int month, int year) {
        this.hours = hours;
        this.minute = minute;
        double nilai = trace(day, month, year);
        // Adds the time as a fraction of a day, e.g. 18:00 adds 1080/1440 = 0.75.
        nilai = nilai + (hours * 60 + minute) / (double)jmlmenit;
        return nilai;
    }

    public final void trace(double julianDate) {
        jd = julianDate;
        // Adds back the one that trace(int) subtracts, so whole years and months are peeled off a
        // 1-based count.
        double JD1 = jd + 1.0;
        double nilai2 = 0;
        int i;
        // Advances a year while that whole year, with its leap day, still fits below JD1; i ends
        // on the target year.
        for (i = AwalTahun; nilai2 + peryear + (i % 4 == 0 && !basitoh(i) ? 1 : 0) < JD1; i++) {
            if (i % 4 == 0) {
                if (!basitoh(i) || i < 1582) {
                    nilai2 += 1;
                }
            }
            nilai2 = nilai2 + peryear;
        }
        year = i;
        double nilai3 = JD1 - nilai2;
        int kabisat = 0;
        if (year % 4 == 0) {
            if (!basitoh(i) || year < 1582) {
                kabisat = 1;
            }
        }
        double jadi = 0;
        // Same walk over months; what is left, nilai3 - jadi, is the day of that month, e.g. a
        // count of 0 gives JD1 1, year -4712, month 1, day 1.
        for (i = 0; jadi + numday[i] + (i == 1 ? kabisat : 0) < nilai3; i++) {
            jadi += numday[i];
            if (i == 1) {
                jadi = jadi + kabisat;
            }
        }
        if (i > 11) {
            i -= 12;
            year++;
        }
        month = i + 1;
        day = (int)(nilai3 - jadi);
        // Adds the 10 Gregorian days back, then pushes any overflow past the month's length into
        // the next month and, after December, into the next year.
        if (year > 1582) {
            day = (int)(day + penambah);
        } else if (year == 1582) {
            if (month > 10) {
                day = (int)(day + penambah);
            } else if (month == 10 && day > 4) {
                day = (int)(day + penambah);
                if (day > numday[9]) {
                    day -= numday[9];
                    month++;
                }
            }
        }
        if (day > numday[i] + (i == 1 ? kabisat : 0)) {
            day -= numday[i] + (i == 1 ? kabisat : 0);
            month++;
            if (month > 12) {
                month -= 12;
                year++;
            }
        }
        // The fractional part of jd gives the time, e.g. .75 gives 1080 minutes, so 18 hours 0
        // minutes.
        double dayFraction = jd - (int)jd;
        double minutesOfDay = jmlmenit * dayFraction;
        hours = (int)(minutesOfDay / 60);
        minute = (int)minutesOfDay % 60;
    }

    public final void islamic(double ijd) {
        // Shifts ijd by a fixed offset and converts the sum with trace(double).
        double nilai = 1947004;
        jd = ijd + nilai;
        trace(jd);
    }

    public final int getDay() {
        return day;
    }

    public final int getMonth() {
        return month;
    }

    public final int getHours() {
        return hours;
    }

    public final int getMinute() {
        return minute;
    }

    public final String getMonthName() {
        return namemonth[month - 1];
    }

    public final String getMonthName(int mon) {
        return namemonth[mon - 1];
    }

    public final int getYear() {
        return year;
    }

    public final double getJD() {
        return jd;
    }

    public final int getDayOfWeek() {
        // The weekday index is the whole day count mod 7, and index 0 is Monday in nameday.
        return (int) jd % 7;
    }

    public final String getNameDayOfWeek() {
        return nameday[(int) jd % 7];
    }

    public final int getNumDayOfMonth() {
        int kabisat = 0;
        if ((year % 4) == 0 && month == 2) {
            if (!basitoh(year) || year < 1582) {
                kabisat = 1;
            }
        }
        // Needs the month field in 1..12; February gains one day in leap years.
        return numday[month - 1] + kabisat;
    }

    public final double getJDThisDay() {
        Calendar calendar = Calendar.getInstance();
        //harian
        int bulan = calendar.get(Calendar.MONTH);
        int tanggal = calendar.get(Calendar.DAY_OF_MONTH);
        int tahun = calendar.get(Calendar.YEAR);
        return trace(tanggal, bulan + 1, tahun);
    }
}
