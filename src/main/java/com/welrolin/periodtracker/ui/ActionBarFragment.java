/*
 * Shows a one-line cycle status in the header and keeps it current. statusText builds the text
 * from the latest stored bleeding, the next period start projected by CycleCalculator, and the
 * first fertile window before that start. updateHeader puts the text into a view found through the
 * id-keyed view cache. From onViewCreated until onDestroy the fragment listens on the EventBus for
 * period and settings changes, and each event rebuilds the header.
 */
package com.welrolin.periodtracker.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.MenstruationDao;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.Menstruation;
import com.welrolin.periodtracker.services.CycleCalculator;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public final class ActionBarFragment extends Fragment implements EventListener {
    /**
     * Maps Integer view ids to views found under the current root view. It stays null until the
     * first lookup and is emptied in onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Both DAOs are taken from the shared database instance when the fragment object is
     * constructed, not when its view is created.
     */
    private SettingsDao settingsDao = AppDatabase.getInstance().settingsDao();
    private MenstruationDao menstruationDao = AppDatabase.getInstance().menstruationDao();
    private CycleCalculator cycleCalculator = new CycleCalculator();

    @Override // com.welrolin.periodtracker.services.events.EventListener
    public void onEvent(String event) {
        // Throws if event is null. The event name is otherwise never read, so every registered
        // source leads to the same refresh.
        Intrinsics.checkParameterIsNotNull(event, "event");
        updateHeader();
        // The home-screen widget shows the same periods and settings, so it is redrawn as well.
        CalendarUtils.INSTANCE.refreshWidgets(requireContext());
    }

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the remembered view for id, or searches under getView() and remembers the result.
     * While the fragment has no view it returns null and stores nothing. A search that finds
     * nothing stores null, which counts as a miss, so the next call searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.action_bar_fragment, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Registers for period and settings events; onDestroy() unregisters.
        EventBus.INSTANCE.register(this, EventSource.INSTANCE.periodsChanged(), EventSource.INSTANCE.settingsChanged());
        // Fills the header at once, because no event arrives until periods or settings actually
        // change.
        updateHeader();
    }

    private final void updateHeader() {
        String status = statusText();
        // The cast assumes the header id names a TextView in action_bar_fragment. The following
        // check throws if the lookup returned null.
        TextView textView = (TextView) findCachedViewById(ResourceIds.ViewIds.headerTitleView);
        Intrinsics.checkExpressionValueIsNotNull(textView, "headerTitleView");
        textView.setText(status);
    }

    // Builds the status line shown in the header from the latest bleeding and the projected cycle.
    private final String statusText() {
        // The cases are tested in this order: no bleeding recorded, no projection, the projection
        // is today, the projection is already past (a delay), today is outside the latest bleeding
        // (fertility or countdown text), and otherwise today is inside the bleeding.
        Days daysBetween;
        // Asks for at most one record. An empty list means no bleeding has been recorded yet.
        List<Menstruation> latest = this.menstruationDao.findLatest(1);
        if (latest.size() == 0) {
            String tapYourDays = getString(R.string.status_tap_your_days);
            Intrinsics.checkExpressionValueIsNotNull(tapYourDays, "getString(R.string.status_tap_your_days)");
            return tapYourDays;
        }
        Menstruation menstruation = latest.get(0);
        LocalDate today = new LocalDate();
        // The projection comes from the later of today and the end of the latest bleeding.
        LocalDate projectedPeriodFirstDay = this.cycleCalculator.projectedPeriodStart(CalendarUtils.INSTANCE.laterOf(today, menstruation.getToDate()));
        // A null projection leaves the header empty instead of showing a message.
        if (projectedPeriodFirstDay == null) {
            return "";
        }
        if (Intrinsics.areEqual(projectedPeriodFirstDay, today)) {
            String firstDay = getString(R.string.status_first_day);
            Intrinsics.checkExpressionValueIsNotNull(firstDay, "getString(R.string.status_first_day)");
            return firstDay;
        } else if (today.isAfter(projectedPeriodFirstDay)) {
            // For example, a projected start on the 10th with today the 13th gives a 3-day delay.
            // The count both picks the plural form and fills the format argument.
            Days daysBetween2 = Days.daysBetween(projectedPeriodFirstDay, today);
            Intrinsics.checkExpressionValueIsNotNull(daysBetween2, "Days.daysBetween(projectedPeriodFirstDay, today)");
            int days = daysBetween2.getDays();
            String quantityString = getResources().getQuantityString(R.plurals.statusDelayNumberOfDays, days, Integer.valueOf(days));
            Intrinsics.checkExpressionValueIsNotNull(quantityString, "resources.getQuantityStr…NumberOfDays, days, days)");
            return quantityString;
        } else if (today.isBefore(menstruation.getFromDate()) || today.isAfter(menstruation.getToDate())) {
            // Windows are computed between today and the projected start, and only the first one
            // is used. Below, first is treated as the window's first day and second as its last
            // day.
            List<Pair<LocalDate, LocalDate>> fertilityWindows = this.cycleCalculator.getFertileWindows(today, projectedPeriodFirstDay);
            if (!fertilityWindows.isEmpty()) {
                Pair<LocalDate, LocalDate> fertility = fertilityWindows.get(0);
                // Once the window's last day has passed, or fertility display is off, the header
                // counts down to the period instead. For example, today the 20th and a projected
                // start on the 28th gives 8.
                if (today.isAfter(fertility.second) || !this.settingsDao.getSetting(CycleEvent.FERTILITY).isEnabled()) {
                    Days daysBetween3 = Days.daysBetween(today, projectedPeriodFirstDay);
                    Intrinsics.checkExpressionValueIsNotNull(daysBetween3, "Days.daysBetween(today, projectedPeriodFirstDay)");
                    int daysBeforeMenstruation = daysBetween3.getDays();
                    String quantityString2 = getResources().getQuantityString(R.plurals.statusNextPeriodNumberOfDays, daysBeforeMenstruation, Integer.valueOf(daysBeforeMenstruation));
                    Intrinsics.checkExpressionValueIsNotNull(quantityString2, "resources.getQuantityStr…, daysBeforeMenstruation)");
                    return quantityString2;
                } else if (Intrinsics.areEqual(today, fertility.second.minusDays(1))) {
                    String ovulation = getString(R.string.calendar_legend_ovulation);
                    Intrinsics.checkExpressionValueIsNotNull(ovulation, "getString(R.string.calendar_legend_ovulation)");
                    return ovulation;
                } else if (!today.isBefore(fertility.first)) {
                    Days daysBetween4 = Days.daysBetween(fertility.first, today);
                    Intrinsics.checkExpressionValueIsNotNull(daysBetween4, "Days.daysBetween(fertility.first, today)");
                    int fertilityDay = daysBetween4.getDays() + 1;
                    String fertilityDayTemplate = getString(R.string.status_projected_fertility_day);
                    Intrinsics.checkExpressionValueIsNotNull(fertilityDayTemplate, "getString(R.string.status_projected_fertility_day)");
                    // The number is turned into a String before formatting, so the template's
                    // placeholder receives text.
                    String format = String.format(fertilityDayTemplate, Arrays.copyOf(new Object[]{"" + fertilityDay}, 1));
                    Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
                    return format;
                } else {
                    // Today is before the window, so the header counts the days to its start. For
                    // example, today the 8th and first the 12th gives 4.
                    daysBetween = Days.daysBetween(today, fertility.first);
                    Intrinsics.checkExpressionValueIsNotNull(daysBetween, "Days.daysBetween(today, fertility.first)");
                    int daysToFertility = daysBetween.getDays();
                    String quantityString3 = getResources().getQuantityString(R.plurals.statusFertilityNumberOfDays, daysToFertility, Integer.valueOf(daysToFertility));
                    Intrinsics.checkExpressionValueIsNotNull(quantityString3, "resources.getQuantityStr…ertility, dayToFertility)");
                    return quantityString3;
                }
            } else {
                // When no fertile window lies before the projected start, the header is left
                // empty.
                return "";
            }
        } else {
            // Today lies within the latest bleeding, both ends included. For example, with
            // fromDate the 3rd and today the 5th, this shows period day 3.
            daysBetween = Days.daysBetween(menstruation.getFromDate(), today);
            Intrinsics.checkExpressionValueIsNotNull(daysBetween, "Days.daysBetween(lastBleeding.fromDate, today)");
            int periodDay = daysBetween.getDays() + 1;
            String periodDayTemplate = getString(R.string.status_period_day);
            Intrinsics.checkExpressionValueIsNotNull(periodDayTemplate, "getString(R.string.status_period_day)");
            String format2 = String.format(periodDayTemplate, Arrays.copyOf(new Object[]{"" + periodDay}, 1));
            Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
            return format2;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Ends the listening started in onViewCreated, so no event reaches the fragment after it
        // is destroyed.
        EventBus.INSTANCE.unregister(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views of the destroyed layout, so a later view is looked up afresh.
        clearFindViewByIdCache();
    }
}
