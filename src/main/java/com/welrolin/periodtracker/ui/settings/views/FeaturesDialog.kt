/*
 * Builds a settings dialog with one switch row per feature read from the settings DAO, and saves
 * each switch change back. The init block loads the features, wraps each one in a SwitchView
 * through buildFeatureRow, and creates the AlertDialog once. show() then logs an analytics event
 * and displays it. A toggle changes the shared FeatureItem, updates it in the database, posts a
 * settings-changed event and logs the new state.
 */
package com.welrolin.periodtracker.ui.settings.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.welrolin.periodtracker.R
import com.welrolin.periodtracker.db.AppDatabase
import com.welrolin.periodtracker.db.dao.SettingsDao
import com.welrolin.periodtracker.db.model.CycleEvent
import com.welrolin.periodtracker.db.model.FeatureItem
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker
import com.welrolin.periodtracker.services.events.EventBus
import com.welrolin.periodtracker.services.events.EventSource
import java.util.Locale

class FeaturesDialog(private val context: Context) {

    private val settingsDao: SettingsDao = AppDatabase.getInstance().settingsDao()
    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker.getInstance()
    private val dialog: AlertDialog

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.features_view, null, false)
        // Read synchronously on the calling thread while the dialog is built. An empty list gives
        // a dialog holding only the OK button.
        val features: List<FeatureItem> = settingsDao.getFeatures()

        features.forEach {
            val featureRow = buildFeatureRow(it)
            view.findViewById<LinearLayout>(R.id.featuresList).addView(featureRow)
        }

        // The positive button has no listener, so it only dismisses the dialog.
        dialog = AlertDialog.Builder(context)
            .setPositiveButton(context.getString(R.string.app_ok), null)
            .setView(view)
            .create()
    }

    fun show() {
        analyticsTracker.logEvent("features_dialog_open")
        dialog.show()
    }

    private fun buildFeatureRow(featureItem: FeatureItem): View {
        val cycleEvent = featureItem.cycleEvent
        val title = cycleEvent.title()

        // bind runs before onSwitchChanged is assigned, so setting the initial state reaches only
        // the default no-op handler and writes nothing.
        return SwitchView(context = context).apply {
            bind(title, check = featureItem.enabled)
            // Locale.ROOT keeps the analytics key independent of the device language. If toString
            // gives CYCLE_DAY, the event is enable_feature_cycle_day with the value true or false.
            onSwitchChanged = { checked ->
                featureItem.enabled = checked
                settingsDao.update(featureItem)
                EventBus.post(EventSource.settingsChanged())

                val key = cycleEvent.toString().lowercase(Locale.ROOT)
                analyticsTracker.logEvent("enable_feature_" + key, checked.toString())
            }
        }
    }

    private fun CycleEvent.title() = when (this) {
        CycleEvent.FERTILITY -> context.getString(R.string.settings_fertility_and_ovulation)
        CycleEvent.INTIMACY  -> context.getString(R.string.app_intimacy)
        CycleEvent.CYCLE_DAY -> context.getString(R.string.settings_cycleday)
    }
}
