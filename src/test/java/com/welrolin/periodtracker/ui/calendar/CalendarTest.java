package com.welrolin.periodtracker.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.welrolin.periodtracker.MainActivity;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.Screens;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.ui.calendar.DayCellAdapter.DayCellView;
import com.welrolin.periodtracker.ui.calendar.notes.NotesFragment;

import hirondelle.date4j.DateTime;

import java.util.Calendar;

import org.joda.time.DateTimeConstants;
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

    private CustomCaldroidFragment caldroid() {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) {
                return (CustomCaldroidFragment) f.getChildFragmentManager().findFragmentById(R.id.calendarContainer);
            }
        }
        throw new AssertionError("no calendar");
    }

    private GridView grid() {
        CustomCaldroidFragment cal = caldroid();
        return cal.getFragments().get(cal.getDateViewPager().getCurrentItem() % 4).getGridView();
    }

    private int position(LocalDate d) {
        int pos = ((CaldroidGridAdapter) grid().getAdapter()).getDatetimeList().indexOf(
                new DateTime(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth(), 0, 0, 0, 0));
        assertTrue("not shown: " + d, pos >= 0);
        return pos;
    }

    private DayCellView cell(LocalDate d) {
        return (DayCellView) grid().getChildAt(position(d) - grid().getFirstVisiblePosition());
    }

    private void tap(LocalDate d) {
        grid().performItemClick(cell(d), position(d), position(d));
        Screens.idle();
    }

    private Dialog longPress(LocalDate d) {
        grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(d), position(d), position(d));
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Screens.idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Switches at once: a smooth scroll never ends under Robolectric, so left pages would stay. */
    private void jumpToTab(int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        Screens.idle();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    @Test
    public void tapMarksAndUnmarksPeriodDaysUpToAMonthAhead() {
        activity = screens.startMain();
        TextView header = activity.findViewById(R.id.headerTitleView);
        String before = header.getText().toString();

        tap(today);
        assertEquals(color(R.color.period_red), cell(today).getFillColor());
        assertEquals("1", cell(today).getCycleDayView().getText().toString());
        assertNotEquals(before, header.getText().toString());
        tap(today);
        assertEquals(Color.TRANSPARENT, cell(today).getFillColor());
        assertEquals(before, header.getText().toString());

        // Two periods merge when the day between them is tapped, and split again when it is untapped.
        tap(today);
        tap(today.plusDays(2));
        assertEquals("1", cell(today.plusDays(2)).getCycleDayView().getText().toString());
        tap(today.plusDays(1));
        assertEquals("3", cell(today.plusDays(2)).getCycleDayView().getText().toString());
        tap(today.plusDays(1));
        assertEquals("1", cell(today.plusDays(2)).getCycleDayView().getText().toString());

        // A day more than a month ahead cannot be marked.
        LocalDate late = today.plusMonths(1).plusDays(1);
        caldroid().getCaldroidListener().onSelectDate(late.toDate(), cell(today));
        Screens.idle();
        assertFalse(AppDatabase.getInstance().menstruationDao().hasPeriodOn(late));
    }

    @Test
    public void laterMonthShowsPredictedPeriodAndFertileDays() {
        LocalDate month = today.plusMonths(2).withDayOfMonth(1);
        LocalDate predicted = month.withDayOfMonth(22);
        int cycles = (Days.daysBetween(today, predicted).getDays() + 27) / 28;
        LocalDate start = predicted.minusDays(28 * cycles);
        Screens.recordPeriod(start, start);
        activity = screens.startMain();

        caldroid().getRightArrowButton().performClick();
        Screens.idle();
        caldroid().getRightArrowButton().performClick();
        Screens.idle();

        assertEquals(color(R.color.primary_light), cell(predicted).getFillColor());
        assertEquals(color(R.color.primary_light), cell(predicted.plusDays(4)).getFillColor());
        assertEquals(Color.TRANSPARENT, cell(predicted.plusDays(5)).getFillColor());
        // The cycle day counts on from the recorded start, also through predicted periods.
        assertEquals(String.valueOf(28 * cycles + 1), cell(predicted).getCycleDayView().getText().toString());
        assertEquals(color(R.color.ovulation_orange), cell(predicted.minusDays(14)).getFillColor());
        assertEquals(color(R.color.fertile_yellow), cell(predicted.minusDays(19)).getFillColor());
        assertEquals(color(R.color.fertile_yellow), cell(predicted.minusDays(13)).getFillColor());
        assertEquals(Color.TRANSPARENT, cell(predicted.minusDays(12)).getFillColor());
    }

    @Test
    public void dayMenuShowsTheDayAndSavesPeriodAndIntimacy() {
        Screens.recordPeriod(today.minusDays(14), today.minusDays(14));
        activity = screens.startMain();

        Dialog menu = longPress(today);
        assertEquals(DateTimeFormat.forPattern("dd MMM yyyy").print(today), text(menu, R.id.date));
        assertEquals(activity.getString(R.string.calendar_menu_day_of_cycle, 15), text(menu, R.id.cycle_day));
        assertEquals(activity.getString(R.string.calendar_dialog_high_pregnancy), text(menu, R.id.pregnancy_chance));
        assertEquals(activity.getString(R.string.calendar_menu_period_add), text(menu, R.id.periodText));
        click(menu, R.id.period);
        assertFalse(menu.isShowing());
        assertEquals(color(R.color.period_red), cell(today).getFillColor());

        menu = longPress(today);
        assertEquals(activity.getString(R.string.calendar_menu_period_remove), text(menu, R.id.periodText));
        click(menu, R.id.period);
        assertEquals(color(R.color.ovulation_orange), cell(today).getFillColor());

        menu = longPress(today);
        assertEquals(activity.getString(R.string.calendar_menu_sex_add), text(menu, R.id.intimacyText));
        click(menu, R.id.intimacy);
        assertEquals(View.VISIBLE, cell(today).getIntimacyMarker().getVisibility());
        menu = longPress(today);
        assertEquals(activity.getString(R.string.calendar_menu_sex_remove), text(menu, R.id.intimacyText));
        click(menu, R.id.intimacy);
        assertEquals(View.GONE, cell(today).getIntimacyMarker().getVisibility());
    }

    @Test
    public void dayMenuNoteOpensTheEditorForThatDay() {
        activity = screens.startMain();
        LocalDate day = today.plusDays(3);

        Dialog menu = longPress(day);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.simple_date).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.detailed_date).getVisibility());
        assertEquals(activity.getString(R.string.calendar_menu_note_add), text(menu, R.id.noteText));
        click(menu, R.id.note);
        Fragment notes = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(notes instanceof NotesFragment);
        ((TextView) notes.requireView().findViewById(R.id.notesTextView)).setText("cramps");
        notes.requireView().findViewById(R.id.doneButton).performClick();
        Screens.idle();

        assertEquals("cramps", AppDatabase.getInstance().noteDao().getNotes(day, day).get(0).getText());
        assertEquals(View.VISIBLE, cell(day).getNoteMarker().getVisibility());
        assertEquals(activity.getString(R.string.calendar_menu_note_edit), text(longPress(day), R.id.noteText));
    }

    @Test
    public void featuresTurnedOffHideTheirLegendHelpAndMenuEntries() {
        Screens.recordPeriod(today.minusDays(14), today.minusDays(14));
        activity = screens.startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intimacyLegend).getVisibility());
        assertEquals(color(R.color.ovulation_orange), cell(today).getFillColor());

        jumpToTab(3);
        SettingsDao settings = AppDatabase.getInstance().settingsDao();
        settings.update(new FeatureItem(CycleEvent.INTIMACY, false));
        settings.update(new FeatureItem(CycleEvent.FERTILITY, false));
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        jumpToTab(0);

        assertEquals(View.GONE, activity.findViewById(R.id.intimacyLegend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fertilityLegend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ovulationLegend).getVisibility());
        assertEquals(Color.TRANSPARENT, cell(today).getFillColor());
        activity.findViewById(R.id.helpButton).performClick();
        Screens.idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.calendar_help_intimacy).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, longPress(today).findViewById(R.id.intimacy).getVisibility());
    }

    @Test
    public void weekStartsOnTheChosenDay() {
        AppSettings.getInstance().setFirstDayOfWeek(Calendar.SATURDAY);
        activity = screens.startMain();
        DateTime first = ((CaldroidGridAdapter) grid().getAdapter()).getDatetimeList().get(0);
        assertEquals(DateTimeConstants.SATURDAY,
                new LocalDate(first.getYear(), first.getMonth(), first.getDay()).getDayOfWeek());
    }
}
