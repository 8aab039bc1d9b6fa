/*
 * Supplies the fixed event-name strings that EventBus matches by equality, so a poster and a
 * listener must use the same accessor for an event to arrive.
 */
package com.welrolin.periodtracker.services.events

/**
 * The event names, one per kind of change. Each is posted where that change is saved.
 */
object EventSource {

    /**
     * The values can change without other edits as long as every caller goes through the
     * accessors.
     */
    private const val PERIODS_CHANGED = "periods_changed"
    private const val INFO_CHANGED = "info_changed"
    private const val SETTINGS_CHANGED = "settings_changed"
    private const val NOTES_CHANGED = "notes_changed"

    /** Period days added or removed. */
    @JvmStatic
    fun periodsChanged(): String = PERIODS_CHANGED

    /** Intimacy (info) entries added or removed. */
    @JvmStatic
    fun infoChanged(): String = INFO_CHANGED

    /** Cycle or period length, features, first day of week or PIN changed. */
    @JvmStatic
    fun settingsChanged(): String = SETTINGS_CHANGED

    /** Notes saved or removed. */
    @JvmStatic
    fun notesChanged(): String = NOTES_CHANGED
}
