/*
 * Custom layout that shows a yearly period history, or a placeholder when no periods are recorded.
 * The constructor inflates the layout and fills it at once, except in the layout editor preview. A
 * year selector callback passes the chosen year to the canvas view and redraws it. The
 * period-changed event triggers updateContent again, but the view listens only while attached to a
 * window. Child views are looked up by id and cached.
 */
package com.welrolin.periodtracker.ui.statistics.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.Unit;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds.ViewIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;

import java.util.HashMap;

public final class PeriodHistoryView extends FrameLayout implements EventListener {
    private HashMap viewCache;

    public PeriodHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this frame, so findViewById on this view
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.period_history_view, this, true);
        // Skips the database query and listener setup while the editor renders a preview.
        if (!this.isInEditMode()) {
            this.updateContent();
        }
    }

    private final void updateContent() {
        // Content is set up only when both the placeholder and the history container exist in the
        // layout. The year listener is set again on every update.
        if (this.getCachedView(ViewIds.noDataView) != null
                && this.getCachedView(ViewIds.historyViewContainer) != null) {
            ((PeriodHistoryYearsView) this.getCachedView(ViewIds.historyYearSelectorView))
                    .setOnYearChangedListener(year -> {
                        changeYear(year.intValue());
                        // The listener is a Kotlin function type, so the lambda must return Unit.
                        return Unit.INSTANCE;
                    });
            // Without any recorded period only the placeholder is shown
            if (AppDatabase.Companion.getInstance().menstruationDao().count() == 0L) {
                LinearLayout noDataView = (LinearLayout) this.getCachedView(ViewIds.noDataView);
                noDataView.setVisibility(View.VISIBLE);
                LinearLayout historyViewContainer = (LinearLayout) this.getCachedView(ViewIds.historyViewContainer);
                historyViewContainer.setVisibility(View.GONE);
            } else {
                LinearLayout noDataView = (LinearLayout) this.getCachedView(ViewIds.noDataView);
                noDataView.setVisibility(View.GONE);
                LinearLayout historyViewContainer = (LinearLayout) this.getCachedView(ViewIds.historyViewContainer);
                historyViewContainer.setVisibility(View.VISIBLE);
                ((PeriodHistoryCanvasView) this.getCachedView(ViewIds.historyView)).invalidate();
            }
        }

    }

    /**
     * The year is set before invalidate, so the redraw uses the new year.
     */
    private final void changeYear(int year) {
        ((PeriodHistoryCanvasView) this.getCachedView(ViewIds.historyView)).setYear(year);
        ((PeriodHistoryCanvasView) this.getCachedView(ViewIds.historyView)).invalidate();
    }

    @Override
    public void onEvent(String event) {
        updateContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means a view removed from the window gets
        // no events.
        EventBus.INSTANCE.register(this, EventSource.INSTANCE.periodsChanged());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.INSTANCE.unregister(this);
    }

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            // The search covers this view's own children, so unlike the fragment's cache it never
            // lacks a root. Null results are stored and searched again on the next call.
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
