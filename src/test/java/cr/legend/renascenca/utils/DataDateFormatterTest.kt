package cr.legend.renascenca.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DataDateFormatterTest {

    @Test
    fun millisToHourKeepsTheHours() {
        assertEquals("01:05", DateFormatter.millisToHour(65_000))
        assertEquals("01:02:05", DateFormatter.millisToHour(3_725_000))
    }
}
