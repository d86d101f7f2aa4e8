package app.util2

import java.util.Calendar
import java.util.TimeZone

object CalendarUtil {
    // Centralized UTC calendar instance retrieval
    fun getUtcCalendar(): Calendar {
        // A new instance is returned on each call, so callers may change it without affecting
        // others.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    }

    // Get the current month in UTC
    fun getCurrentMonth(): Int {
        // MONTH is zero-based, so January is 0 and December is 11.
        return getUtcCalendar().get(Calendar.MONTH)
    }

    // Get the current week of the year in UTC
    fun getWeekOfYear(): Int {
        val calendar = getUtcCalendar()
        var weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR)

        // Check if the first day of the week is Sunday and the current day is Sunday
        if ((calendar.firstDayOfWeek == Calendar.SUNDAY) && (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            // Decrement one day to ensure we are in the correct week
            calendar.add(Calendar.DATE, -1)
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR)
        }

        // Return weekOfYear if <= 52, otherwise return 1
        return if (weekOfYear <= 52) weekOfYear else 1
    }
}
