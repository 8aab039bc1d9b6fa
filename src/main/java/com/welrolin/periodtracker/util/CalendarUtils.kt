package com.welrolin.periodtracker.util

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.welrolin.periodtracker.MyWidgetProvider
import com.welrolin.periodtracker.services.AppSettings
import com.welrolin.periodtracker.ui.calendar.notes.LineEditText
import org.joda.time.LocalDate
import java.util.Calendar
import java.util.Date

object CalendarUtils {

    /**
     * The first-day-of-week dropdown (R.array.calendarDayOfWeek) lists these days, by index.
     */
    private val dropdownDays = intArrayOf(Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY)

    /**
     * The reference date for CycleCalculator.projectedPeriodStart: the later of today and the end
     * of the latest period, so a period that runs past today still counts as the latest start.
     */
    fun laterOf(today: LocalDate, lastToDate: LocalDate): LocalDate {
        return if (lastToDate.isAfter(today)) lastToDate else today
    }

    /**
     * The stored first day of the week as a java.util.Calendar day (SUNDAY = 1, MONDAY = 2,
     * SATURDAY = 7), which is what Caldroid's "startDayOfWeek" argument takes. A stored day the
     * settings dropdown does not list (a locale default such as Friday) counts as Monday, so the
     * calendar and the dropdown always agree.
     */
    @JvmStatic
    fun getFirstDayOfWeek(context: Context): Int {
        val day = AppSettings.getInstance().firstDayOfWeek
        return if (day in dropdownDays) day else Calendar.MONDAY
    }

    /**
     * The java.util.Calendar day stored for a dropdown index: 0 is SATURDAY (7), and 1 (SUNDAY)
     * and 2 (MONDAY) are the day constants themselves.
     */
    @JvmStatic
    fun toCalendarDay(index: Int): Int {
        return if (index == 0) Calendar.SATURDAY else index
    }

    fun toLocalDate(date: Date): LocalDate = LocalDate.fromDateFields(date)

    /**
     * Opens the editor for typing: focuses it and shows the soft keyboard.
     */
    fun openEditor(editText: LineEditText, context: Context) {
        editText.requestFocus()
        val manager = inputMethodManager(context)
        // Posted so the keyboard is asked for once the view is attached and focused.
        editText.post { manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
    }

    /**
     * Closes the editor: hides the soft keyboard and drops the focus.
     */
    fun closeEditor(editText: LineEditText, context: Context) {
        hideKeyboard(editText, context)
        editText.clearFocus()
    }

    fun hideKeyboard(view: View, context: Context) {
        inputMethodManager(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethodManager(context: Context): InputMethodManager {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    fun dpToPx(dp: Float, resources: Resources): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * Asks every home-screen widget to redraw from the current data.
     */
    fun refreshWidgets(context: Context) {
        val appContext = context.applicationContext
        val ids = AppWidgetManager.getInstance(appContext).getAppWidgetIds(ComponentName(appContext, MyWidgetProvider::class.java))
        if (ids.isEmpty()) {
            return
        }
        val intent = Intent(appContext, MyWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        appContext.sendBroadcast(intent)
    }

    /**
     * The text as HTML (for Html.fromHtml), with every case-insensitive match of the query in a
     * font tag of the given colour, for example "#FF5722". The text itself is HTML-escaped.
     */
    fun highlight(text: String?, query: String?, color: String): CharSequence {
        val source = text ?: ""
        if (query.isNullOrEmpty()) {
            return TextUtils.htmlEncode(source)
        }
        val result = StringBuilder()
        var plainStart = 0
        var index = 0
        while (index <= source.length - query.length) {
            if (source.regionMatches(index, query, 0, query.length, ignoreCase = true)) {
                result.append(TextUtils.htmlEncode(source.substring(plainStart, index)))
                result.append("<font color=\"").append(color).append("\">")
                result.append(TextUtils.htmlEncode(source.substring(index, index + query.length)))
                result.append("</font>")
                index += query.length
                plainStart = index
            } else {
                index++
            }
        }
        result.append(TextUtils.htmlEncode(source.substring(plainStart)))
        return result.toString()
    }
}
