/*
 * Holds a calendar date and a time of day as six ints and converts them to and from compact digit
 * strings. Constructors and both parsers store values as given, while each setter rejects
 * out-of-range values with IchInvalidArgumentException. parseString reads eight digits as
 * yyyyMMdd, and parseString1 reads fourteen as yyyyMMddHHmmss. toString writes only the yyyyMMdd
 * part, so for in-range values its output feeds back into parseString, but the time of day is
 * lost.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.exception.IchInvalidArgumentException;

import java.util.Locale;

public class ICatchDateTime {
    private int year;   //1900~2500
    private int month;  //1 to 12
    private int date;   //1 to 31
    private int hour;   //0 to 23
    private int minute; //0 to 59
    private int second; //0 to 59

    /**
     * The no-argument form starts at a fixed default, and nothing here reads the clock.
     */
    public ICatchDateTime() {
        this.year = 1999;
        this.month = 1;
        this.date = 1;
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
    }

    /**
     * Hour, minute and second are all set to 0.
     */
    public ICatchDateTime(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
    }

    public ICatchDateTime(int year, int month, int date, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Only the length is checked, not the ranges. Characters 0-3 give the year, 4-5 the month and
     * 6-7 the date, so a month of 13 is accepted. Non-digit characters make Integer.parseInt throw
     * NumberFormatException rather than IchInvalidArgumentException.
     */
    public static ICatchDateTime parseString(String dateStr) throws IchInvalidArgumentException {
        if (dateStr == null || dateStr.length() != 8)
            throw new IchInvalidArgumentException("Invalid argument for: " + dateStr);
        int year = Integer.parseInt(dateStr.substring(0, 4));
        int month = Integer.parseInt(dateStr.substring(4, 6));
        int date = Integer.parseInt(dateStr.substring(6, 8));
        return new ICatchDateTime(year, month, date);
    }

    /**
     * Uses the same scheme over fourteen characters, adding the hour at 8-9, the minute at 10-11
     * and the second at 12-13. A month of 13 or an hour of 25 also passes here.
     */
    public static ICatchDateTime parseString1(String dateStr) throws IchInvalidArgumentException {
        if (dateStr == null || dateStr.length() != 14)
            throw new IchInvalidArgumentException("Invalid argument for: " + dateStr);
        int year = Integer.parseInt(dateStr.substring(0, 4));
        int month = Integer.parseInt(dateStr.substring(4, 6));
        int date = Integer.parseInt(dateStr.substring(6, 8));
        int hour = Integer.parseInt(dateStr.substring(8, 10));
        int minute = Integer.parseInt(dateStr.substring(10, 12));
        int second = Integer.parseInt(dateStr.substring(12, 14));
        return new ICatchDateTime(year, month, date, hour, minute, second);
    }
    public int getYear() {
        return year;
    }

    /**
     * Each setter leaves its field unchanged when it throws.
     */
    public void setYear(int year) throws IchInvalidArgumentException {
        if (year < 1900 || year > 2500)
            throw new IchInvalidArgumentException("Year out of range from 1900 to 2500");
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) throws IchInvalidArgumentException {
        if (month < 1 || month > 12)
            throw new IchInvalidArgumentException("Month out of range from 1 to 12");
        this.month = month;
    }

    public int getDate() {
        return date;
    }

    /**
     * Checks only the range 1 to 31, not the month or year, so a date of 31 is accepted for any
     * month.
     */
    public void setDate(int date) throws IchInvalidArgumentException {
        if (date < 1 || date > 31)
            throw new IchInvalidArgumentException("Date out of range from 1 to 31");
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) throws IchInvalidArgumentException {
        if (hour < 0 || hour > 23)
            throw new IchInvalidArgumentException("hour out of range from 0 to 23");
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) throws IchInvalidArgumentException {
        if (minute < 0 || minute > 59)
            throw new IchInvalidArgumentException("minute out of range from 0 to 59");
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) throws IchInvalidArgumentException {
        if (second < 0 || second > 59)
            throw new IchInvalidArgumentException("second out of range from 0 to 59");
        this.second = second;
    }

    /**
     * Zero padding fixes the width, so month 3 and date 7 become "03" and "07".
     */
    @Override
    public String toString() {
        // date only, as yyyyMMdd
        return String.format(Locale.getDefault(), "%04d%02d%02d", year, month, date);
    }

}
