/*
 * Holds one date or time as separate wall-clock fields and converts to and from java.util.Date
 * through a Calendar in the default time zone; nanos keep precision below a millisecond, but
 * conversion to a Date keeps milliseconds only.
 */
package BelmeZa;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间值：readValue对日期与时间类型返回它，writeValue接受它。字段为本地时区的墙上时间，
 * 月份从1开始；kind为0表示日期时间，1表示日期，2表示时间。
 */
public class DateTimeValue {
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;
    private final int nanos;
    /**
     * Not final and set by no constructor, so it stays 0 (date and time) until setKind is called.
     */
    private int kind;

    public DateTimeValue(int hour, int minute, int second) {
        // A time alone is placed on 1 January 1970.
        this(hour, minute, second, 1970, 1, 1);
    }

    public DateTimeValue(int hour, int minute, int second, int year, int month, int day) {
        this(hour, minute, second, year, month, day, 0);
    }

    public DateTimeValue(int hour, int minute, int second, int year, int month, int day, int nanos) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.nanos = nanos;
    }

    public DateTimeValue(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0, so January comes back as 0 and is stored as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Milliseconds become nanoseconds: 250 ms is stored as 250000000.
        nanos = calendar.get(Calendar.MILLISECOND) * 1000000;
    }

    /**
     * @return 本地时区中这一墙上时间对应的时刻
     */
    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so nothing of the current time that getInstance loaded remains
        // in the result.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        // Integer division drops the part below a millisecond: 123456789 nanos become 123 ms.
        calendar.set(Calendar.MILLISECOND, nanos / 1000000);
        return calendar.getTime();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getNanos() {
        return nanos;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
