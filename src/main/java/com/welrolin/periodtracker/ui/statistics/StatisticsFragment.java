/*
 * Fragment holding the statistics views and a floating calendar button, refreshed when periods,
 * settings or info entries change. It registers on the event bus in onCreate and unregisters in
 * onDestroy. Each event re-runs setupViews, but only while the fragment is added. setupViews shows
 * the intimacy section only while the INTIMACY setting is enabled. It also wires the button to the
 * parent fragment's listener, which onAttach captures. updateCalendarLayout then shows the button
 * and reserves bottom padding while periods or sex entries are missing, and refreshes widgets.
 * Child views are found by id through a cache that is emptied in onDestroyView.
 */
package com.welrolin.periodtracker.ui.statistics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds.ViewIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.InfoDao;
import com.welrolin.periodtracker.db.dao.MenstruationDao;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.info.InfoType;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.util.CalendarUtils;

import java.util.HashMap;

public final class StatisticsFragment extends Fragment implements EventListener {
    /**
     * All three DAOs come from the database singleton when the fragment is constructed.
     */
    private MenstruationDao menstruationDao = AppDatabase.Companion.getInstance().menstruationDao();
    private InfoDao infoDao = (AppDatabase.Companion.getInstance().infoDao());
    private SettingsDao settingsDao = AppDatabase.Companion.getInstance().settingsDao();
    private StatisticsListener listener;
    /**
     * Maps boxed view ids to views. getCachedView fills it lazily, and onDestroyView clears it.
     */
    private HashMap viewCache;

    public interface StatisticsListener {
        void onCalendarClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.INSTANCE.register(this, EventSource.INSTANCE.periodsChanged(),
                EventSource.INSTANCE.settingsChanged(), EventSource.INSTANCE.infoChanged());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after inflation, so getView() is non-null and the cached lookups in setupViews can
        // reach the layout.
        this.setupViews();
    }

    private final void setupViews() {
        IntimaciesStatisticsView intimacyStatistics;
        FloatingActionButton calendarFab;

        intimacyStatistics = (IntimaciesStatisticsView) this.getCachedView(ViewIds.intimacyStatistics);
        // The intimacy section shows only while the INTIMACY setting is enabled.
        intimacyStatistics.setVisibility(this.settingsDao.getSetting(CycleEvent.INTIMACY).isEnabled() ? View.VISIBLE : View.GONE);
        calendarFab = (FloatingActionButton) this.getCachedView(ViewIds.calendarFab);
        calendarFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // listener is assigned in onAttach, which runs before the view exists, so it is
                // set by the time a click can happen.
                listener.onCalendarClick();
            }
        });
        this.updateCalendarLayout();
    }

    private final void updateCalendarLayout() {
        // Without a view the layout work is skipped, because getCachedView returns null then. The
        // widget refresh below still runs.
        if (this.getCachedView(ViewIds.calendarFab) != null) {
            LinearLayout statisticsList;
            int sidePadding;
            int bottomPadding;
            // The calendar button is shown while periods or sex entries are still missing
            boolean showFab = this.menstruationDao.count() == 0L
                    || InfoDao.count$default(this.infoDao, InfoType.SEX, null, null, 6, null) == 0;

            FloatingActionButton calendarFab = (FloatingActionButton) this.getCachedView(ViewIds.calendarFab);
            calendarFab.setVisibility(showFab ? View.VISIBLE : View.GONE);
            if (showFab) {
                CalendarUtils calendarUtils = CalendarUtils.INSTANCE;
                Resources resources = this.getResources();
                // While the button is visible the list gets 80dp of bottom padding; otherwise it
                // gets none.
                bottomPadding = (int) calendarUtils.dpToPx(80.0F, resources);
            } else {
                bottomPadding = 0;
            }

            sidePadding = (int) this.getResources().getDimension(R.dimen.calendar_container_margin_l_r);
            statisticsList = (LinearLayout) this.getCachedView(ViewIds.statisticsList);
            statisticsList.setPadding(sidePadding, 0, sidePadding, bottomPadding);
        }

        CalendarUtils calendarUtils = CalendarUtils.INSTANCE;
        Context context = this.getContext();
        // getContext() is null once the fragment is detached, and this throws instead of skipping
        // the widget refresh.
        if (context == null) {
            throw new NullPointerException();
        }

        calendarUtils.refreshWidgets(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = this.getParentFragment();
        // The parent fragment must implement StatisticsListener. A fragment hosted directly by an
        // activity has no parent fragment, so it fails here at attach time.
        if (!(parentFragment instanceof StatisticsListener)) {
            throw new IllegalStateException(parentFragment + " must implement StatisticsListener");
        } else {
            this.listener = (StatisticsListener) parentFragment;
        }
    }

    @Override
    public void onEvent(String event) {
        // Registration lasts from onCreate to onDestroy, so events can arrive while the fragment
        // is not added. Those are ignored.
        if (this.isAdded()) {
            this.setupViews();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A lookup that found nothing stores null. That entry counts as a miss, so the next call
        // searches again.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // Before onCreateView or after onDestroyView there is no root, so null is returned
                // and nothing is cached.
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views of the destroyed hierarchy makes a recreated view get fresh
        // lookups instead of stale ones.
        this.clearViewCache();
    }
}
