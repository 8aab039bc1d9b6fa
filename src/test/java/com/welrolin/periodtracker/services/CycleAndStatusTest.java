/*
 * Checks CycleCalculator's predictions and how they reach the header and the home-screen widget.
 * UI tests start MainActivity through Screens and close it in tearDown. Widget tests create a
 * Robolectric widget for MyWidgetProvider and read its rendered views. Settings changes go to
 * AppSettings or the settings DAO, then an EventBus settingsChanged event and a looper idle make
 * the header redraw. Expected texts assume a 28-day cycle unless a test sets another length, and
 * every date is relative to today.
 */
package com.welrolin.periodtracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.roomorama.caldroid.CaldroidFragment;
import com.welrolin.periodtracker.MainActivity;
import com.welrolin.periodtracker.MyWidgetProvider;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.Screens;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.db.model.Menstruation;
import com.welrolin.periodtracker.services.CycleCalculator.PeriodType;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.ui.calendar.CalendarFragment;

import java.util.List;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CycleAndStatusTest {
    private final LocalDate today = new LocalDate();
    private final Screens screens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, including those that never started an activity.
        screens.close();
    }

    @Test
    public void tappingADayAndChangingTheCycleUpdateHeaderAndWidgetAtOnce() {
        // The widget exists before the tap, so its id can be read again afterwards to see the
        // refreshed views.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.widget);
        MainActivity activity = screens.startMain();
        assertEquals(app.getString(R.string.status_tap_your_days), header(activity));

        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        for (Fragment tab : main.getChildFragmentManager().getFragments()) {
            if (tab instanceof CalendarFragment) {
                CaldroidFragment caldroid = (CaldroidFragment) tab.getChildFragmentManager().findFragmentById(R.id.calendarContainer);
                // onSelectDate is called directly on the Caldroid listener, with a throwaway view,
                // as a tap on today would call it.
                caldroid.getCaldroidListener().onSelectDate(today.toDate(), new View(activity)); // a tap on today
            }
        }
        Screens.idle();
        // Today is now period day 1. With a 28-day cycle the next start is today+28, and the
        // fertile window begins 19 days before it, at today+9, which the widget shows.
        assertEquals("Period day 1", header(activity));
        assertEquals("Day 1", text(widget(widgetId), R.id.current_status));
        assertEquals("9 days", text(widget(widgetId), R.id.next_status));

        screens.showTab(3);
        ViewGroup cycleSelector = activity.findViewById(ResourceIds.ViewIds.cycleSelector);
        // Moving from 28 to 29 days shifts the window a day later, to today+10.
        cycleSelector.getChildAt(3).performClick(); // plus: 29 days
        Screens.idle();
        assertEquals(29, AppSettings.getInstance().getCycleLength());
        assertEquals("10 days", text(widget(widgetId), R.id.next_status));
    }

    @Test
    public void headerShowsEachStatusAndFollowsLengthAndFeatureChanges() {
        // Period on today-14 to today-11; each header below follows from the next start, which is
        // today-14 plus the cycle length.
        Screens.recordPeriod(today.minusDays(14), today.minusDays(11));
        MainActivity activity = screens.startMain();
        // 28 days: the next start is today+14 and ovulation falls 14 days before it, on today.
        assertEquals("Ovulation", header(activity));
        // 30 days: the next start is today+16 and the fertile window runs from today-3 to today+3,
        // so today is fertile day 4.
        setCycle(30);
        assertEquals("Fertile day 4", header(activity));
        // 35 days: the next start is today+21 and the window opens at today+2.
        setCycle(35);
        assertEquals("2 days until fertile days", header(activity));
        // Without fertility, the header counts to the period itself, 21 days away.
        setFertility(false);
        assertEquals("21 days until next period", header(activity));
        setFertility(true);
        // 18 days puts the next start at today+4, 14 days puts it on today, and 12 days puts it at
        // today-2, two days late.
        setCycle(18);
        assertEquals("4 days until next period", header(activity));
        setCycle(14);
        assertEquals("First day of period", header(activity));
        setCycle(12);
        assertEquals("Period is 2 days late", header(activity));
    }

    @Test
    public void widgetShowsCycleDayCountdownAndCircles() {
        // With no period stored, the widget shows its no-data texts.
        View empty = newWidget();
        assertEquals("No data", text(empty, R.id.current_status));
        assertEquals("-", text(empty, R.id.next_status));

        // Period on today-1 to today: today is cycle day 2, the next start is today+27 and the
        // window opens at today+8. The next status therefore shows the window in yellow; with
        // fertility off, it counts to the period in red instead.
        Screens.recordPeriod(today.minusDays(1), today);
        View onPeriod = newWidget();
        assertEquals("Day 2", text(onPeriod, R.id.current_status));
        assertEquals(R.drawable.circle_red, image(onPeriod, R.id.current_status_image));
        assertEquals("8 days", text(onPeriod, R.id.next_status)); // fertile window before the period
        assertEquals(R.drawable.circle_yellow, image(onPeriod, R.id.next_status_image));
        AppDatabase.getInstance().settingsDao().update(new FeatureItem(CycleEvent.FERTILITY, false));
        View noFertility = newWidget();
        assertEquals("27 days", text(noFertility, R.id.next_status));
        assertEquals(R.drawable.circle_red, image(noFertility, R.id.next_status_image));

        AppDatabase.getInstance().settingsDao().update(new FeatureItem(CycleEvent.FERTILITY, true));
        // clearPeriods removes every day back to today-60, so only the new period remains.
        clearPeriods();
        // Start at today-10: today is day 11, the next start is today+18 and the window runs from
        // today-1 to today+5, so today is yellow and the next event shown is the period.
        Screens.recordPeriod(today.minusDays(10), today.minusDays(7));
        View fertile = newWidget();
        assertEquals("Day 11", text(fertile, R.id.current_status));
        assertEquals(R.drawable.circle_yellow, image(fertile, R.id.current_status_image));
        assertEquals("18 days", text(fertile, R.id.next_status));
        assertEquals(R.drawable.circle_red, image(fertile, R.id.next_status_image));

        // 40 days moves the window to today+11..today+17, leaving today an ordinary green day. 10
        // days makes today the predicted start. 8 days puts that start two days back, shown as
        // Delayed while the cycle day keeps counting.
        AppSettings.getInstance().setCycleLength(40);
        assertEquals(R.drawable.circle_green, image(newWidget(), R.id.current_status_image));
        AppSettings.getInstance().setCycleLength(10);
        assertEquals("Today", text(newWidget(), R.id.next_status));
        AppSettings.getInstance().setCycleLength(8);
        View late = newWidget();
        assertEquals("Delayed", text(late, R.id.next_status));
        assertEquals("Day 11", text(late, R.id.current_status));

        // The widget's root view starts MainActivity when clicked; Robolectric records the intent
        // instead of launching it.
        late.findViewById(R.id.app_widget).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calculatorPredictsPeriodsLatenessAndCycleDays() {
        // With no period stored, the calculator has nothing to project from and returns null or an
        // empty list.
        AppSettings.getInstance().setCycleLength(30);
        AppSettings.getInstance().setMenstruationLength(4);
        CycleCalculator calculator = new CycleCalculator();
        assertNull(calculator.projectedPeriodStart(today));
        assertNull(calculator.getCycleDay(today));
        assertTrue(calculator.getPredictedMenstruations(today, today.plusDays(60)).isEmpty());

        Screens.recordPeriod(today.minusDays(40), today.minusDays(37));
        Screens.recordPeriod(today.minusDays(10), today.minusDays(7));
        // The latest recorded start, today-10, plus 30 gives today+20. Asked from today-20, only
        // the start at today-40 lies on or before that date, so today-10 is projected.
        assertEquals(today.plusDays(20), calculator.projectedPeriodStart(today));
        assertEquals(today.minusDays(10), calculator.projectedPeriodStart(today.minusDays(20)));
        assertEquals(Integer.valueOf(20), calculator.getDaysUntilPeriod(today));
        // Days until the period turn negative once the projected start has passed: 20 - 25 = -5.
        assertEquals(Integer.valueOf(-5), calculator.getDaysUntilPeriod(today.plusDays(25)));

        // A predicted period counts when it overlaps the range: today+20 to today+23 ends on the
        // range start, today+50 follows, and today+80 lies beyond today+79.
        List<Menstruation> predicted = calculator.getPredictedMenstruations(today.plusDays(23), today.plusDays(79));
        assertEquals(2, predicted.size());
        assertEquals(today.plusDays(20), predicted.get(0).getFromDate());
        assertEquals(today.plusDays(23), predicted.get(0).getToDate());
        assertEquals(today.plusDays(50), predicted.get(1).getFromDate());
        // Recorded periods are not returned as predictions, and the first predicted one starts at
        // today+20, after this range.
        assertTrue(calculator.getPredictedMenstruations(today.minusDays(40), today.plusDays(19)).isEmpty());

        // Cycle days count from the latest start on or before the date, with the start as day 1.
        // today is 10 days after today-10, so day 11; today-20 counts from today-40, so day 21;
        // today+25 has no later start, so day 36.
        assertEquals(Integer.valueOf(1), calculator.getCycleDay(today.minusDays(10)));
        assertEquals(Integer.valueOf(11), calculator.getCycleDay(today));
        assertEquals(Integer.valueOf(21), calculator.getCycleDay(today.minusDays(20)));
        assertEquals(Integer.valueOf(36), calculator.getCycleDay(today.plusDays(25))); // late: still counting
        // Before the first recorded period there is no cycle to count in.
        assertNull(calculator.getCycleDay(today.minusDays(41)));
    }

    @Test
    public void calculatorFertileWindowsOvulationAndDayTypes() {
        AppSettings.getInstance().setCycleLength(30);
        AppSettings.getInstance().setMenstruationLength(4);
        Screens.recordPeriod(today.minusDays(40), today.minusDays(37));
        Screens.recordPeriod(today.minusDays(10), today.minusDays(7));
        CycleCalculator calculator = new CycleCalculator();

        // Each window runs from 19 to 13 days before a period start, with ovulation 14 days before
        // it. For the predicted start today+20, that gives today+1 to today+7 and ovulation on
        // today+6.
        List<Pair<LocalDate, LocalDate>> windows = calculator.getFertileWindows(today, today.plusDays(60));
        assertEquals(2, windows.size());
        assertEquals(today.plusDays(1), windows.get(0).first); // predicted start +20: 19 days before
        assertEquals(today.plusDays(7), windows.get(0).second);
        assertEquals(today.plusDays(31), windows.get(1).first);
        // Recorded starts give windows too: today-10 yields today-29 to today-23, with ovulation
        // on today-24.
        List<Pair<LocalDate, LocalDate>> recorded = calculator.getFertileWindows(today.minusDays(30), today.minusDays(15));
        assertEquals(today.minusDays(29), recorded.get(0).first);

        // Ovulation wins over fertile inside a window, and days in a recorded or predicted period
        // are PERIOD. Anything else is HAPPY_DAY, such as today+8 just after the window and
        // today+24 after the four predicted period days.
        assertEquals(PeriodType.OVULATION, calculator.getDayType(today.plusDays(6)));
        assertEquals(PeriodType.OVULATION, calculator.getDayType(today.minusDays(24)));
        assertEquals(PeriodType.FERTILE, calculator.getDayType(today.plusDays(1)));
        assertEquals(PeriodType.FERTILE, calculator.getDayType(today.plusDays(7)));
        assertEquals(PeriodType.HAPPY_DAY, calculator.getDayType(today.plusDays(8)));
        assertEquals(PeriodType.PERIOD, calculator.getDayType(today.minusDays(9)));
        assertEquals(PeriodType.PERIOD, calculator.getDayType(today.plusDays(23)));
        assertEquals(PeriodType.HAPPY_DAY, calculator.getDayType(today.plusDays(24)));
    }

    /**
     * Posting settingsChanged makes the screens on the bus reload, and idling lets them redraw
     * before the header is read.
     */
    private void setCycle(int days) {
        AppSettings.getInstance().setCycleLength(days);
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        Screens.idle();
    }

    private void setFertility(boolean enabled) {
        AppDatabase.getInstance().settingsDao().update(new FeatureItem(CycleEvent.FERTILITY, enabled));
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        Screens.idle();
    }

    private void clearPeriods() {
        // Walks from today-60 through today removing each day; days that are not period days are
        // left alone.
        for (LocalDate day = today.minusDays(60); !day.isAfter(today); day = day.plusDays(1)) {
            AppDatabase.getInstance().menstruationDao().removePeriodDay(day);
        }
    }

    private static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(ResourceIds.ViewIds.headerTitleView)).getText().toString();
    }

    private View newWidget() {
        // A newly created widget is rendered from the current data, so each call shows the state
        // at that moment.
        return widget(shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.widget));
    }

    private View widget(int id) {
        // Returns the widget's current view, which reflects later updates from the provider.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int image(View widget, int id) {
        // Drawables are compared by the resource id Robolectric records when it loads them.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
