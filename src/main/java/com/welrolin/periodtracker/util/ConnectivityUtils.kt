package com.welrolin.periodtracker.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    /**
     * True when the active network is connected. No connectivity service counts as offline.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(activity: Activity): Boolean {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
