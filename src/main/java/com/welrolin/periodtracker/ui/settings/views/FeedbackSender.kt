/*
 * Opens an email app with a prefilled feedback message: a fixed recipient, the app name as
 * subject, and a body naming the feedback type, the device and the Android version. send() picks a
 * path by SDK level. Below Lollipop it opens a single ACTION_SEND chooser. Otherwise it builds a
 * chooser from every activity matched by a mailto query, giving each its own explicit ACTION_SEND
 * intent. The multi-target path logs success or failure under eventPrefix.
 */
package com.welrolin.periodtracker.ui.settings.views

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.welrolin.periodtracker.R
import com.welrolin.periodtracker.services.AppSettings
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker
import kotlin.text.trimMargin

class FeedbackSender(
    private val context: Context,
    type: String,
) {
    private val appSettings: AppSettings = AppSettings.getInstance()
    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker.getInstance()

    private val mimeType = "text/plain"
    private val recipient = "feedback@mail.example"
    private val subject = context.resources.getString(R.string.app_name)
    private val chooserTitle = context.getString(R.string.export_send_email)

    /**
     * trimMargin strips everything up to each leading pipe and drops the blank first and last
     * lines. The body therefore ends in a line break after the SDK line, where the user's text
     * goes.
     */
    private val emailBody: String = """
            |Period Calendar app v.1.2.17, $type
            |Phone ${Build.MANUFACTURER} ${Build.MODEL}
            |Android v.${Build.VERSION.RELEASE}, SDK ${Build.VERSION.SDK_INT}
            |
            |""".trimMargin()

    /**
     * Read once when the sender is built, then sent as the value of the success event.
     */
    private val rateDialogShowTime = appSettings.getRateDialogShowTime().toString()

    fun send() {
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> sendWithChooser(context)
            else -> sendWithMultipleTargets()
        }
    }

    private fun sendWithChooser(context: Context) {
        val send = Intent(Intent.ACTION_SEND)
        send.type = mimeType
        send.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        send.putExtra(Intent.EXTRA_TEXT, emailBody)
        send.putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(send, chooserTitle))
    }

    private fun sendWithMultipleTargets() {

        // Clients are found with an ACTION_SENDTO mailto query, but each intent built from them is
        // ACTION_SEND carrying the recipient, subject and body extras.
        val resolveInfos: List<ResolveInfo> = queryEmailActivities()
        val labeledIntents: MutableList<LabeledIntent> = ArrayList()
        for (info in resolveInfos) {
            val labeledIntent = buildLabeledIntent(info)
            labeledIntents.add(labeledIntent)
        }

        if (!labeledIntents.isEmpty()) {
            // The last entry becomes the chooser's main intent and the rest go in as initial
            // intents. With three clients, one is main and two are extra, and all three are
            // offered.
            val initialIntent = labeledIntents.removeAt(labeledIntents.size - 1)
            val chooser = Intent.createChooser(initialIntent, context.getString(R.string.export_send_email))
            val intents = labeledIntents.toTypedArray()
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
            context.startActivity(chooser)
            analyticsTracker.logEvent(eventPrefix + "_success", rateDialogShowTime)
        } else {
            Toast.makeText(context, context.getString(R.string.settings_no_email), Toast.LENGTH_SHORT).show()
            analyticsTracker.logEvent(eventPrefix + "_failure", "No clients")
        }
    }

    private fun queryEmailActivities(): List<ResolveInfo> {
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", " ", null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "-")
        return context.packageManager.queryIntentActivities(emailIntent, 0)
    }

    private fun buildLabeledIntent(info: ResolveInfo): LabeledIntent {
        val intent = Intent(Intent.ACTION_SEND)
        // An explicit component sends each intent to that one app. The label and icon come from
        // the ResolveInfo, so the chooser shows the app's own name and icon.
        intent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, emailBody)

        return LabeledIntent(
            intent,
            info.activityInfo.packageName,
            info.loadLabel(context.packageManager),
            info.icon
        )
    }

    companion object {
        private var eventPrefix = "give_feedback_dialog"
    }
}
