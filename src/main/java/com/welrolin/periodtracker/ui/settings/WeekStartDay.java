/*
 * Three week start days; ordinal 0 is Saturday, 2 is Monday.
 */
package com.welrolin.periodtracker.ui.settings;

public enum WeekStartDay {
    SATURDAY,
    SUNDAY,
    MONDAY
}
