/*
 * Walks every CycleEvent and every AlarmType, looks each one up through the settings DAO and the
 * alarm repository from AppDatabase, and writes a default only where nothing is stored. The work
 * is synchronous, so the database calls block the caller until done runs.
 */
package com.welrolin.periodtracker.services

import com.welrolin.periodtracker.db.AppDatabase
import com.welrolin.periodtracker.db.dao.SettingsDao
import com.welrolin.periodtracker.db.model.Alarm
import com.welrolin.periodtracker.db.model.AlarmType
import com.welrolin.periodtracker.db.model.CycleEvent

/**
 * Stores the first-run data: every feature switched on and one enabled alarm per AlarmType.
 */
class Initializer private constructor() {

    /**
     * Adds only what is missing, so running it again changes nothing the user chose. Calls done
     * when finished, on the calling thread.
     */
    fun initialize(done: () -> Unit) {
        val database = AppDatabase.getInstance()
        val settingsDao = database.settingsDao()
        for (cycleEvent in CycleEvent.values()) {
            val key = SettingsDao.featureKey(cycleEvent)
            if (settingsDao.findByKey(key) == null) {
                // Stores the Boolean as its text form, "true".
                settingsDao.putValue(key, true.toString())
            }
        }

        val alarmRepository = database.alarmRepository()
        // Reads all stored alarms once and keeps only their types for the membership test below.
        val storedTypes = alarmRepository.getAll().map { it.type }.toSet()
        for (type in AlarmType.values()) {
            if (type !in storedTypes) {
                alarmRepository.update(Alarm(type, true))
            }
        }
        done()
    }

    companion object {
        private val instance = Initializer()

        @JvmStatic
        fun getInstance(): Initializer = instance
    }
}
