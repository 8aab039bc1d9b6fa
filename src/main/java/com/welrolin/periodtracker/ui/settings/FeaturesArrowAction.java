/*
 * Click action, holding a context, that opens a new FeaturesDialog each time it is invoked.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import com.welrolin.periodtracker.ui.settings.views.FeaturesDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class FeaturesArrowAction extends Lambda implements Function0 {
    final Context $context;

    @NotNull
    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        new FeaturesDialog(this.$context).show();
    }

    FeaturesArrowAction(Context $outer) {
        // Arity 0: invoke takes no arguments and returns Unit.
        super(0);
        this.$context = $outer;
    }
}
