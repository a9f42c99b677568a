/*
 * Holds one date together with its JulianDate day count, converting on construction in one
 * direction only: the double constructor turns a count into day, month and weekday, and the int
 * constructor turns a date into a count. mode picks what toString prints, the count in mode 1 and
 * a short "day Mon year" text in mode 0.
 */
package com.velterex.libglos;

import java.text.DecimalFormat;

public class DataDate {
	private int mode = 0;
	private int day = 13;
	private String month = "September";
	private int monthid = 9;
	private int year = 2015;
	private double julian = 0;
	private String nameday = "Sunday";
	private static String[] namabulan = {"Jan","Feb","Mar","Apr","Mei","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Constructor DataDate... dengan Julian Date
	 */
	public DataDate(double nilaijulian) {
		//set juga tanggalnya
		julian = nilaijulian;
		// Mode 1 makes toString print the day count instead of the date.
		mode = 1;
		// sekarang ubah julian ke tanggal
		JulianDate dj = new JulianDate();
		dj.trace(julian);
		day = dj.getDay();
		month = dj.getMonthName();
		monthid = dj.getMonth();
		year = dj.getYear();
		nameday = dj.getNameDayOfWeek();
	}
	/**
	 * Constructor DataDate...
	 * setDate dan menghitung julian date
	 */
	public DataDate(int tanggal, int bulan, int tahun) {
		// day and monthid keep the values passed in, while month and nameday come from the date as
		// JulianDate clamps it, so a month of 13 still gets the name December.
		day = tanggal;
		year = tahun;
		mode = 0; // default, mode hitung Juliandate
		monthid = bulan;
		JulianDate jl = new JulianDate();
		julian = jl.trace(tanggal, bulan, tahun);
		month = jl.getMonthName();
		nameday = jl.getNameDayOfWeek();
	}
	
	public int getMode() {
		return mode;
	}
	public void setMode(int msn) {
		mode = msn;
	}
	public int getMonthid() {
		return monthid;
	}
	public void setMonthid(int mnth) {
		monthid = mnth;
	}

	@Override
	public String toString() {
		if (mode == 1) {
			// Prints up to six decimals with no trailing zeros, e.g. 2457278.5 prints as
			// "2457278.5".
			DecimalFormat df = new DecimalFormat("#.######");
			return "" + df.format(julian);
		}
		 else {
			// monthid must be 1..12 here; any other value indexes outside namabulan.
			return "" + day + " " + namabulan[monthid-1] + " " + year;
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
