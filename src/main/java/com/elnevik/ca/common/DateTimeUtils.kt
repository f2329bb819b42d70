package com.elnevik.ca.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Local date and time in the forms the API's query parameters take, always with ASCII digits.
 */
object DateTimeUtils {

    fun getDateString(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)

    fun getTimeString(date: Date): String = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date)
}
