/*
 * Builds the per-day action dialog for a calendar cell. The constructor inflates the layout and
 * fills in the date header, choosing the detailed or simple header depending on whether a cycle
 * day exists. It then wires the period, note and intimacy buttons and creates the AlertDialog.
 * Button labels and the period choice come from a DayState snapshot taken from the model when the
 * dialog is built. Each click logs an analytics event, calls into the model or navigates to the
 * notes screen, and then dismisses the dialog.
 */
package com.welrolin.periodtracker.ui.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.services.CycleCalculator;
import com.welrolin.periodtracker.services.CycleCalculator.PeriodType;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.ui.calendar.notes.NotesFragment;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class CalendarMenuDialog {
    /**
     * Two-digit day, abbreviated month name, four-digit year.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormat.forPattern("dd MMM yyyy");
    private final FragmentActivity activity;
    private final CalendarDayModel model;
    private final LocalDate date;
    private final CalendarDayModel.DayState dayState;
    /**
     * Assigned last in the constructor. The click listeners read it only when clicked, which is
     * after construction has finished.
     */
    private final AlertDialog dialog;

    private View view;
    private final AnalyticsTracker analytics;
    private final CycleCalculator cycleCalculator;
    private final SettingsDao settingsDao;

    /**
     * @param activity The activity that is the root of where this dialog will
     *     be used.
     * @param model The model that represents the state of this calendar.
     * @param date The date that is being edited.
     */
    public CalendarMenuDialog(FragmentActivity activity, CalendarDayModel model, LocalDate date) {
        this.analytics = AnalyticsTracker.getInstance();
        this.settingsDao = AppDatabase.getInstance().settingsDao();
        this.cycleCalculator = new CycleCalculator();

        this.activity = activity;
        this.model = model;
        this.date = date;
        // The entry is taken once, here. It is null when the model has no entry for the date, so
        // every label check below tests for null first.
        this.dayState = model.getDayStates().get(date);

        view =
                LayoutInflater.from(this.activity)
                        .inflate(R.layout.calendar_menu_dialog, null, false);

        // A null cycle day hides the detailed header, which carries the cycle and pregnancy lines,
        // and shows only the formatted date.
        Integer cycleDay = cycleCalculator.getCycleDay(date);
        if (cycleDay != null) {
            TextView dateView = view.findViewById(ResourceIds.ViewIds.date);
            dateView.setText(DATE_FORMAT.print(date));

            TextView cycleView = view.findViewById(ResourceIds.ViewIds.cycle_day);
            cycleView.setText(buildCycleText(cycleDay));

            TextView pregnancyView = view.findViewById(ResourceIds.ViewIds.pregnancy_chance);
            pregnancyView.setText(pregnancyText());
        } else {
            LinearLayout detailedDate = view.findViewById(ResourceIds.ViewIds.detailed_date);
            detailedDate.setVisibility(View.GONE);

            TextView simpleDate = view.findViewById(ResourceIds.ViewIds.simple_date);
            simpleDate.setVisibility(View.VISIBLE);
            simpleDate.setText(DATE_FORMAT.print(date));
        }

        setupPeriodButton();
        setupNoteButton();
        setupIntimacyButton();

        dialog =
                new AlertDialog.Builder(this.activity)
                        .setNegativeButton(this.activity.getString(R.string.app_cancel), null)
                        .setView(view)
                        .create();
    }

    private void setupPeriodButton() {
        TextView tv = view.findViewById(ResourceIds.ViewIds.periodText);
        tv.setText(
                dayState != null && dayState.isPeriod()
                        ? this.activity.getString(R.string.calendar_menu_period_remove)
                        : this.activity.getString(R.string.calendar_menu_period_add));

        LinearLayout btn = view.findViewById(ResourceIds.ViewIds.period);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice uses the snapshot from construction, so a refresh() after
                        // that does not change what this click does.
                        if (dayState != null && dayState.isPeriod()) {
                            analytics.logEvent(
                                    "calendar_menu_remove_period",
                                    date.toString());

                            model.removePeriod(date);
                        } else {
                            analytics.logEvent(
                                    "calendar_menu_add_period",
                                    date.toString());

                            model.addPeriod(date);
                        }
                        // The dialog is dismissed after either branch. The model posts
                        // periodsChanged for removals and for additions that actually add a day.
                        dialog.dismiss();
                    }
                });
    }

    private void setupNoteButton() {
        TextView tv = view.findViewById(ResourceIds.ViewIds.noteText);
        tv.setText(
                dayState != null && dayState.hasNote()
                        ? this.activity.getString(R.string.calendar_menu_note_edit)
                        : this.activity.getString(R.string.calendar_menu_note_add));

        LinearLayout btn = view.findViewById(ResourceIds.ViewIds.note);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.logEvent(
                                "calendar_menu_open_notes",
                                date.toString());

                        // NotesFragment opens for this date.
                        FragmentNavigator.navigateTo$default(NotesFragment.FACTORY.newInstance(date), activity, false, false, 6, null);
                        dialog.dismiss();
                    }
                });
    }

    private void setupIntimacyButton() {
        LinearLayout btn = view.findViewById(ResourceIds.ViewIds.intimacy);
        // The button is hidden when the intimacy setting is off, but its listener is still
        // attached below.
        btn.setVisibility(settingsDao.getSetting(CycleEvent.INTIMACY).isEnabled() ? View.VISIBLE : View.GONE);

        TextView tv = view.findViewById(ResourceIds.ViewIds.intimacyText);
        tv.setText(
                dayState != null && dayState.isIntimacy()
                        ? this.activity.getString(R.string.calendar_menu_sex_remove)
                        : this.activity.getString(R.string.calendar_menu_sex_add));

        // Looks up the same view again. This is the view whose visibility was set above.
        btn = view.findViewById(ResourceIds.ViewIds.intimacy);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This asks the model's current map rather than the snapshot. The two can
                        // differ only if refresh() has replaced the entries since the dialog was
                        // built.
                        if (model.isIntimate(date)) {
                            analytics.logEvent(
                                    "calendar_menu_remove_intimacy",
                                    date.toString());

                            model.setIntimacy(date, false);
                        } else {
                            analytics.logEvent(
                                    "calendar_menu_add_intimacy",
                                    date.toString());

                            model.setIntimacy(date, true);
                        }
                        dialog.dismiss();
                    }
                });
    }

    public void show() {
        // The open event is logged only when the dialog is shown, not when it is constructed.
        dialog.show();

        // Logs the event with the default value for the second argument.
        AnalyticsTracker.logEvent$default(analytics, "calendar_menu_open", null, 2, null);
    }

    private String buildCycleText(Integer cycleDay) {
        PeriodType type = cycleCalculator.getDayType(date);

        String format = activity.getString(R.string.calendar_menu_day_of_cycle);
        Object[] args = {cycleDay};
        // The day number fills the placeholder in the localized string. On a period day the period
        // label and ". " are placed in front of that text.
        format = String.format(format, Arrays.copyOf(args, args.length));
        return periodLabel(type) + format;
    }

    private String periodLabel(PeriodType type) {
        String periodLabel = "";
        if (PeriodType.PERIOD == type) {
            periodLabel = activity.getString(R.string.app_period);
        }

        // Non-period types give an empty string, so no separator is added.
        return periodLabel.length() == 0 ? "" : periodLabel + ". ";
    }

    private String pregnancyText() {
        PeriodType type = cycleCalculator.getDayType(date);

        // Both period days and HAPPY_DAY map to the low-chance text. FERTILE maps to medium and
        // OVULATION to high.
        switch (type) {
            case PERIOD:
                String string = activity.getString(R.string.calendar_dialog_low_pregnancy);
                return string;
            case FERTILE:
                string = activity.getString(R.string.calendar_dialog_menium_pregnancy);
                return string;
            case OVULATION:
                string = activity.getString(R.string.calendar_dialog_high_pregnancy);
                return string;
            case HAPPY_DAY:
                string = activity.getString(R.string.calendar_dialog_low_pregnancy);
                return string;
        }
        // Reached only when the type matches none of the four cases above.
        throw new NoWhenBranchMatchedException();
    }
}
