/*
 * Click handler for the other-apps row. Each invocation pushes a new FamilyAppsFragment through
 * FragmentNavigator on the captured activity.
 */
package com.welrolin.periodtracker.ui.settings;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

final class OtherAppsClickAction implements Function0<Unit> {
    /**
     * The settings fragment checks this for null before creating the action, so the click uses it
     * directly.
     */
    final FragmentActivity activity;

    @Override
    public Unit invoke() {
        launchOtherApps();
        return Unit.INSTANCE;
    }

    public final void launchOtherApps() {
        // mask 6: the two boolean arguments take their default values
        FragmentNavigator.navigateTo$default(new FamilyAppsFragment(), this.activity, false, false, 6, null);
    }

    OtherAppsClickAction(FragmentActivity activity) {
        this.activity = activity;
    }
}
