// Stand-in for an analytics service: none exists here, so every event is written to the Android log.
package com.welrolin.periodtracker.services.analytics;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

/**
 * Writes each event to the Android log with Log.d. Nothing is logged while opted out.
 */
public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static AnalyticsTracker instance;

    /**
     * Held in memory only. It starts opted in, as the first-run setup sets it, and nothing opts
     * out.
     */
    private volatile boolean optIn = true;

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * A null value logs the name alone.
     */
    public final void logEvent(String name, String value) {
        // Read on every call; volatile makes a setOptIn made on another thread visible here.
        if (!optIn) {
            return;
        }
        if (value == null) {
            Log.d(TAG, "event: " + name);
        } else {
            Log.d(TAG, "event: " + name + ", value: " + value);
        }
    }

    public final void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Default-argument bridge: mask bit 2 leaves the value at its default, null.
     */
    public static void logEvent$default(AnalyticsTracker tracker, String name, String value, int mask, Object marker) {
        // Example: mask 2 with value "x" logs the name alone, while mask 0 logs both; marker is
        // ignored.
        if ((mask & 2) != 0) {
            value = null;
        }
        tracker.logEvent(name, value);
    }

    public final void trackScreen(FragmentActivity activity, AnalyticsScreen screen) {
        if (!optIn) {
            return;
        }
        // The activity is used only for its class name, and nothing of it is kept.
        Log.d(TAG, "screen: " + screen.name() + ", activity: " + activity.getClass().getSimpleName());
    }

    public final void setOptIn(boolean optIn) {
        this.optIn = optIn;
    }
}
