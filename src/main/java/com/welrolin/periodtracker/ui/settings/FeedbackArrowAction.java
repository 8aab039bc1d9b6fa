/*
 * Click action that builds a SendFeedbackDialog on the held context and shows it labelled with the
 * settings screen name.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import com.welrolin.periodtracker.ui.settings.views.SendFeedbackDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FeedbackArrowAction extends Lambda implements Function0 {
    final Context $context;

    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        // A new dialog is built on each click, so no dialog state carries over between clicks.
        new SendFeedbackDialog(this.$context).showForScreen("settingsFragment");
    }

    FeedbackArrowAction(Context $outer) {
        super(0);
        this.$context = $outer;
    }
}
