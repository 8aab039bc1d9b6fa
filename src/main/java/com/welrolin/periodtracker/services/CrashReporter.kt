/*
 * Logs a caught Throwable at error level with its stack trace, using its class name as the message
 * when it has none.
 */
package com.welrolin.periodtracker.services

import android.util.Log

/**
 * Writes caught exceptions to the Android log.
 */
object CrashReporter {
    private const val TAG = "CrashReporter"

    @JvmStatic
    fun logException(t: Throwable) {
        Log.e(TAG, t.message ?: t.javaClass.name, t)
    }
}
