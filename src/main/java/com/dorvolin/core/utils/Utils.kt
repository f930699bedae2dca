/*
 * log forwards to AnalyticsLogger. dateFormat parses the text with the given pattern under
 * Locale.US and reformats it for the device. A null date stays null, and text the pattern cannot
 * parse is returned unchanged, so "soon" comes back as "soon".
 */
package com.dorvolin.core.utils

import android.content.Context
import com.dorvolin.core.app.analytics.AnalyticsLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

fun log(tag: String, message: String?) = AnalyticsLogger.log(tag, message)

/** Reads a date written in pattern and shows it in the device's medium date format. */
fun dateFormat(context: Context, pattern: String, date: String?): String? {
    if (date == null) return null
    return try {
        val parsed = SimpleDateFormat(pattern, Locale.US).parse(date)
        android.text.format.DateFormat.getMediumDateFormat(context).format(parsed!!)
    } catch (e: ParseException) {
        date
    }
}
