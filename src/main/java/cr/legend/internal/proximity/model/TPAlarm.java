/*
 * Pairs an alert with a time in milliseconds, zero when none is given. Equality and hash use only
 * the alert, so two alarms for one alert at different times are equal and a set keeps only one of
 * them.
 */
package cr.legend.internal.proximity.model;

import java.util.Objects;

/**
 * A scheduled alert; alarms are equal when their alerts are.
 */
public class TPAlarm {

    private final long calendarTimeInMillis;
    private final TPProximityAlert alert;

    public TPAlarm(TPProximityAlert alert) {
        this(0, alert);
    }

    public TPAlarm(long calendarTimeInMillis, TPProximityAlert alert) {
        this.calendarTimeInMillis = calendarTimeInMillis;
        this.alert = alert;
    }

    public long getCalendarTimeInMillis() {
        return calendarTimeInMillis;
    }

    public TPProximityAlert getAlert() {
        return alert;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TPAlarm)) return false;
        // Objects.equals makes two alarms with null alerts equal.
        return Objects.equals(alert, ((TPAlarm) o).alert);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(alert);
    }

    @Override
    public String toString() {
        return "TPAlarm{time=" + calendarTimeInMillis + ", alert=" + alert + '}';
    }
}
