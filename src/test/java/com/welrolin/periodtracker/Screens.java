package com.welrolin.periodtracker;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.Initializer;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

/** Test helper: starts the app as a returning user and works its screens. */
public final class Screens {
    private ActivityController<MainActivity> controller;

    /** Marks the first-run setup as done, as its Done button does, and starts MainActivity. */
    public MainActivity startMain() {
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

    /** Ends the activity so that its screens leave the event bus. */
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    public static void recordPeriod(LocalDate from, LocalDate to) {
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            AppDatabase.getInstance().menstruationDao().addPeriodDay(day);
        }
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
