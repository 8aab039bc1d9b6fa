/*
 * Shows a dialog that the user cannot dismiss, whose single button sends them to this app's store
 * listing. The constructor builds the dialog from string resources. show() logs an event, displays
 * the dialog and only then attaches the button handler, which reaches openPlayStore() through
 * handleUpdateClick(). Each tap logs a second event and launches the store, and the dialog stays
 * on screen afterwards.
 */
package com.welrolin.periodtracker.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;

public final class ForceUpdateDialog {

    private final Context context;
    private final AnalyticsTracker analytics;
    private final AlertDialog dialog;

    public ForceUpdateDialog(Context context) {
        this.context = context;

        analytics = AnalyticsTracker.getInstance();

        // setCancelable(false) stops Back and outside taps from closing the dialog, and the null
        // button listener is replaced in show().
        this.dialog = new AlertDialog.Builder(this.context)
                .setTitle(this.context.getString(R.string.force_update_title))
                .setMessage(this.context.getString(R.string.force_update_message))
                .setPositiveButton(this.context.getString(R.string.force_update_open_google_play), null)
                .setCancelable(false)
                .create();
    }

    public final void show() {
        AnalyticsTracker.logEvent$default(analytics, "force_update_dialog_open", null, 2, null);

        // AlertDialog creates its buttons only when shown, so getButton() must come after show()
        // or it has no button to return.
        dialog.show();
        // Set after show() so that tapping the button does not dismiss the dialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ForceUpdateDialog.handleUpdateClick(ForceUpdateDialog.this);
            }
        });
    }

    private final void openPlayStore() {
        AnalyticsTracker.logEvent$default(this.analytics, "google_play_open", null, 2, null);
        try {
            // The market scheme is tried first, with the installed package name as the listing id,
            // so the store app opens when one is present.
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("market://details?id=").append(this.context.getPackageName()).toString())));
        } catch (Exception e) {
            // No app handles market:// links, fall back to the web store page
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(this.context.getPackageName()).toString())));
        }
    }

    public static final void handleUpdateClick(ForceUpdateDialog forceUpdateDialog) {
        forceUpdateDialog.openPlayStore();
    }
}
