/*
 * Holds one calendar date together with its Julian value and prints either form depending on mode.
 * Each constructor takes one form, and the library's JulianDate fills in the other.
 */
package com.velterex.polynomialcalc;

import com.velterex.libglos.JulianDate;

import java.text.DecimalFormat;

public class DataDate {
    /**
     * The calendar fields are read from julianDate only after trace has been given the Julian
     * value.
     */
    public DataDate(double twojd){
        mode = 1; //Julian date format
        this.julian = twojd;
        JulianDate julianDate = new JulianDate();
        julianDate.trace(twojd);
        this.day= julianDate.getDay();
        this.month = julianDate.getMonthName();
        this.monthid = julianDate.getMonth();
        this.year = julianDate.getYear();
        this.nameday = julianDate.getNameDayOfWeek();
    }
    /**
     * mm is expected in 1 to 12, because toString indexes namabulan with monthid - 1.
     */
    public DataDate(int dd,int mm, int yyyy){
        day = dd;
        year = yyyy;
        mode = 0; //DD/MM/YYYY format
        this.monthid = mm;
        JulianDate julianDate = new JulianDate();
        this.julian = julianDate.trace(dd,mm,yyyy);
        this.month = julianDate.getMonthName();
        this.nameday = julianDate.getNameDayOfWeek();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMonthid() {
        return monthid;
    }

    public void setMonthid(int monthid) {
        this.monthid = monthid;
    }

    private static String[] namabulan = new String[]{"Jan","Feb","Mar","Apr","Mei","Jun",
            "Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * Both constructors overwrite all of these defaults.
     */
    private int day =13;
    private String month = "September";
    private int monthid = 9;
    private int year = 2015;
    private double julian = 0;
    private String nameday = "Sunday";
    private int mode = 0;
    @Override
    public String toString(){
        if(mode == 1){
            // Prints up to six decimals with trailing zeros dropped, so 2457278.5 prints as
            // "2457278.5".
            return ""+new DecimalFormat("#.######").format(julian);
        }else {
            // For example, day 13, monthid 9 and year 2015 give "13 Sep 2015".
            return "" + day + " " + namabulan[monthid - 1] + " " + year;
        }
    }
    public int getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public double getJulian() {
        return julian;
    }

    public String getNameday() {
        return nameday;
    }

    public void setNameday(String nameday) {
        this.nameday = nameday;
    }
}
