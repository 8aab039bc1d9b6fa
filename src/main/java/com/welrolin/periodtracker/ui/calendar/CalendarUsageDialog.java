/*
 * Shows a help dialog for the calendar, titled with the help string. It shows a static inflated
 * layout and a single OK button that closes it.
 */
package com.welrolin.periodtracker.ui.calendar;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.welrolin.periodtracker.R;

public final class CalendarUsageDialog {
    private AlertDialog dialog;

    /**
     * Constructor.
     * @param context The context from which the dialog is
     *     being invoked.
     */
    public CalendarUsageDialog(Context context) {
        // The dialog is built once in the constructor, so each show() call reuses the same
        // instance.
        dialog =
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.calendar_help))
                        .setPositiveButton(context.getString(R.string.app_ok), null)
                        .setView(
                                LayoutInflater.from(context)
                                        .inflate(R.layout.calendar_usage_dialog, null, false))
                        .create();
    }

    public void show() {
        dialog.show();
    }
}
