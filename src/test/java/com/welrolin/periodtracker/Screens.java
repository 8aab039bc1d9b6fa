/*
 * Shared helper for UI tests. One instance owns the ActivityController of a MainActivity started
 * past first-run setup, and its methods reach through the main fragment to the calendar's Caldroid
 * fragment, its current month grid and single day cells. Every instance method except close needs
 * startMain to have run first, and close ends the activity after each test. position, cell,
 * longPress and mark all turn a date into a grid index first. idle drains the main looper after
 * each action, so posted work has run before the caller checks the screen.
 */
package com.welrolin.periodtracker;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.Initializer;
import com.welrolin.periodtracker.ui.calendar.CalendarFragment;
import com.welrolin.periodtracker.ui.calendar.CustomCaldroidFragment;

import hirondelle.date4j.DateTime;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

/** Test helper: starts the app as a returning user and works its screens. */
public final class Screens {
    /** Children of a calendar day cell, in the order DayCellAdapter adds them. */
    public static final int CYCLE_DAY = 1, NOTE = 2, INTIMACY = 3;

    /**
     * Null before startMain and after close; every lookup goes through it.
     */
    private ActivityController<MainActivity> controller;

    /** Marks the first-run setup as done, as its Done button does, and starts MainActivity. */
    public MainActivity startMain() {
        // Must come before the activity is built: without the flag, MainActivity opens the
        // first-run setup, as AppStartTest shows.
        AppSettings.getInstance().setInitialized(true);
        Initializer.getInstance().initialize(() -> Unit.INSTANCE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    public void showTab(int index) {
        ViewPager pager = controller.get().findViewById(ResourceIds.ViewIds.viewpager);
        pager.setCurrentItem(index, false);
        idle();
    }

    public CustomCaldroidFragment caldroid() {
        Fragment main = controller.get().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The calendar is one of the main fragment's child fragments, found by its type rather
        // than by its place among the tabs.
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) {
                return (CustomCaldroidFragment) f.getChildFragmentManager().findFragmentById(R.id.calendarContainer);
            }
        }
        throw new AssertionError("no calendar");
    }

    /** The calendar's current month page. */
    public GridView grid() {
        CustomCaldroidFragment cal = caldroid();
        // The pager's current item is reduced modulo 4 to index the list of month fragments.
        return cal.getFragments().get(cal.getDateViewPager().getCurrentItem() % 4).getGridView();
    }

    public int position(LocalDate d) {
        // Caldroid's cells hold DateTime values at midnight, so the LocalDate is rebuilt with zero
        // time fields for indexOf to find a match.
        int pos = ((CaldroidGridAdapter) grid().getAdapter()).getDatetimeList().indexOf(
                new DateTime(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth(), 0, 0, 0, 0));
        if (pos < 0) {
            throw new AssertionError("not shown: " + d);
        }
        return pos;
    }

    public ViewGroup cell(LocalDate d) {
        // A GridView holds child views only for visible rows, so the adapter position is shifted
        // by the first visible position; for example, position 10 with first visible 7 is child 3.
        return (ViewGroup) grid().getChildAt(position(d) - grid().getFirstVisiblePosition());
    }

    /** Long-presses the day's cell and returns the day menu it opens. */
    public Dialog longPress(LocalDate d) {
        int position = position(d);
        // The listener is called directly, with the adapter position also given as the item id;
        // idle then lets the menu dialog show before it is read.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(d), position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** One of the day cell's marks: CYCLE_DAY, NOTE or INTIMACY. */
    public TextView mark(LocalDate d, int child) {
        return (TextView) cell(d).getChildAt(child);
    }

    /** Makes the activity anew, as a rotation does; its fragment manager restores the screens. */
    public MainActivity recreate() {
        // The returned activity is a new instance, so callers must drop any view references taken
        // from the old one.
        controller.recreate();
        idle();
        return controller.get();
    }

    /** Ends the activity so that its screens leave the event bus. */
    public void close() {
        // The null check lets an @After call close even when startMain never ran, and clearing
        // controller makes a second call do nothing.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    public static void recordPeriod(LocalDate from, LocalDate to) {
        // Both ends are inclusive and each day goes through addPeriodDay, so adjacent days extend
        // or merge existing periods; from after to records nothing. For example, today-1 to today
        // adds two days that form one period.
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            AppDatabase.getInstance().menstruationDao().addPeriodDay(day);
        }
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
