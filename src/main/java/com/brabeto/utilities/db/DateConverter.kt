/*
 * Room type converter pair that turns a Date into UTC text and back; null in gives null out.
 */
package com.brabeto.utilities.db

import androidx.room.TypeConverter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stores dates as SQLite's own UTC text, "yyyy-MM-dd HH:mm:ss", so that the DAO's
 * `dateTime >= DATETIME('NOW', …)` compares like with like.
 */
class DateConverter {

    /**
     * A new formatter per call, since SimpleDateFormat isn't thread-safe; Locale.US keeps the
     * digits ASCII. Epoch 0 becomes 1970-01-01 00:00:00 whatever the device's time zone.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @TypeConverter
    fun fromDate(date: Date?): String? = date?.let { format().format(it) }

    /**
     * Text in any other shape makes parse throw ParseException.
     */
    @TypeConverter
    fun toDate(value: String?): Date? = value?.let { format().parse(it) }
}
