/*
 * Checks the first launch from end to end. The splash hands off to MainActivity and finishes, and
 * the first-run setup fragment fills the main container. After Done and a looper idle, the main
 * fragment shows the no-data header, four tabs, a hidden banner area and a logged ad-load failure.
 */
package com.welrolin.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.welrolin.periodtracker.ui.MainFragment;
import com.welrolin.periodtracker.ui.settings.InitialSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startGoesFromSplashThroughSetupToTheMainScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing is true because the splash ends itself once it has started MainActivity.
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent; with nothing set up yet, the activity opens the
        // first-run setup rather than the main screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(first instanceof InitialSettingsFragment);

        activity.findViewById(ResourceIds.ViewIds.done).performClick();
        // Done replaces the fragment through the main looper, so the container is checked only
        // after idling.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof MainFragment);
        TextView header = activity.findViewById(ResourceIds.ViewIds.headerTitleView);
        // With no period recorded, the header asks the user to tap their days.
        assertEquals(activity.getString(R.string.status_tap_your_days), header.getText().toString());
        TabLayout tabs = activity.findViewById(ResourceIds.ViewIds.tabsLayout);
        assertEquals(4, tabs.getTabCount());
        // Online, the banner asks for an ad at once; the stand-in finds none and the area hides.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.ViewIds.bannerContainer).getVisibility());
        // The failure is visible only as a log line under the AnalyticsTracker tag, so the test
        // reads the log that Robolectric captures.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").stream().anyMatch(log -> log.msg.startsWith("event: ad load failed")));
    }
}
