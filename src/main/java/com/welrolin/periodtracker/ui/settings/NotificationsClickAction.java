/*
 * Click handler for the notifications row. Each invocation builds a new NotificationsDialog on the
 * context captured at setup and shows it.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.welrolin.periodtracker.ui.settings.views.NotificationsDialog;

final class NotificationsClickAction implements Function0<Unit> {
    final Context context;

    @Override
    public Unit invoke() {
        launchNotifications();
        // Unit.INSTANCE is the Kotlin return value that the Function0 contract expects.
        return Unit.INSTANCE;
    }

    public final void launchNotifications() {
        new NotificationsDialog(this.context).show();
    }

    NotificationsClickAction(Context context) {
        this.context = context;
    }
}
