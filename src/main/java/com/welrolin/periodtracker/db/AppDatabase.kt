/*
 * Owns the SQLite file and one DAO of each kind, and keeps a single process-wide instance that
 * DAOs fetch through getInstance. init builds the helper with the application context and swaps it
 * in, closing any earlier helper. The schema is created table by table in onCreate the first time
 * the file is opened. The DAO fields are built with no reference to this helper, which is why
 * every query goes back to getInstance.
 */
package com.welrolin.periodtracker.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.welrolin.periodtracker.db.dao.AlarmRepository
import com.welrolin.periodtracker.db.dao.InfoDao
import com.welrolin.periodtracker.db.dao.MenstruationDao
import com.welrolin.periodtracker.db.dao.NoteDao
import com.welrolin.periodtracker.db.dao.SettingsDao
import com.welrolin.periodtracker.db.table.AlarmTable
import com.welrolin.periodtracker.db.table.InfoTable
import com.welrolin.periodtracker.db.table.MenstruationTable
import com.welrolin.periodtracker.db.table.NoteTable
import com.welrolin.periodtracker.db.table.SettingTable

/**
 * The app's SQLite database, created by init when the Application starts. The DAOs look the
 * current instance up on every query.
 */
class AppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private val menstruations = MenstruationDao()
    private val notes = NoteDao()
    private val infos = InfoDao()
    private val settings = SettingsDao()
    private val alarms = AlarmRepository()

    /**
     * SQLiteOpenHelper runs onCreate only when the file has no schema yet, so a table added here
     * does not reach an existing database without onUpgrade and a higher DATABASE_VERSION.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(MenstruationTable.getCreateStatement())
        db.execSQL(NoteTable.getCreateStatement())
        db.execSQL(InfoTable.getCreateStatement())
        db.execSQL(SettingTable.getCreateStatement())
        db.execSQL(AlarmTable.getCreateStatement())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Version 1 is the only schema so far; there is nothing to migrate.
    }

    fun menstruationDao(): MenstruationDao = menstruations

    fun noteDao(): NoteDao = notes

    fun infoDao(): InfoDao = infos

    fun settingsDao(): SettingsDao = settings

    fun alarmRepository(): AlarmRepository = alarms

    companion object {
        const val DATABASE_NAME = "periodtracker.db"
        private const val DATABASE_VERSION = 1

        /**
         * Volatile, so a helper set by init on one thread is seen by DAOs on other threads.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Makes a new instance and puts it in place of the previous one, if any, which is closed.
         */
        @JvmStatic
        fun init(context: Context): AppDatabase {
            // Closing the previous helper ends its connections; DAOs hold no helper of their own
            // and pick up the new one on their next call.
            instance?.close()
            // The application context keeps the helper from holding on to an activity; the given
            // context is used only when applicationContext is null.
            val database = AppDatabase(context.applicationContext ?: context)
            instance = database
            return database
        }

        /**
         * Throws IllegalStateException whenever it is called before the first init.
         */
        @JvmStatic
        fun getInstance(): AppDatabase =
            instance ?: throw IllegalStateException("AppDatabase.init(context) has not been called")
    }
}
