/*
 * Tests DateFormatter: millisToHour gives 65 s as 01:05 and 3,725 s (1 h 2 min 5 s) as 01:02:05,
 * and getDateTime reads a Z timestamp as the same UTC instant while the device zone is elsewhere.
 */
package cr.legend.renascenca.utils

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class DataDateFormatterTest {

    @Test
    fun millisToHourKeepsTheHours() {
        assertEquals("01:05", DateFormatter.millisToHour(65_000))
        assertEquals("01:02:05", DateFormatter.millisToHour(3_725_000))
    }

    @Test
    fun anAirtimeIsReadAsUtcOnADeviceOutsideUtc() {
        val zone = DateTimeZone.getDefault()
        // Tokyo is nine hours from UTC, so reading the text in the local zone would move the
        // instant; finally restores the JVM-wide default for later tests.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"))
        try {
            assertEquals(DateTime(2020, 1, 10, 10, 0, DateTimeZone.UTC).millis,
                    DateFormatter.getDateTime("2020-01-10T10:00:00.000Z").millis)
        } finally {
            DateTimeZone.setDefault(zone)
        }
    }
}
