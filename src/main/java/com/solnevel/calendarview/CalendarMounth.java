/*
 * Immutable pair of a year and a month number; CustomCalendarView builds a new one for every
 * listener call, so a listener never sees it change afterwards.
 */
package com.solnevel.calendarview;

/**
 * The month that CustomCalendarView shows: its year and its month (1 = January … 12 = December).
 */
public class CalendarMounth {

    private final int year;
    private final int mounth;

    public CalendarMounth(int year, int mounth) {
        this.year = year;
        this.mounth = mounth;
    }

    public int getYear() {
        return year;
    }

    public int getMounth() {
        return mounth;
    }
}
