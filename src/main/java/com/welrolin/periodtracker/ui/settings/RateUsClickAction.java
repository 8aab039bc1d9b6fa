/*
 * Click handler for the rate-us row. Each invocation opens a new RateAppDialog over the captured
 * activity, passing the fixed string "settings", and shows it.
 */
package com.welrolin.periodtracker.ui.settings;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.welrolin.periodtracker.util.RateAppDialog;

final class RateUsClickAction implements Function0<Unit> {
    final FragmentActivity activity;

    @Override
    public Unit invoke() {
        launchRateUs();
        return Unit.INSTANCE;
    }

    public final void launchRateUs() {
        // The activity is cast to Activity because the dialog constructor takes an Activity.
        new RateAppDialog((Activity)this.activity, "settings").show();
    }

    RateUsClickAction(FragmentActivity activity) {
        this.activity = activity;
    }
}
