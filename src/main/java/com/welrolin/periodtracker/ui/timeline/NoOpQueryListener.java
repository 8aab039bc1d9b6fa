/*
 * A one-argument function that takes a query String and ignores it; SearchView holds this shared
 * INSTANCE until setOnQueryChangeListener replaces it.
 */
package com.welrolin.periodtracker.ui.timeline;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Default query listener that ignores every query.
final class NoOpQueryListener extends Lambda implements Function1 {
    public static final NoOpQueryListener INSTANCE;

    NoOpQueryListener() {
        super(1);
    }

    static {
        INSTANCE = new NoOpQueryListener();
    }

    public final void invoke(String it) {
    }

    @Override
    public Object invoke(Object query) {
        // The generic entry casts to String and returns Unit, as Function1 callers expect.
        this.invoke((String) query);
        return Unit.INSTANCE;
    }
}
