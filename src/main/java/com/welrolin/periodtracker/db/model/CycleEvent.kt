/*
 * Lists the switchable features; SettingsDao.getFeatures returns one entry per constant, in this
 * order.
 */
package com.welrolin.periodtracker.db.model

/**
 * The optional features a user can switch on or off. Stored in settings by name.
 */
enum class CycleEvent {
    FERTILITY,
    INTIMACY,
    CYCLE_DAY
}
