/*
 * Stores the app's user preferences in one private SharedPreferences file and exposes each as a
 * typed property whose getter reads the file every time and whose setter writes it at once. init
 * builds the shared instance from a Context and must run before getInstance, which throws
 * otherwise. Absent keys fall back to defaults: no PIN, a 28-day cycle, a 5-day period, the
 * locale's first weekday, and false or 0 for the flags and counters.
 */
package com.welrolin.periodtracker.services

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar
import java.util.Locale

/**
 * User preferences kept in SharedPreferences. Created by init when the Application starts.
 */
class AppSettings private constructor(context: Context) {

    /**
     * Uses the application context when there is one and falls back to the given context
     * otherwise; both open the same file by name.
     */
    private val preferences: SharedPreferences =
        (context.applicationContext ?: context).getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** The PIN that locks the app, or null when there is none. */
    var pin: String?
        get() = preferences.getString(KEY_PIN, null)
        set(value) = putString(KEY_PIN, value)

    /** The PIN recovery question, or null. */
    var pinQuestion: String?
        get() = preferences.getString(KEY_PIN_QUESTION, null)
        set(value) = putString(KEY_PIN_QUESTION, value)

    /** The answer to pinQuestion, or null. */
    var pinAnswer: String?
        get() = preferences.getString(KEY_PIN_ANSWER, null)
        set(value) = putString(KEY_PIN_ANSWER, value)

    /** Days from one period start to the next. */
    var cycleLength: Int
        get() = preferences.getInt(KEY_CYCLE_LENGTH, DEFAULT_CYCLE_LENGTH)
        set(value) = preferences.edit().putInt(KEY_CYCLE_LENGTH, value).apply()

    /** Days a period lasts. */
    var menstruationLength: Int
        get() = preferences.getInt(KEY_MENSTRUATION_LENGTH, DEFAULT_MENSTRUATION_LENGTH)
        set(value) = preferences.edit().putInt(KEY_MENSTRUATION_LENGTH, value).apply()

    /**
     * A java.util.Calendar day constant (SUNDAY = 1 .. SATURDAY = 7). Until one is chosen, the
     * first day of the week of the default locale.
     */
    var firstDayOfWeek: Int
        get() = preferences.getInt(KEY_FIRST_DAY_OF_WEEK, Calendar.getInstance(Locale.getDefault()).firstDayOfWeek)
        set(value) = preferences.edit().putInt(KEY_FIRST_DAY_OF_WEEK, value).apply()

    /** True once the initial settings have been completed. */
    var isInitialized: Boolean
        get() = preferences.getBoolean(KEY_INITIALIZED, false)
        set(value) = preferences.edit().putBoolean(KEY_INITIALIZED, value).apply()

    /**
     * Stored under KEY_LIMIT and 0 until first set; nothing in this class changes it on its own.
     */
    var ratePromptCountdown: Int
        get() = preferences.getInt(KEY_LIMIT, 0)
        set(value) = preferences.edit().putInt(KEY_LIMIT, value).apply()

    /**
     * Reads false until it is set to true.
     */
    var isRatePromptEnabled: Boolean
        get() = preferences.getBoolean(KEY_LIMIT_ENABLED, false)
        set(value) = preferences.edit().putBoolean(KEY_LIMIT_ENABLED, value).apply()

    /**
     * Notifications stay off until this is set to true.
     */
    var isNotificationsEnabled: Boolean
        get() = preferences.getBoolean(KEY_NOTIFICATIONS_ENABLED, false)
        set(value) = preferences.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, value).apply()

    /** Whether ads may be personalized; off unless stored as on. */
    fun isPersonalizedAdsEnabled(): Boolean = preferences.getBoolean(KEY_PERSONALIZED_ADS, false)

    /** When the rate dialog was last shown (epoch milliseconds), 0 if never. */
    fun getRateDialogShowTime(): Long = preferences.getLong(KEY_RATE_DIALOG_SHOW_TIME, 0L)

    /**
     * Matches getRateDialogShowTime, which treats 0 as never shown.
     */
    fun setRateDialogShowTime(time: Long) {
        // apply updates memory at once and writes to disk in the background, so the next read
        // already sees the new time.
        preferences.edit().putLong(KEY_RATE_DIALOG_SHOW_TIME, time).apply()
    }

    // A null value removes the key
    private fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        // Removing the key rather than storing null lets the getter's null default report the
        // value as absent.
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putString(key, value)
        }
        editor.apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "app_settings"
        /**
         * These strings name the stored entries; changing one leaves existing values unreachable,
         * and the getter falls back to its default.
         */
        private const val KEY_PIN = "pin"
        private const val KEY_PIN_QUESTION = "pin_question"
        private const val KEY_PIN_ANSWER = "pin_answer"
        private const val KEY_CYCLE_LENGTH = "cycle_length"
        private const val KEY_MENSTRUATION_LENGTH = "menstruation_length"
        private const val KEY_FIRST_DAY_OF_WEEK = "first_day_of_week"
        private const val KEY_INITIALIZED = "initialized"
        private const val KEY_LIMIT = "limit"
        private const val KEY_LIMIT_ENABLED = "limit_enabled"
        private const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        private const val KEY_PERSONALIZED_ADS = "personalized_ads"
        private const val KEY_RATE_DIALOG_SHOW_TIME = "rate_dialog_show_time"

        /**
         * Used only while nothing is stored; once a length is set, the stored value wins.
         */
        private const val DEFAULT_CYCLE_LENGTH = 28
        private const val DEFAULT_MENSTRUATION_LENGTH = 5

        /**
         * Volatile so an instance set by init on one thread is seen by getInstance on another.
         */
        @Volatile
        private var instance: AppSettings? = null

        /**
         * Makes a new instance and puts it in place of the previous one, if any.
         */
        @JvmStatic
        fun init(context: Context): AppSettings {
            val settings = AppSettings(context)
            // A second init replaces the shared instance; instances fetched earlier keep working
            // because they all read the same file.
            instance = settings
            return settings
        }

        @JvmStatic
        fun getInstance(): AppSettings =
            instance ?: throw IllegalStateException("AppSettings.init(context) has not been called")
    }
}
