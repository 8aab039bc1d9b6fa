package com.welrolin.periodtracker.util

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Dates as stored in the database and passed in fragment arguments: yyyy-MM-dd. This sorts in
 * date order as a string, which the DAOs' SQL comparisons rely on.
 */
object DateUtils {

    private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

    fun format(date: LocalDate): String = formatter.print(date)

    fun parse(text: String): LocalDate = formatter.parseLocalDate(text)

    /** Same format as format, so parseDate reads what formatDate wrote. */
    fun formatDate(date: LocalDate): String = format(date)

    fun parseDate(text: String): LocalDate = parse(text)
}
