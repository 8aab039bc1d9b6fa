/*
 * Click action that opens a new NotificationsDialog on the held context each time it is invoked.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import com.welrolin.periodtracker.ui.settings.views.NotificationsDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NotificationsArrowAction extends Lambda implements Function0 {
    final Context $context;

    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        new NotificationsDialog(this.$context).show();
    }

    NotificationsArrowAction(Context $outer) {
        // Arity 0, so invoke is called with no arguments.
        super(0);
        this.$context = $outer;
    }
}
