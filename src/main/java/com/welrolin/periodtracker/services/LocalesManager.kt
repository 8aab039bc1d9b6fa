/*
 * Answers locale-based questions from one Locale that is fixed when the manager is built.
 * getInstance reads the device configuration on each call, so a new manager reflects a locale
 * change while an older one keeps its locale.
 */
package com.welrolin.periodtracker.services

import android.content.Context
import android.os.Build
import java.util.Calendar
import java.util.Locale

/**
 * Locale-dependent choices, read from the device's current locale.
 */
class LocalesManager private constructor(private val locale: Locale) {

    /**
     * True when the terms must be agreed to on first run: the locale's country is in the EU/EEA,
     * or, for a locale without a country, its language is an official EU/EEA language other than
     * English.
     */
    fun requiresTermsAgreement(): Boolean {
        // Locale.ROOT keeps the case change independent of the device language. A country, when
        // present, decides alone: de_CH gives false and en_IE gives true, while a bare de gives
        // true and a bare en gives false.
        val country = locale.country.uppercase(Locale.ROOT)
        if (country.isNotEmpty()) {
            return country in EEA_COUNTRIES
        }
        return locale.language.lowercase(Locale.ROOT) in EU_LANGUAGES
    }

    // Locales whose week starts on Saturday get the legacy SettingsFragment; all others FullSettingsFragment.
    fun usesAlternativeSettings(): Boolean {
        // True for every week start except Saturday, so Sunday-first and Monday-first locales both
        // return true.
        return Calendar.getInstance(locale).firstDayOfWeek != Calendar.SATURDAY
    }

    companion object {
        private val EEA_COUNTRIES = setOf(
                "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
                "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
                "IS", "LI", "NO")

        private val EU_LANGUAGES = setOf(
                "bg", "hr", "cs", "da", "nl", "et", "fi", "fr", "de", "el", "hu", "ga", "it", "lv",
                "lt", "mt", "pl", "pt", "ro", "sk", "sl", "es", "sv", "is", "no", "nb")

        /**
         * A new manager for the locale the device uses now.
         */
        @JvmStatic
        fun getInstance(context: Context): LocalesManager {
            val configuration = context.resources.configuration
            // Configuration.locales exists from API 24 on; older versions read the single
            // deprecated locale field.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales[0]
            } else {
                @Suppress("DEPRECATION")
                configuration.locale
            }
            return LocalesManager(locale ?: Locale.getDefault())
        }
    }
}
