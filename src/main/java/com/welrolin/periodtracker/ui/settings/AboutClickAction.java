/*
 * Click handler for the settings privacy row. Each invocation starts AboutActivity from the
 * activity captured at setup.
 */
package com.welrolin.periodtracker.ui.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.dorderix.supads.activity.AboutActivity;

final class AboutClickAction implements Function0<Unit> {
    final FragmentActivity activity;

    @Override
    public Unit invoke() {
        launchAbout();
        return Unit.INSTANCE;
    }

    public final void launchAbout() {
        Activity localActivity = (Activity)this.activity;
        // The same activity both calls startActivity and serves as the Context that builds the
        // explicit Intent.
        localActivity.startActivity(new Intent(localActivity, AboutActivity.class));
    }

    AboutClickAction(FragmentActivity activity) {
        this.activity = activity;
    }
}
