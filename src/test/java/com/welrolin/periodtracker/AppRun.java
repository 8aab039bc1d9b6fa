/*
 * Launches the app once under Robolectric and prints the visible text of the screen to standard
 * output at two moments. start follows the splash activity's launch intent into MainActivity,
 * prints, clicks Done, drains the looper and prints again. print builds each block from collect's
 * depth-first walk of the window's views, followed by a line naming the fragment class behind each
 * pager page.
 */
package com.welrolin.periodtracker;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start command: launches the app from its launcher activity under Robolectric and
 * prints what the screen shows, before and after the first-run setup's Done.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Under Robolectric a started activity is only recorded, so the intent the splash tried to
        // start is taken and handed to a new MainActivity, which then sees the same extras as on a
        // real launch.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        print("First start", activity);
        activity.findViewById(ResourceIds.ViewIds.done).performClick();
        // Done's fragment change is posted to the main looper; without idling, the second print
        // would still show the setup screen.
        Screens.idle();
        print("After Done", activity);
    }

    private static void print(String title, MainActivity activity) {
        StringBuilder out = new StringBuilder("==== " + title + " ====\n");
        collect(activity.getWindow().getDecorView(), out);
        ViewPager pager = activity.findViewById(ResourceIds.ViewIds.viewpager);
        if (pager != null) {
            out.append("tabs:");
            // Pages are listed by the class of the fragment the adapter returns for each index,
            // since collect does not walk into the pager.
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                out.append(' ').append(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                        .getItem(i).getClass().getSimpleName());
            }
            out.append('\n');
        }
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view cuts off its whole subtree, so text inside a GONE container is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // The pager's own text is still taken, but its pages are not walked; their fragments
        // appear only on the tabs line.
        if (view instanceof ViewPager) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
