/*
 * Converts date and time text the app receives into display strings, mostly in Lisbon time, using
 * Joda-Time. The text comes as full ISO timestamps, schedule times in SCHEDULE_DATE_FORMAT or
 * airtime stamps. The pattern constants serve these methods and other classes, such as the
 * Facebook birthday parser. The methods share no state but handle failures differently: getTime
 * with a zone, getTimeLong and getDateAndTime return "", -1 or null. The parsing methods
 * getShowTime, getTime with a pattern, getDateTime, and getDate with its wrappers let
 * IllegalArgumentException reach the caller.
 */
package cr.legend.renascenca.utils

import android.util.Log
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

class DateFormatter {

    companion object {
        const val DATE_ONLY_FORMAT = "dd/MM/yyyy"
        const val BIRTH_DATE_FORMAT = "dd - MM - yyyy"

        const val DATE_EXTENDED_ONLY_FORMAT = "dd MMMMM yyyy"
        const val TIME_ONLY_FORMAT = "HH:mm"
        private const val TAG = "DateFormatter"
        const val TIME_ZONE_ID_LISBON = "Europe/Lisbon"

        const val AIRTIME_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

        /**
         * "000" holds no pattern letters, so Joda treats it as literal text: "14:05:00.000+0000"
         * parses, but "14:05:00.123+0000" throws.
         */
        const val SCHEDULE_DATE_FORMAT = "HH:mm:ss.000Z"

        const val FACEBOOK_DATE_FORMAT_INPUT = "MM/dd/yyyy"

        /**
         * The instant is converted to dateTimeZone before printing, so "2020-07-15T10:30:00.000Z"
         * gives "11:30" under Lisbon summer time, while the same clock time in January gives
         * "10:30". Null input and unparsable input both yield "".
         */
        fun getTime(
            rawDateTime: String?,
            dateTimeZone: DateTimeZone = DateTimeZone.forID(TIME_ZONE_ID_LISBON)
        ): String {
            var time = ""

            if (rawDateTime == null) return ""

            try {
                val inputFormatter = ISODateTimeFormat.dateTime()
                val outputFormatter = DateTimeFormat.forPattern(TIME_ONLY_FORMAT)

                time = inputFormatter.parseDateTime(rawDateTime).withZone(dateTimeZone)
                    .toString(outputFormatter)

            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Wrong date format: $rawDateTime, expected HH:mm", e)
            }

            return time
        }

        fun getShowTime(
            rawDateTime: String
        ) = getTime(
            rawDateTime,
            SCHEDULE_DATE_FORMAT
        )

        /**
         * Only the time of day is read; today's Lisbon date is attached just to build a
         * LocalDateTime, and the HH:mm output drops it again, so "14:05:00.000+0000" with the
         * schedule pattern prints "14:05".
         */
        fun getTime(
            rawDateTime: String,
            formatterPattern: String
        ) = LocalTime.parse(rawDateTime, DateTimeFormat.forPattern(formatterPattern))
            .let {
                LocalDate.now(DateTimeZone.forID(TIME_ZONE_ID_LISBON))
                    .toLocalDateTime(it)
                    .toString(TIME_ONLY_FORMAT)
            }

        fun getDateTime(rawDateTime: String) =
            DateTimeFormat.forPattern(AIRTIME_DATE_FORMAT).parseDateTime(rawDateTime)

        /**
         * Always prints in Lisbon time and does not catch parse errors.
         * "2020-01-15T23:30:00.000-02:00" with DATE_ONLY_FORMAT gives "16/01/2020", since that
         * instant is 01:30 the next day in Lisbon.
         */
        fun getDate(
            rawDateTime: String,
            formatterPattern: String
        ): String {
            val inputFormatter = ISODateTimeFormat.dateTime()
            val outputFormatter = DateTimeFormat.forPattern(formatterPattern)

            return inputFormatter.parseDateTime(rawDateTime)
                .withZone(DateTimeZone.forID(TIME_ZONE_ID_LISBON))
                .toString(outputFormatter)
        }

        /**
         * @return [Int] the millis of day from the [rawDate] format needs to be [SCHEDULE_DATE_FORMAT]
         */
        fun getTimeLong(
            rawDate: String
        ) = try {
            // Valid results run from 0 to 86_399_999, so -1 marks unparsable text;
            // "01:00:00.000+0000" gives 3_600_000.
            LocalTime.parse(rawDate, DateTimeFormat.forPattern(SCHEDULE_DATE_FORMAT)).millisOfDay()
                .get()
        } catch (e: IllegalArgumentException) {
            -1
        }

        /**
         * @return [Int] the current millis of day
         */
        fun getTimeLong(
        ) = LocalTime.now().millisOfDay()
            .get()

        /**
         * Unlike getDate, the parsed instant is not moved to Lisbon and prints in the parser's
         * default zone. With divider " - " a result reads "15/01/2020 - 10:30". Returns null when
         * parsing or printing fails.
         */
        fun getDateAndTime(
            rawDateTime: String,
            divider: String = " "
        ): String? {
            var date: String? = null

            try {
                val inputFormatter = ISODateTimeFormat.dateTime()
                val outputFormatter =
                    DateTimeFormat.forPattern("$DATE_ONLY_FORMAT${divider}$TIME_ONLY_FORMAT")

                date = inputFormatter.parseDateTime(rawDateTime).toString(outputFormatter)

            } catch (e: UnsupportedOperationException) {
                Log.e(TAG, "An error happen while formatting a date", e)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "An error happen while formatting a date", e)
            }

            return date
        }

        fun getPodcastDate(rawDateTime: String) =
            DateFormatter.getDate(rawDateTime, DateFormatter.DATE_ONLY_FORMAT)

        fun getBirthdate(rawDateTime: String) =
            getDate(rawDateTime, BIRTH_DATE_FORMAT)

        fun parseDateTimeISO(dateTime: DateTime): String = ISODateTimeFormat.dateTimeNoMillis()
            .print(dateTime)

        /**
         * Prints minutes and seconds, two digits each, after the hours when there are any;
         * 65_000 ms gives "01:05" and 3_725_000 ms "01:02:05". Returns null if formatting throws.
         */
        fun millisToHour(millis: Long): CharSequence? = Duration.millis(millis).let {
            try {
                // Hours use printZeroNever, so zero hours vanish along with their ":" suffix,
                // while printZeroAlways keeps zero minutes and seconds: 5_000 ms gives "00:05".
                // Duration.toPeriod fills no day field, so 90_000_000 ms prints "25:00:00", and
                // leftover milliseconds are dropped.
                PeriodFormatterBuilder()
                    .printZeroNever()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .appendSuffix(":")
                    .printZeroAlways()
                    .appendMinutes()
                    .appendSuffix(":")
                    .appendSeconds()
                    .toFormatter()
                    .print(it.toPeriod())
            } catch (e: Exception) {
                null
            }
        }

        fun getBirthdate(
            birthDay: Int, birthMonth: Int,
            birthYear: Int
        ): String = String.format("%02d - %02d - %d", birthDay, birthMonth, birthYear)


    }
}
