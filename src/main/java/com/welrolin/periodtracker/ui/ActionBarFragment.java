package com.welrolin.periodtracker.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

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
import org.joda.time.ReadablePartial;

/**
 * Header fragment that shows a one-line cycle status and rebuilds it from the database whenever a
 * data-changed event arrives.
 */
public final class ActionBarFragment extends Fragment implements EventListener {
    private HashMap viewCache;
    private SettingsDao settingsDao = AppDatabase.getInstance().settingsDao();
    private MenstruationDao menstruationDao = AppDatabase.getInstance().menstruationDao();
    private CycleCalculator cycleCalculator = new CycleCalculator();

    @Override // com.welrolin.periodtracker.services.events.EventListener
    public void onEvent(String str) {
        Intrinsics.checkParameterIsNotNull(str, "event");
        // The whole status is recomputed on every event; the event name is not used to narrow the
        // update.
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
     * A missing view is stored as null and looked up again on the next call, because a null entry
     * reads the same as an absent one.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            // Nothing is cached while there is no root view, so a call made after the view exists
            // still finds it.
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.action_bar_fragment, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Registers for period and settings events; onDestroy() unregisters.
        EventBus.INSTANCE.register(this, EventSource.INSTANCE.periodsChanged(), EventSource.INSTANCE.settingsChanged());
        updateHeader();
    }

    private final void updateHeader() {
        String status = statusText();
        TextView textView = (TextView) findCachedViewById(ResourceIds.ViewIds.headerTitleView);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "headerTitleView");
        textView.setText(status);
    }

    // Builds the status line shown in the header from the latest bleeding and the projected cycle.
    private final String statusText() {
        Days daysBetween;
        List<Menstruation> latest = this.menstruationDao.findLatest(1);
        // With no recorded bleeding there is nothing to project from, so the user is prompted to
        // tap days.
        if (latest.size() == 0) {
            String tapYourDays = getString(R.string.status_tap_your_days);
            Intrinsics.checkExpressionValueIsNotNull((Object) tapYourDays, "getString(R.string.status_tap_your_days)");
            return tapYourDays;
        }
        Menstruation menstruation = latest.get(0);
        LocalDate today = new LocalDate();
        // The projection comes from the later of today and the end of the latest bleeding.
        LocalDate projectedPeriodFirstDay = this.cycleCalculator.projectedPeriodStart(CalendarUtils.INSTANCE.laterOf(today, menstruation.getToDate()));
        // Without a projected start the header shows empty text.
        if (projectedPeriodFirstDay == null) {
            return "";
        }
        if (Intrinsics.areEqual(projectedPeriodFirstDay, today)) {
            String firstDay = getString(R.string.status_first_day);
            Intrinsics.checkExpressionValueIsNotNull((Object) firstDay, "getString(R.string.status_first_day)");
            return firstDay;
        } else if (today.isAfter(projectedPeriodFirstDay)) {
            Days daysBetween2 = Days.daysBetween(projectedPeriodFirstDay, today);
            Intrinsics.checkExpressionValueIsNotNull((Object) daysBetween2, "Days.daysBetween(projectedPeriodFirstDay, today)");
            int days = daysBetween2.getDays();
            String quantityString = getResources().getQuantityString(R.plurals.statusDelayNumberOfDays, days, Integer.valueOf(days));
            Intrinsics.checkExpressionValueIsNotNull((Object) quantityString, "resources.getQuantityStr…NumberOfDays, days, days)");
            return quantityString;
        } else if (today.isBefore(menstruation.getFromDate()) || today.isAfter(menstruation.getToDate())) {
            List<Pair<LocalDate, LocalDate>> fertilityWindows = this.cycleCalculator.getFertileWindows(today, projectedPeriodFirstDay);
            // Only the first fertility window is used.
            if (!fertilityWindows.isEmpty()) {
                Pair pair = (Pair) fertilityWindows.get(0);
                // After the window has ended, or with fertility tracking off, the countdown to the
                // next period is shown instead.
                if (today.isAfter((ReadablePartial) pair.second) || !this.settingsDao.getSetting(CycleEvent.FERTILITY).isEnabled()) {
                    Days daysBetween3 = Days.daysBetween(today, projectedPeriodFirstDay);
                    Intrinsics.checkExpressionValueIsNotNull((Object) daysBetween3, "Days.daysBetween(today, projectedPeriodFirstDay)");
                    int days2 = daysBetween3.getDays();
                    String quantityString2 = getResources().getQuantityString(R.plurals.statusNextPeriodNumberOfDays, days2, Integer.valueOf(days2));
                    Intrinsics.checkExpressionValueIsNotNull((Object) quantityString2, "resources.getQuantityStr…, daysBeforeMenstruation)");
                    return quantityString2;
                } else if (Intrinsics.areEqual(today, ((LocalDate) pair.second).minusDays(1))) {
                    String ovulation = getString(R.string.calendar_legend_ovulation);
                    Intrinsics.checkExpressionValueIsNotNull((Object) ovulation, "getString(R.string.calendar_legend_ovulation)");
                    return ovulation;
                } else if (!today.isBefore((ReadablePartial) pair.first)) {
                    Days daysBetween4 = Days.daysBetween((ReadablePartial) pair.first, today);
                    Intrinsics.checkExpressionValueIsNotNull((Object) daysBetween4, "Days.daysBetween(fertility.first, today)");
                    // The fertility day is 1-based: today equal to the window start gives day 1.
                    int days3 = daysBetween4.getDays() + 1;
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    String fertilityDayTemplate = getString(R.string.status_projected_fertility_day);
                    Intrinsics.checkExpressionValueIsNotNull((Object) fertilityDayTemplate, "getString(R.string.status_projected_fertility_day)");
                    String format = String.format(fertilityDayTemplate, Arrays.copyOf(new Object[]{"" + days3}, 1));
                    Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
                    return format;
                } else {
                    // Before the window opens, the days left until its start are shown.
                    daysBetween = Days.daysBetween(today, (ReadablePartial) pair.first);
                    Intrinsics.checkExpressionValueIsNotNull((Object) daysBetween, "Days.daysBetween(today, fertility.first)");
                    int days4 = daysBetween.getDays();
                    String quantityString3 = getResources().getQuantityString(R.plurals.statusFertilityNumberOfDays, days4, Integer.valueOf(days4));
                    Intrinsics.checkExpressionValueIsNotNull((Object) quantityString3, "resources.getQuantityStr…ertility, dayToFertility)");
                    return quantityString3;
                }
            } else {
                String str = "";
                return str;
            }
        } else {
            // Inside the latest bleeding the period day is 1-based. For example, a from-date on
            // the 1st and today the 3rd give day 3.
            daysBetween = Days.daysBetween((ReadablePartial) menstruation.getFromDate(), today);
            Intrinsics.checkExpressionValueIsNotNull((Object) daysBetween, "Days.daysBetween(lastBleeding.fromDate, today)");
            int days5 = daysBetween.getDays() + 1;
            StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
            String periodDayTemplate = getString(R.string.status_period_day);
            Intrinsics.checkExpressionValueIsNotNull((Object) periodDayTemplate, "getString(R.string.status_period_day)");
            String format2 = String.format(periodDayTemplate, Arrays.copyOf(new Object[]{"" + days5}, 1));
            Intrinsics.checkExpressionValueIsNotNull((Object) format2, "java.lang.String.format(format, *args)");
            return format2;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
