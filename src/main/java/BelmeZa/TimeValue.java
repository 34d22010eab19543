/*
 * Holds a time of day as hours, minutes and seconds. The constructor stores them without checking
 * that each is in range.
 */
package BelmeZa;

/**
 * 一天中的时刻，writeValue的SECONDTIME分支使用。
 */
public class TimeValue {
    private final int hours;
    private final int minutes;
    private final int seconds;

    public TimeValue(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
