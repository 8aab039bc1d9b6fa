/*
 * Click action that opens a RateAppDialog for the held activity, tagged with the source
 * "settings".
 */
package com.welrolin.periodtracker.ui.settings;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import com.welrolin.periodtracker.util.RateAppDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RateUsArrowAction extends Lambda implements Function0 {
    final FragmentActivity $activity;

    @Override
    public Object invoke() {
        this.perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
        // The dialog takes an Activity, which is why this action keeps the FragmentActivity rather
        // than a plain Context.
        new RateAppDialog((Activity) this.$activity, "settings").show();
    }

    RateUsArrowAction(FragmentActivity $outer) {
        super(0);
        this.$activity = $outer;
    }
}
