/*
 * Shows a dialog with a text field where the user types feedback. Pressing the send button logs
 * the typed text as an analytics event, and cancel just closes the dialog. The view is inflated
 * once in the constructor and kept, so the click listener can read the text field later.
 */
package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;

public final class SendFeedbackDialog {
    private final View dialogView;
    private final androidx.appcompat.app.AlertDialog dialog;
    private final AnalyticsTracker eventTracker = AnalyticsTracker.getInstance();

    public SendFeedbackDialog(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.send_feedback_view, (ViewGroup)null, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…edback_view, null, false)");
        this.dialogView = view;
        // Both buttons close the dialog after their listener runs, as AlertDialog does by default,
        // and only the positive button gets FeedbackClickListener.
        AlertDialog createdDialog = (new AlertDialog.Builder(context)).setNegativeButton((CharSequence)context.getString(R.string.app_cancel), null).setPositiveButton((CharSequence)context.getString(R.string.rate_app_send), (DialogInterface.OnClickListener)(new SendFeedbackDialog.FeedbackClickListener())).setView(this.dialogView).create();
        Intrinsics.checkExpressionValueIsNotNull(createdDialog, "AlertDialog.Builder(cont…                .create()");
        this.dialog = createdDialog;
    }

    /**
     * These static accessors give outside code this instance's inflated view and tracker.
     */
    public static final View getDialogView(SendFeedbackDialog feedbackDialog) {
        return feedbackDialog.dialogView;
    }

    public static final AnalyticsTracker getEventTracker(SendFeedbackDialog feedbackDialog) {
        return feedbackDialog.eventTracker;
    }


    public final void showForScreen(String screen) {
        Intrinsics.checkParameterIsNotNull(screen, "screen");
        // The screen name is appended to the event name, so "settings" logs
        // "rate_app_feedback_dialog settings".
        AnalyticsTracker.logEvent$default(this.eventTracker, "rate_app_feedback_dialog " + screen, (String)null, 2, (Object)null);
        this.dialog.show();
    }

    private final class FeedbackClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intrinsics.checkParameterIsNotNull(dialog, "dialog");
            // the edit text view
            EditText editText = (EditText)SendFeedbackDialog.this.dialogView.findViewById(ResourceIds.ViewIds.sendFeedbackText);
            Intrinsics.checkExpressionValueIsNotNull(editText, "view.sendFeedbackText");
            // The text is read at click time, so it holds whatever the user typed since the dialog
            // was shown, and the field is not cleared afterwards.
            final String currentText = editText.getText().toString();
            // Empty input logs nothing, while any other text, even spaces alone, is sent as the
            // event value.
            if (currentText.length() != 0) {
                eventTracker.logEvent("rate_app_send_feedback", currentText);
            }
        }
    }
}
