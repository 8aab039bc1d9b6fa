/*
 * A one-argument function that takes a TimelineItem and does nothing with it; TimelineAdapter
 * starts with this shared INSTANCE as its item click listener.
 */
package com.welrolin.periodtracker.ui.timeline;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Default click listener that ignores the clicked item.
final class NoOpItemClickListener extends Lambda implements Function1 {
    public static final NoOpItemClickListener INSTANCE;

    NoOpItemClickListener() {
        super(1);
    }
    
    public final void invoke(TimelineItem it) {
    }

    static {
        INSTANCE = new NoOpItemClickListener();
    }

    @Override
    public Object invoke(Object item) {
        // Any argument that is not a TimelineItem fails this cast with a ClassCastException.
        this.invoke((TimelineItem) item);
        return Unit.INSTANCE;
    }
}
