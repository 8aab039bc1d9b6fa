/*
 * Drives the calendar tab as a user would, by tapping and long-pressing day cells, flipping months
 * and toggling features. It then checks the cells' background colours, the cycle-day marks, the
 * header and the day menu. fill reads a cell's colour through its InsetDrawable-wrapped
 * GradientDrawable, and tap and click each idle the looper so a change is drawn before it is
 * checked. Screens supplies the grid lookups. Expected values rest on a 28-day cycle and on
 * fertile windows from 19 to 13 days before a period start.
 */
package com.welrolin.periodtracker.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrolin.periodtracker.MainActivity;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.Screens;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private final Screens screens = new Screens();
    private final LocalDate today = new LocalDate();
    private MainActivity activity;

    @After
    public void tearDown() {
        screens.close();
    }

    /** The day cell's background colour: transparent for an ordinary day. */
    private int fill(LocalDate d) {
        // Cells must have this drawable structure; any other background fails the casts.
        Drawable shape = ((InsetDrawable) screens.cell(d).getBackground()).getDrawable();
        return ((GradientDrawable) shape).getColor().getDefaultColor();
    }

    private void tap(LocalDate d) {
        int position = screens.position(d);
        // performItemClick reaches the grid's item click listener with the adapter position, as a
        // real tap would.
        screens.grid().performItemClick(screens.cell(d), position, position);
        Screens.idle();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Screens.idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    @Test
    public void tapMarksAndUnmarksPeriodDaysUpToAMonthAhead() {
        activity = screens.startMain();
        TextView header = activity.findViewById(R.id.headerTitleView);
        // The header before any period is the baseline that unmarking today should restore.
        String before = header.getText().toString();

        tap(today);
        assertEquals(color(R.color.period_red), fill(today));
        assertEquals("1", screens.mark(today, Screens.CYCLE_DAY).getText().toString());
        assertNotEquals(before, header.getText().toString());
        tap(today);
        assertEquals(Color.TRANSPARENT, fill(today));
        assertEquals(before, header.getText().toString());

        // Two periods merge when the day between them is tapped, and split again when it is untapped.
        tap(today);
        // today+2 leaves a gap day, so it begins its own period and is cycle day 1.
        tap(today.plusDays(2));
        assertEquals("1", screens.mark(today.plusDays(2), Screens.CYCLE_DAY).getText().toString());
        tap(today.plusDays(1));
        // With today+1 marked, today to today+2 is one period and today+2 is its third day.
        assertEquals("3", screens.mark(today.plusDays(2), Screens.CYCLE_DAY).getText().toString());
        tap(today.plusDays(1));
        assertEquals("1", screens.mark(today.plusDays(2), Screens.CYCLE_DAY).getText().toString());

        // A day more than a month ahead cannot be marked.
        LocalDate late = today.plusMonths(1).plusDays(1);
        // The tap goes straight to the Caldroid listener because that date may not be in the shown
        // grid; any cell serves as the view.
        screens.caldroid().getCaldroidListener().onSelectDate(late.toDate(), screens.cell(today));
        Screens.idle();
        // The database is checked rather than the cell, since that day need not be on screen.
        assertFalse(AppDatabase.getInstance().menstruationDao().hasPeriodOn(late));
    }

    @Test
    public void laterMonthShowsPredictedPeriodAndFertileDays() {
        // predicted is the 22nd of the month two ahead. cycles is the day count to it divided by
        // 28 and rounded up, so start lands 0 to 27 days before today. For example, 80 days gives
        // cycles 3 and start today-4, from which 28-day steps reach predicted exactly.
        LocalDate month = today.plusMonths(2).withDayOfMonth(1);
        LocalDate predicted = month.withDayOfMonth(22);
        int cycles = (Days.daysBetween(today, predicted).getDays() + 27) / 28;
        LocalDate start = predicted.minusDays(28 * cycles);
        // A single-day period is enough to anchor the predictions.
        Screens.recordPeriod(start, start);
        activity = screens.startMain();

        // Two right-arrow clicks, each followed by an idle, show the month two ahead, where
        // predicted falls.
        screens.caldroid().getRightArrowButton().performClick();
        Screens.idle();
        screens.caldroid().getRightArrowButton().performClick();
        Screens.idle();

        assertEquals(color(R.color.primary_light), fill(predicted));
        // Predicted periods are drawn five days long, from predicted through predicted+4.
        assertEquals(color(R.color.primary_light), fill(predicted.plusDays(4)));
        assertEquals(Color.TRANSPARENT, fill(predicted.plusDays(5)));
        // The cycle day counts on from the recorded start, also through predicted periods.
        assertEquals(String.valueOf(28 * cycles + 1), screens.mark(predicted, Screens.CYCLE_DAY).getText().toString());
        // Ovulation is 14 days before the predicted start, fertile days run from 19 to 13 days
        // before it, and the 12th day before is ordinary.
        assertEquals(color(R.color.ovulation_orange), fill(predicted.minusDays(14)));
        assertEquals(color(R.color.fertile_yellow), fill(predicted.minusDays(19)));
        assertEquals(color(R.color.fertile_yellow), fill(predicted.minusDays(13)));
        assertEquals(Color.TRANSPARENT, fill(predicted.minusDays(12)));
    }

    @Test
    public void dayMenuShowsTheDayAndSavesPeriodAndIntimacy() {
        // A period on today-14 puts the next start at today+14, so today is cycle day 15 and the
        // ovulation day, which the menu reports as a high pregnancy chance.
        Screens.recordPeriod(today.minusDays(14), today.minusDays(14));
        activity = screens.startMain();

        Dialog menu = screens.longPress(today);
        assertEquals(DateTimeFormat.forPattern("dd MMM yyyy").print(today), text(menu, R.id.date));
        assertEquals(activity.getString(R.string.calendar_menu_day_of_cycle, 15), text(menu, R.id.cycle_day));
        assertEquals(activity.getString(R.string.calendar_dialog_high_pregnancy), text(menu, R.id.pregnancy_chance));
        assertEquals(activity.getString(R.string.calendar_menu_period_add), text(menu, R.id.periodText));
        click(menu, R.id.period);
        // Choosing an entry closes the menu.
        assertFalse(menu.isShowing());
        assertEquals(color(R.color.period_red), fill(today));

        menu = screens.longPress(today);
        assertEquals(activity.getString(R.string.calendar_menu_period_remove), text(menu, R.id.periodText));
        click(menu, R.id.period);
        // Removing the period restores today's ovulation colour.
        assertEquals(color(R.color.ovulation_orange), fill(today));

        menu = screens.longPress(today);
        assertEquals(activity.getString(R.string.calendar_menu_sex_add), text(menu, R.id.intimacyText));
        click(menu, R.id.intimacy);
        // The intimacy mark is a child of the cell that switches between VISIBLE and GONE.
        assertEquals(View.VISIBLE, screens.mark(today, Screens.INTIMACY).getVisibility());
        menu = screens.longPress(today);
        assertEquals(activity.getString(R.string.calendar_menu_sex_remove), text(menu, R.id.intimacyText));
        click(menu, R.id.intimacy);
        assertEquals(View.GONE, screens.mark(today, Screens.INTIMACY).getVisibility());
    }

    @Test
    public void featuresTurnedOffHideTheirLegendHelpAndMenuEntries() {
        Screens.recordPeriod(today.minusDays(14), today.minusDays(14));
        activity = screens.startMain();
        // Today is the ovulation day, so its orange fill shows that fertility colouring is on
        // before the change.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intimacyLegend).getVisibility());
        assertEquals(color(R.color.ovulation_orange), fill(today));

        // The flags change while tab 3 is shown, and the calendar is checked after returning to
        // tab 0.
        screens.showTab(3);
        SettingsDao settings = AppDatabase.getInstance().settingsDao();
        settings.update(new FeatureItem(CycleEvent.INTIMACY, false));
        settings.update(new FeatureItem(CycleEvent.FERTILITY, false));
        // The event lets the screens on the bus pick up the new flags.
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        screens.showTab(0);

        assertEquals(View.GONE, activity.findViewById(R.id.intimacyLegend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fertilityLegend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ovulationLegend).getVisibility());
        // With fertility off, today loses its ovulation colour.
        assertEquals(Color.TRANSPARENT, fill(today));
        activity.findViewById(R.id.helpButton).performClick();
        Screens.idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.calendar_help_intimacy).getVisibility());
        // Closed before the long-press opens the day menu.
        ShadowDialog.getLatestDialog().dismiss();
        // The day menu hides its intimacy entry too.
        assertEquals(View.GONE, screens.longPress(today).findViewById(R.id.intimacy).getVisibility());
    }

}
