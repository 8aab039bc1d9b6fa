/*
 * Holds one timeline row's date, display header and text, which are readable only through getters.
 */
package com.welrolin.periodtracker.ui.timeline;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.LocalDate;

public final class TimelineItem {
    private LocalDate date;
    private String header;
    private String text;

    public TimelineItem(LocalDate date, String header, String text) {
        this.date = date;
        this.header = header;
        this.text = text;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public TimelineItem(LocalDate date, String header, String text, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LocalDate() : date, (mask & 2) != 0 ? "" : header, (mask & 4) != 0 ? "" : text);
    }

    /**
     * Mask 7 sets bits 1, 2 and 4, so this item gets the current date in the default time zone and
     * an empty header and text.
     */
    public TimelineItem() {
        this(null, null, null, 7, null);
    }

    public LocalDate getDate() {
        return date;
    }

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }
}
