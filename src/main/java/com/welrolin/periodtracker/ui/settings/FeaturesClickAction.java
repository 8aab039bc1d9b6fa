/*
 * Click handler for the features row. Each invocation constructs a new FeaturesDialog on the
 * context captured at setup and shows it, so no dialog instance is reused between clicks.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.welrolin.periodtracker.ui.settings.views.FeaturesDialog;

final class FeaturesClickAction implements Function0<Unit> {
    final Context context;

    @Override
    public Unit invoke() {
        launchFeatures();
        return Unit.INSTANCE;
    }

    public final void launchFeatures() {
        new FeaturesDialog(this.context).show();
    }

    FeaturesClickAction(Context context) {
        this.context = context;
    }
}
