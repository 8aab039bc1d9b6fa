/*
 * Names the main tabs passed to AnalyticsTracker.trackScreen, which logs the name.
 */
package com.welrolin.periodtracker.services.analytics;

/**
 * The main tabs whose display is tracked.
 */
public enum AnalyticsScreen {
    CALENDAR,
    TIMELINE,
    STATISTICS,
    SETTINGS
}
