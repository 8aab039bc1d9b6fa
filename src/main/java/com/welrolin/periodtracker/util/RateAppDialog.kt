package com.welrolin.periodtracker.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.welrolin.periodtracker.R
import com.welrolin.periodtracker.services.AppSettings
import com.welrolin.periodtracker.ui.settings.views.FeedbackSender

/**
 * Asks the user to rate the app: Rate opens the store listing, Feedback opens the feedback e-mail
 * and Later closes the dialog.
 *
 * From the settings row ("settings") it always shows. The other sources are automatic prompts
 * (a month change in the calendar, leaving the statistics tab), which their callers do not gate,
 * so they are gated here with the settings the first-run setup writes: nothing shows while
 * isRatePromptEnabled is false (the user already chose Rate or Feedback), and ratePromptCountdown
 * counts down the automatic prompts still skipped before the dialog shows. Each showing records
 * its time (rateDialogShowTime, sent with feedback) and starts the count again.
 */
class RateAppDialog(private val activity: Activity, private val source: String) {

    private val settings: AppSettings = AppSettings.getInstance()

    fun show() {
        if (source != SOURCE_SETTINGS && !isPromptDue()) {
            return
        }
        settings.setRateDialogShowTime(System.currentTimeMillis())
        AlertDialog.Builder(activity)
                .setTitle(R.string.settings_rate_us_header)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_rate) { _, _ -> rate() }
                .setNeutralButton(R.string.rate_app_feedback_send) { _, _ -> sendFeedback() }
                .setNegativeButton(R.string.rate_app_later, null)
                .create()
                .show()
    }

    private fun isPromptDue(): Boolean {
        if (!settings.isRatePromptEnabled) {
            return false
        }
        val remaining = settings.ratePromptCountdown - 1
        if (remaining > 0) {
            settings.ratePromptCountdown = remaining
            return false
        }
        settings.ratePromptCountdown = PROMPT_INTERVAL
        return true
    }

    private fun rate() {
        settings.isRatePromptEnabled = false
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // No store app: the listing opens in a browser instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun sendFeedback() {
        settings.isRatePromptEnabled = false
        FeedbackSender(activity, source).send()
    }

    companion object {
        /** The source the settings rows pass: the user asked for the dialog. */
        private const val SOURCE_SETTINGS = "settings"

        /** Automatic prompts skipped between two showings; the first-run setup starts at 53. */
        const val PROMPT_INTERVAL = 53
    }
}
