/*
 * Click handler for the feedback row. Each invocation creates a FeedbackSender on the captured
 * context with the fixed string "feedback" and calls send on it.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.welrolin.periodtracker.ui.settings.views.FeedbackSender;

final class FeedbackClickAction implements Function0<Unit> {
    final Context context;

    @Override
    public Unit invoke() {
        launchFeedback();
        return Unit.INSTANCE;
    }

    public final void launchFeedback() {
        new FeedbackSender(this.context, "feedback").send();
    }

    FeedbackClickAction(Context context) {
        this.context = context;
    }
}
