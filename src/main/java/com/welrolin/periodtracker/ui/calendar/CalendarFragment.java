/*
 * Hosts the period calendar: a CustomCaldroidFragment child placed in the calendar container and
 * fed by a CalendarDayModel that holds the shown range and the day states. onViewCreated wires the
 * help button, hides legend entries for disabled features, creates the calendar and registers for
 * period, info, notes and settings events. Each event that arrives while the fragment is added
 * reloads the model and redraws the calendar. The inner CalendarListener turns taps into adding or
 * removing a period day, long presses into the day menu, and month changes into a new model range
 * and new min/max dates. calendarElement must be set before refreshCalendar or updateDateRange
 * runs, or they throw.
 */
package com.welrolin.periodtracker.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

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
import com.welrolin.periodtracker.services.events.EventSource;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;
import java.util.HashMap;

import org.joda.time.LocalDate;

public final class CalendarFragment extends Fragment implements EventListener {
    private AnalyticsTracker analytics = AnalyticsTracker.getInstance();
    private SettingsDao settingsDao = AppDatabase.getInstance().settingsDao();
    /**
     * Set in onViewCreated. Every method that reads it throws an uninitialized-property exception
     * while it is null.
     */
    private CustomCaldroidFragment calendarElement;
    /**
     * The same model instance supplies the day states given to the calendar and is passed to each
     * CalendarMenuDialog.
     */
    private CalendarDayModel dayModel = new CalendarDayModel();
    private HashMap viewCache;

    @Override // com.welrolin.periodtracker.services.events.EventListener
    public void onEvent(String event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Events are ignored unless the fragment is added.
        if (isAdded()) {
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
     * Returns the remembered view for i, or searches under getView() and stores the result.
     * Returns null when the fragment has no view. A stored null counts as a miss.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.calendar_fragment, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((LinearLayout) findCachedViewById(ResourceIds.ViewIds.helpButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showHelpDialog();
            }
        });
        // The legend is set from the settings only here, when the view is created. onEvent only
        // refreshes the calendar and does not call setupLegend again.
        setupLegend();
        // The calendar must exist before the transaction, because replace below uses it.
        this.calendarElement = createCalendarElement();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "childFragmentManager.beginTransaction()");
        int id = ((FrameLayout) findCachedViewById(ResourceIds.ViewIds.calendarContainer)).getId();
        CustomCaldroidFragment customCaldroidFragment = this.calendarElement;
        if (customCaldroidFragment != null) {
            // replace swaps out any child already in the container, and commit only schedules the
            // transaction to run.
            transaction.replace(id, customCaldroidFragment).commit();
            // Registration comes after calendarElement is set, so refreshCalendar called from
            // onEvent finds it non-null.
            EventBus.INSTANCE.register(this, EventSource.INSTANCE.periodsChanged(), EventSource.INSTANCE.infoChanged(), EventSource.INSTANCE.notesChanged(), EventSource.INSTANCE.settingsChanged());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("calendarElement");
        throw null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
    }

    // Hides legend entries for features that are turned off in the settings.
    private final void setupLegend() {
        if (!this.settingsDao.getSetting(CycleEvent.INTIMACY).isEnabled()) {
            LinearLayout intimacyLegend = (LinearLayout) findCachedViewById(ResourceIds.ViewIds.intimacyLegend);
            Intrinsics.checkExpressionValueIsNotNull(intimacyLegend, "intimacyLegend");
            // GONE, not INVISIBLE, so the hidden entry takes no space.
            intimacyLegend.setVisibility(View.GONE);
        }
        // One setting, fertility, hides both the fertility entry and the ovulation entry.
        if (!this.settingsDao.getSetting(CycleEvent.FERTILITY).isEnabled()) {
            LinearLayout fertilityLegend = (LinearLayout) findCachedViewById(ResourceIds.ViewIds.fertilityLegend);
            Intrinsics.checkExpressionValueIsNotNull(fertilityLegend, "fertilityLegend");
            fertilityLegend.setVisibility(View.GONE);
            LinearLayout ovulationLegend = (LinearLayout) findCachedViewById(ResourceIds.ViewIds.ovulationLegend);
            Intrinsics.checkExpressionValueIsNotNull(ovulationLegend, "ovulationLegend");
            ovulationLegend.setVisibility(View.GONE);
        }
    }

    public final void refreshCalendar() {
        // The model is reloaded before the redraw, so the calendar draws the current day states.
        this.dayModel.refresh();
        CustomCaldroidFragment customCaldroidFragment = this.calendarElement;
        if (customCaldroidFragment != null) {
            customCaldroidFragment.refreshView();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("calendarElement");
            throw null;
        }
    }

