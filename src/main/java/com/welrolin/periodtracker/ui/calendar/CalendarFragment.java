package com.welrolin.periodtracker.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.e.a.d;
import androidx.e.a.o;

import c.f.b.j;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.util.RateAppDialog;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventsHolder;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;
import java.util.HashMap;

import org.joda.time.LocalDate;
import org.joda.time.ReadablePartial;

/**
 * Calendar screen that hosts the calendar as a child fragment and refreshes on data, calendar and
 * settings events.
 */
public final class CalendarFragment extends d implements EventListener {
    private AnalyticsTracker analytics = AnalyticsTracker.AnalyticsHolder.get();
    private SettingsDao settingsDao = AppDatabase.DatabaseProvider.get().settingsDao();
    private CustomCaldroidFragment calendarElement;
    private CalendarDayModel dayModel = new CalendarDayModel();
    private HashMap viewCache;

    @Override // com.welrolin.periodtracker.services.events.EventListener
    public void onDataChanged(String str) {
        j.b(str, "event");
        // Events are ignored unless u() returns true.
        if (u()) {
            refreshCalendar();
        }
    }

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * A missing view is stored as null and looked up again on the next call. Nothing is cached
     * while there is no root view.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = x();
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
        return layoutInflater.inflate(R.layout.calendar_fragment, viewGroup, false);
    }

    @Override // androidx.e.a.d
    public void a(View view, Bundle bundle) {
        j.b(view, "view");
        super.a(view, bundle);
        ((LinearLayout) findCachedViewById(ResourceIds.ViewIds.helpButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showHelpDialog();
            }
        });
        setupLegend();
        // The element is created before the transaction adds it. Events are registered only after
        // that, so refreshCalendar from an event always finds the field set.
        this.calendarElement = createCalendarElement();
        o transaction = q().a();
        j.a((Object) transaction, "childFragmentManager.beginTransaction()");
        int id = ((FrameLayout) findCachedViewById(ResourceIds.ViewIds.calendarContainer)).getId();
        CustomCaldroidFragment customCaldroidFragment = this.calendarElement;
        if (customCaldroidFragment != null) {
            transaction.a(id, customCaldroidFragment).d();
            EventBus.INSTANCE.register(this, EventsHolder.INSTANCE.dataChanged(), EventsHolder.INSTANCE.calendarChanged(), EventsHolder.INSTANCE.settingsChanged());
            return;
        }
        // The field was assigned a new instance just above, so this path does not run.
        j.b("calendarElement");
        throw null;
    }

    @Override // androidx.e.a.d
    public void A() {
        super.A();
        EventBus.INSTANCE.unregister(this);
    }

    // Hides legend entries for features that are turned off in the settings.
    private final void setupLegend() {
        // This is called only from view setup, so a later settings change does not alter the
        // legend until the view is recreated.
        if (!this.settingsDao.settingFor(CycleEvent.INTIMACY).isEnabled()) {
            LinearLayout linearLayout = (LinearLayout) findCachedViewById(ResourceIds.ViewIds.intimacyLegend);
            j.a((Object) linearLayout, "intimacyLegend");
            // 8 is View.GONE, so the hidden entry takes no space.
            linearLayout.setVisibility(8);
        }
        // Turning fertility off hides both the fertility and the ovulation entries.
        if (!this.settingsDao.settingFor(CycleEvent.FERTILITY).isEnabled()) {
            LinearLayout linearLayout2 = (LinearLayout) findCachedViewById(ResourceIds.ViewIds.fertilityLegend);
            j.a((Object) linearLayout2, "fertilityLegend");
            linearLayout2.setVisibility(8);
            LinearLayout linearLayout3 = (LinearLayout) findCachedViewById(ResourceIds.ViewIds.ovulationLegend);
            j.a((Object) linearLayout3, "ovulationLegend");
            linearLayout3.setVisibility(8);
        }
    }

    public final void refreshCalendar() {
        // The model is refreshed before the calendar element is updated. This throws if called
        // before the element exists.
        this.dayModel.refresh();
        CustomCaldroidFragment customCaldroidFragment = this.calendarElement;
        if (customCaldroidFragment != null) {
            customCaldroidFragment.ao();
        } else {
            j.b("calendarElement");
            throw null;
        }
    }

    // Applies the model's selectable date range to the calendar.
    private final void updateDateRange() {
        CustomCaldroidFragment customCaldroidFragment = this.calendarElement;
        if (customCaldroidFragment != null) {
            // Both bounds come from the model's current range. This throws if the calendar element
            // was never created.
            customCaldroidFragment.b(this.dayModel.getMaxDate().toDate());
            if (customCaldroidFragment != null) {
                customCaldroidFragment.a(this.dayModel.getMinDate().toDate());
            } else {
                j.b("calendarElement");
                throw null;
            }
        } else {
            j.b("calendarElement");
            throw null;
        }
    }

    private final void showHelpDialog() {
        Context context = l();
        if (context != null) {
            j.a((Object) context, "context ?: return");
            View inflate = LayoutInflater.from(context).inflate(R.layout.calendar_help_dialog, (ViewGroup) null, false);
            // The intimacy help section is hidden under the same setting that hides its legend
            // entry.
            if (!this.settingsDao.settingFor(CycleEvent.INTIMACY).isEnabled()) {
                View findViewById = inflate.findViewById(R.id.calendar_help_intimacy);
                j.a((Object) findViewById, "view.findViewById<View>(…d.calendar_help_intimacy)");
                findViewById.setVisibility(8);
            }
            new AlertDialog.Builder(context).a((CharSequence) a(R.string.calendar_help)).a((CharSequence) a(R.string.app_ok), null).b(inflate).a(true).b().show();
            AnalyticsTracker.track$default(this.analytics, "show calendar help", null, 2, null);
        }
    }

    private final CustomCaldroidFragment createCalendarElement() {
        CustomCaldroidFragment customCaldroidFragment = new CustomCaldroidFragment();
        Bundle bundle = new Bundle();
        LocalDate localDate = new LocalDate();
        // The calendar opens on the current month, using Joda's 1-based month of year.
        bundle.putInt("month", localDate.getMonthOfYear());
        bundle.putInt("year", localDate.getYear());
        bundle.putBoolean("enableSwipe", true);
        CalendarUtils calendarUtils = CalendarUtils.INSTANCE;
        Context context = l();
        if (context != null) {
            j.a((Object) context, "context!!");
            // Without a context the method throws instead of returning a calendar that lacks its
            // arguments.
            bundle.putInt("startDayOfWeek", calendarUtils.startDayOfWeek(context));
            customCaldroidFragment.g(bundle);
            // The model range is set before its day states are handed over, so the first draw
            // covers the current month.
            this.dayModel.setRange(localDate);
            customCaldroidFragment.setDayStates(this.dayModel.getDayStates());
            customCaldroidFragment.a(new CalendarListener());
            return customCaldroidFragment;
        }
        j.a();
        throw null;
    }

    @Override // androidx.e.a.d
    public void f() {
        super.f();
        clearFindViewByIdCache();
    }

    private final class CalendarListener extends CaldroidListener {
        /**
         * Dates more than one month after listener creation cannot be toggled. The limit is fixed
         * at creation and does not move while the screen stays open.
         */
        private final LocalDate lastSelectableDate = new LocalDate().plusMonths(1);
        /**
         * This starts at the current month, so a first callback for that month is not counted as a
         * change.
         */
        private int month = new LocalDate().getMonthOfYear();
        private int year = new LocalDate().getYear();

        public CalendarListener() {
        }

        // Toggles a period day on the tapped date.
        @Override // com.roomorama.caldroid.CaldroidListener
        public void a(Date date, View view) {
            j.b(date, "date");
            j.b(view, "view");
            LocalDate localDate = CalendarUtils.INSTANCE.toLocalDate(date);
            if (localDate.isAfter((ReadablePartial) this.lastSelectableDate)) {
                return;
            }
            // A tap toggles the day: an existing period day is removed, otherwise one is added.
            if (CalendarFragment.this.dayModel.hasPeriod(localDate)) {
                CalendarFragment.this.dayModel.removePeriod(localDate);
                AnalyticsTracker tracker = CalendarFragment.this.analytics;
                String localDate2 = localDate.toString();
                j.a((Object) localDate2, "localDate.toString()");
                tracker.track("date removed", localDate2);
                return;
            }
            CalendarFragment.this.dayModel.addPeriod(localDate);
            AnalyticsTracker tracker2 = CalendarFragment.this.analytics;
            String localDate3 = localDate.toString();
            j.a((Object) localDate3, "localDate.toString()");
            tracker2.track("date checked", localDate3);
        }

        // Opens the day menu for the pressed date.
        @Override // com.roomorama.caldroid.CaldroidListener
        public void b(Date date, View view) {
            j.b(date, "date");
            androidx.e.a.e activity = CalendarFragment.this.n();
            if (activity != null) {
                j.a((Object) activity, "activity ?: return");
                LocalDate localDate = CalendarUtils.INSTANCE.toLocalDate(date);
                // The dialog gets the shared model, so its edits act on this calendar's day
                // states.
                new CalendarMenuDialog(activity, CalendarFragment.this.dayModel, localDate).show();
            }
        }

        @Override // com.roomorama.caldroid.CaldroidListener
        public void onChangeMonth(int newMonth, int newYear) {
            androidx.e.a.e activity = CalendarFragment.this.n();
            if (activity != null) {
                j.a((Object) activity, "activity ?: return");
                // Only a move to a different month is tracked and shows the rate dialog. A
                // callback repeating the current month still resets the range below.
                if (!(this.month == newMonth && this.year == newYear)) {
                    CalendarFragment.this.analytics.track("month changed", String.valueOf(newMonth) + "/" + newYear);
                    new RateAppDialog((Activity) activity, "calendarFragment").show();
                }
                this.year = newYear;
                this.month = newMonth;
                // The range is anchored on the first of the shown month. The date bounds are
                // applied from it before the model refresh.
                CalendarFragment.this.dayModel.setRange(new LocalDate(newYear, newMonth, 1));
                CalendarFragment.this.updateDateRange();
                CalendarFragment.this.dayModel.refresh();
            }
        }
    }
}
