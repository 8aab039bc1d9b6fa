package com.welrolin.periodtracker.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.e.a.d;

import c.f.b.j;
import c.f.b.r;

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
import com.welrolin.periodtracker.services.events.EventsHolder;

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
public final class ActionBarFragment extends d implements EventListener {
    private HashMap viewCache;
    private SettingsDao settingsDao = AppDatabase.DatabaseProvider.get().settingsDao();
    private MenstruationDao menstruationDao = AppDatabase.DatabaseProvider.get().menstruationDao();
    private CycleCalculator cycleCalculator = new CycleCalculator();

    @Override // com.welrolin.periodtracker.services.events.EventListener
    public void onDataChanged(String str) {
        j.b(str, "event");
        // The whole status is recomputed on every event; the event name is not used to narrow the
        // update.
        updateHeader();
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
            View root = x();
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

    @Override // androidx.e.a.d
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        j.b(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.action_bar_fragment, viewGroup, false);
    }

    @Override // androidx.e.a.d
    public void a(View view, Bundle bundle) {
        j.b(view, "view");
        // Registers for data-changed events only; A() unregisters.
        EventBus.INSTANCE.register(this, EventsHolder.INSTANCE.dataChanged());
        updateHeader();
    }

    private final void updateHeader() {
        String status = statusText();
        TextView textView = (TextView) findCachedViewById(ResourceIds.ViewIds.headerTitleView);
        j.a((Object) textView, "headerTitleView");
        textView.setText(status);
    }

    // Builds the status line shown in the header from the latest bleeding and the projected cycle.
    private final String statusText() {
        Days daysBetween;
        List<Menstruation> latest = this.menstruationDao.findLatest(1);
        // With no recorded bleeding there is nothing to project from, so the user is prompted to
        // tap days.
        if (latest.size() == 0) {
            String tapYourDays = a(R.string.status_tap_your_days);
            j.a((Object) tapYourDays, "getString(R.string.status_tap_your_days)");
            return tapYourDays;
        }
        Menstruation menstruation = latest.get(0);
        LocalDate today = new LocalDate();
        // The projection comes from the span between today and the end of the latest bleeding.
        LocalDate projectedPeriodFirstDay = this.cycleCalculator.projectedPeriodStart(CalendarUtils.INSTANCE.span(today, menstruation.getToDate()));
        // Without a projected start the header shows empty text.
        if (projectedPeriodFirstDay == null) {
            return "";
        }
        if (j.a(projectedPeriodFirstDay, today)) {
            String firstDay = a(R.string.status_first_day);
            j.a((Object) firstDay, "getString(R.string.status_first_day)");
            return firstDay;
        } else if (today.isAfter(projectedPeriodFirstDay)) {
            Days daysBetween2 = Days.daysBetween(projectedPeriodFirstDay, today);
            j.a((Object) daysBetween2, "Days.daysBetween(projectedPeriodFirstDay, today)");
            int days = daysBetween2.getDays();
            String quantityString = o().getQuantityString(R.plurals.statusDelayNumberOfDays, days, Integer.valueOf(days));
            j.a((Object) quantityString, "resources.getQuantityStr…NumberOfDays, days, days)");
            return quantityString;
        } else if (today.isBefore(menstruation.getFromDate()) || today.isAfter(menstruation.getToDate())) {
            List<Pair<LocalDate, LocalDate>> fertilityWindows = this.cycleCalculator.fertilityWindows(today, projectedPeriodFirstDay);
            // Only the first fertility window is used.
            if (!fertilityWindows.isEmpty()) {
                Pair pair = (Pair) fertilityWindows.get(0);
                // After the window has ended, or with fertility tracking off, the countdown to the
                // next period is shown instead.
                if (today.isAfter((ReadablePartial) pair.second) || !this.settingsDao.settingFor(CycleEvent.FERTILITY).isEnabled()) {
                    Days daysBetween3 = Days.daysBetween(today, projectedPeriodFirstDay);
                    j.a((Object) daysBetween3, "Days.daysBetween(today, projectedPeriodFirstDay)");
                    int days2 = daysBetween3.getDays();
                    String quantityString2 = o().getQuantityString(R.plurals.statusNextPeriodNumberOfDays, days2, Integer.valueOf(days2));
                    j.a((Object) quantityString2, "resources.getQuantityStr…, daysBeforeMenstruation)");
                    return quantityString2;
                } else if (j.a(today, ((LocalDate) pair.second).minusDays(1))) {
                    String ovulation = a(R.string.calendar_legend_ovulation);
                    j.a((Object) ovulation, "getString(R.string.calendar_legend_ovulation)");
                    return ovulation;
                } else if (!today.isBefore((ReadablePartial) pair.first)) {
                    Days daysBetween4 = Days.daysBetween((ReadablePartial) pair.first, today);
                    j.a((Object) daysBetween4, "Days.daysBetween(fertility.first, today)");
                    // The fertility day is 1-based: today equal to the window start gives day 1.
                    int days3 = daysBetween4.getDays() + 1;
                    r stringCompanion = r.a;
                    String fertilityDayTemplate = a(R.string.status_projected_fertility_day);
                    j.a((Object) fertilityDayTemplate, "getString(R.string.status_projected_fertility_day)");
                    String format = String.format(fertilityDayTemplate, Arrays.copyOf(new Object[]{"" + days3}, 1));
                    j.a((Object) format, "java.lang.String.format(format, *args)");
                    return format;
                } else {
                    // Before the window opens, the days left until its start are shown.
                    daysBetween = Days.daysBetween(today, (ReadablePartial) pair.first);
                    j.a((Object) daysBetween, "Days.daysBetween(today, fertility.first)");
                    int days4 = daysBetween.getDays();
                    String quantityString3 = o().getQuantityString(R.plurals.statusFertilityNumberOfDays, days4, Integer.valueOf(days4));
                    j.a((Object) quantityString3, "resources.getQuantityStr…ertility, dayToFertility)");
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
            j.a((Object) daysBetween, "Days.daysBetween(lastBleeding.fromDate, today)");
            int days5 = daysBetween.getDays() + 1;
            r stringCompanion2 = r.a;
            String periodDayTemplate = a(R.string.status_period_day);
            j.a((Object) periodDayTemplate, "getString(R.string.status_period_day)");
            String format2 = String.format(periodDayTemplate, Arrays.copyOf(new Object[]{"" + days5}, 1));
            j.a((Object) format2, "java.lang.String.format(format, *args)");
            return format2;
        }
    }

    @Override // androidx.e.a.d
    public void A() {
        super.A();
        EventBus.INSTANCE.unregister(this);
    }

    @Override // androidx.e.a.d
    public void f() {
        super.f();
        clearFindViewByIdCache();
    }
}