    // Applies the model's selectable date range to the calendar.
    private final void updateDateRange() {
        CustomCaldroidFragment customCaldroidFragment = this.calendarElement;
        if (customCaldroidFragment != null) {
            // Joda's toDate gives a java.util.Date at the start of that day, which is the type the
            // calendar's limits take.
            customCaldroidFragment.setMaxDate(this.dayModel.getMaxDate().toDate());
            if (customCaldroidFragment != null) {
                customCaldroidFragment.setMinDate(this.dayModel.getMinDate().toDate());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("calendarElement");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("calendarElement");
            throw null;
        }
    }

    private final void showHelpDialog() {
        // Without a context, for example when detached, nothing is shown and nothing is logged.
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            // The view is inflated with no parent because the dialog becomes its container.
            View view = LayoutInflater.from(context).inflate(R.layout.calendar_help_dialog, null, false);
            if (!this.settingsDao.getSetting(CycleEvent.INTIMACY).isEnabled()) {
                View intimacyHelp = view.findViewById(R.id.calendar_help_intimacy);
                Intrinsics.checkExpressionValueIsNotNull(intimacyHelp, "view.findViewById<View>(…d.calendar_help_intimacy)");
                intimacyHelp.setVisibility(View.GONE);
            }
            // The OK button has a null listener, so it only dismisses the dialog. Cancelable lets
            // the back button close it too.
            new AlertDialog.Builder(context).setTitle(getString(R.string.calendar_help)).setPositiveButton(getString(R.string.app_ok), null).setView(view).setCancelable(true).create().show();
            // Logged only after the dialog has been shown.
            AnalyticsTracker.logEvent$default(this.analytics, "show calendar help", null, 2, null);
        }
    }

    private final CustomCaldroidFragment createCalendarElement() {
        CustomCaldroidFragment customCaldroidFragment = new CustomCaldroidFragment();
        Bundle bundle = new Bundle();
        LocalDate localDate = new LocalDate();
        // The calendar opens on the current month and year, with Joda's month numbered 1 to 12.
        bundle.putInt("month", localDate.getMonthOfYear());
        bundle.putInt("year", localDate.getYear());
        bundle.putBoolean("enableSwipe", true);
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            // The first day of the week comes from CalendarUtils for this context.
            bundle.putInt("startDayOfWeek", CalendarUtils.INSTANCE.getFirstDayOfWeek(context));
            customCaldroidFragment.setArguments(bundle);
            // The model range is set from today before its day states are handed to the calendar.
            this.dayModel.setRange(localDate);
            customCaldroidFragment.setDayStates(this.dayModel.getDayStates());
            customCaldroidFragment.setCaldroidListener(new CalendarListener());
            return customCaldroidFragment;
        }
        // With no context the method throws a NullPointerException instead of returning a
        // calendar.
        Intrinsics.throwNpe();
        throw null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    private final class CalendarListener extends CaldroidListener {
        /**
         * Set when the listener is built in createCalendarElement. For example, a listener built
         * on 15 March ignores taps on dates after 15 April, while long presses have no such limit.
         */
        private final LocalDate lastSelectableDate = new LocalDate().plusMonths(1);
        /**
         * month and year hold the last month shown, so onChangeMonth can tell a real change from a
         * repeat.
         */
        private int month = new LocalDate().getMonthOfYear();
        private int year = new LocalDate().getYear();

        public CalendarListener() {
        }

        // Toggles a period day on the tapped date.
        @Override // com.roomorama.caldroid.CaldroidListener
        public void onSelectDate(Date date, View view) {
            Intrinsics.checkParameterIsNotNull(date, "date");
            Intrinsics.checkParameterIsNotNull(view, "view");
            LocalDate localDate = CalendarUtils.INSTANCE.toLocalDate(date);
            if (localDate.isAfter(this.lastSelectableDate)) {
                return;
            }
            // Tapping a period day removes it and tapping any other day adds one. Each branch logs
            // the date as LocalDate.toString gives it, in yyyy-MM-dd form.
            if (CalendarFragment.this.dayModel.hasPeriod(localDate)) {
                CalendarFragment.this.dayModel.removePeriod(localDate);
                String dateText = localDate.toString();
                Intrinsics.checkExpressionValueIsNotNull(dateText, "localDate.toString()");
                CalendarFragment.this.analytics.logEvent("date removed", dateText);
                return;
            }
            CalendarFragment.this.dayModel.addPeriod(localDate);
            String dateText = localDate.toString();
            Intrinsics.checkExpressionValueIsNotNull(dateText, "localDate.toString()");
            CalendarFragment.this.analytics.logEvent("date checked", dateText);
        }

        // Opens the day menu for the pressed date.
        @Override // com.roomorama.caldroid.CaldroidListener
        public void onLongClickDate(Date date, View view) {
            Intrinsics.checkParameterIsNotNull(date, "date");
            androidx.fragment.app.FragmentActivity activity = CalendarFragment.this.getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
                LocalDate localDate = CalendarUtils.INSTANCE.toLocalDate(date);
                // The dialog gets the shared model and the pressed date.
                new CalendarMenuDialog(activity, CalendarFragment.this.dayModel, localDate).show();
            }
        }

        @Override // com.roomorama.caldroid.CaldroidListener
        public void onChangeMonth(int newMonth, int newYear) {
            androidx.fragment.app.FragmentActivity activity = CalendarFragment.this.getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
                // Only a change to a different month or year is logged and opens the
                // RateAppDialog. A repeat of the same month skips both, but the range below is
                // still reset.
                if (!(this.month == newMonth && this.year == newYear)) {
                    CalendarFragment.this.analytics.logEvent("month changed", String.valueOf(newMonth) + "/" + newYear);
                    new RateAppDialog(activity, "calendarFragment").show();
                }
                this.year = newYear;
                this.month = newMonth;
                // The range starts at the first of the new month. The calendar's min and max dates
                // are then updated, and the model is reloaded without a redraw being called here.
                CalendarFragment.this.dayModel.setRange(new LocalDate(newYear, newMonth, 1));
                CalendarFragment.this.updateDateRange();
                CalendarFragment.this.dayModel.refresh();
            }
        }
    }
}
