/*
 * Robolectric tests of the statistics tab: the periods card, the intimacy card, the period history
 * card and the calendar button. Data is either stored before the screen opens, through
 * Screens.recordPeriod, or added while the tab is showing, through CalendarDayModel, which posts
 * events that the cards react to after the looper idles. The assertions read chart data sets,
 * x-axis labels and the text of each card's summary value views. The values helper flattens a data
 * set into its y-values and labels builds the expected nine-slot month labels.
 */
package com.welrolin.periodtracker.ui.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.welrolin.periodtracker.MainActivity;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.Screens;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.ui.calendar.CalendarDayModel;
import com.welrolin.periodtracker.ui.statistics.history.PeriodHistoryCanvasView;
import com.welrolin.periodtracker.ui.statistics.history.PeriodHistoryYearsView;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Screens screens = new Screens();
    /**
     * Both dates are fixed when the test object is built. month is the first day of the current
     * month and is the base for the intimacy month arithmetic.
     */
    private final LocalDate today = new LocalDate();
    private final LocalDate month = today.withDayOfMonth(1);
    /**
     * Set by openStatistics; card() and the other lookups read it, so it has to be called first.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Tab index 2 is the statistics tab.
     */
    private void openStatistics() {
        activity = screens.startMain();
        screens.showTab(2);
    }

    /** The cards in statistics_fragment's list: periods, intimacy, history. */
    private View card(int index) {
        return ((ViewGroup) activity.findViewById(R.id.statisticsList)).getChildAt(index);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns the y-values in entry order and also asserts that each entry's x index equals its
     * position, so a skipped or reordered slot fails here.
     */
    private static float[] values(IDataSet<? extends Entry> set) {
        float[] values = new float[set.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            assertEquals(i, set.getEntryForIndex(i).getXIndex());
            values[i] = set.getEntryForIndex(i).getVal();
        }
        return values;
    }

    /**
     * Month abbreviations padded with empty strings to the chart's nine slots; for example, three
     * dates give three names followed by six blanks.
     */
    private static List<String> labels(LocalDate... dates) {
        List<String> labels = new ArrayList<>();
        for (LocalDate date : dates) labels.add(date.toString("MMM"));
        while (labels.size() < 9) labels.add("");
        return labels;
    }

    @Test
    public void periodsCardChartsCycleAndPeriodLengthsOldestFirstWithTheRunningCycle() {
        openStatistics();
        View card = card(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.noDataView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.periodsChart).getVisibility());

        // Recorded while the tab is shown: each day posts the periods event, the card refreshes.
        CalendarDayModel calendar = new CalendarDayModel();
        // The starts are 61, 33 and 3 days ago, so the gaps between them are 28 and 30 days. The
        // running cycle began 3 days ago, which makes today its day 4.
        LocalDate[] starts = {today.minusDays(61), today.minusDays(33), today.minusDays(3)};
        int[] lengths = {5, 4, 3};
        for (int i = 0; i < 3; i++) {
            for (int d = 0; d < lengths[i]; d++) calendar.addPeriod(starts[i].plusDays(d));
        }
        Screens.idle();

        assertEquals(View.GONE, card.findViewById(R.id.noDataView).getVisibility());
        CombinedChart chart = card.findViewById(R.id.periodsChart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        CombinedData data = chart.getData();
        // Cycles 28 and 30; the running one counts today as its 4th day.
        assertArrayEquals(new float[]{28, 30, 4}, values(data.getBarData().getDataSetByIndex(0)), 0f);
        // The line set always has nine slots, and slots with no period hold -1.
        assertArrayEquals(new float[]{5, 4, 3, -1, -1, -1, -1, -1, -1},
                values(data.getLineData().getDataSetByIndex(0)), 0f);
        assertEquals(labels(starts), data.getXVals());
        // The cycle average is taken over the finished cycles only: (28 + 30) / 2 = 29, whereas
        // counting the running 4 would give about 21. Period lengths 5, 4 and 3 average 4.
        assertEquals("\u2248 29", text(card, R.id.chartLeftValueView));
        assertEquals("\u2248 4", text(card, R.id.chartRightValueView));
    }

    @Test
    public void periodsCardKeepsTheLatestNinePeriodsAndAveragesOnlyThose() {
        // Ten periods 30 days apart, each 2 days long, the last one started 5 days ago.
        for (int i = 9; i >= 0; i--) {
            // The i = 9 period starts 275 days ago and the i = 0 period starts 5 days ago.
            Screens.recordPeriod(today.minusDays(5 + 30 * i), today.minusDays(4 + 30 * i));
        }
        // Adds a one-day period 265 days ago, 10 days after the oldest start, for eleven periods
        // in all.
        Screens.recordPeriod(today.minusDays(5 + 30 * 9 - 10), today.minusDays(5 + 30 * 9 - 10));
        openStatistics();
        View card = card(0);
        CombinedData data = ((CombinedChart) card.findViewById(R.id.periodsChart)).getData();
        // The oldest period and the 1-day one after it fall out; eight gaps of 30 days remain.
        assertArrayEquals(new float[]{30, 30, 30, 30, 30, 30, 30, 30, 6},
                values(data.getBarData().getDataSetByIndex(0)), 0f);
        assertArrayEquals(new float[]{2, 2, 2, 2, 2, 2, 2, 2, 2},
                values(data.getLineData().getDataSetByIndex(0)), 0f);
        assertEquals("\u2248 30", text(card, R.id.chartLeftValueView));
        assertEquals("\u2248 2", text(card, R.id.chartRightValueView));
    }

    @Test
    public void intimacyCardCountsMonthsFromTheFirstNonEmptyOneAndFollowsTheFeature() {
        // Card 1 stays visible while the intimacy feature is on, showing its no-data view until
        // entries exist.
        openStatistics();
        View card = card(1);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.noIntimacyDataView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.intimacyChartView).getVisibility());

        CalendarDayModel calendar = new CalendarDayModel();
        calendar.setIntimacy(month.minusMonths(9).plusDays(4), true); // outside the nine months
        for (int d = 1; d <= 3; d++) calendar.setIntimacy(month.minusMonths(5).withDayOfMonth(d), true);
        // The first day of month-3 minus one day is the last day of month-4, which gives month-4 a
        // count of 1.
        calendar.setIntimacy(month.minusMonths(3).minusDays(1), true); // last day of month -4
        calendar.setIntimacy(month, true);
        Screens.idle();

        assertEquals(View.GONE, card.findViewById(R.id.noIntimacyDataView).getVisibility());
        LineChart chart = card.findViewById(R.id.intimacyChartView);
        assertEquals(View.VISIBLE, chart.getVisibility());
        LineData data = chart.getData();
        // The months run from month-5, the first month with entries inside the window, to the
        // current month: 3, 1, 0, 0, 0, 1.
        assertArrayEquals(new float[]{3, 1, 0, 0, 0, 1}, values(data.getDataSetByIndex(0)), 0f);
        assertEquals(labels(month.minusMonths(5), month.minusMonths(4), month.minusMonths(3),
                month.minusMonths(2), month.minusMonths(1), month), data.getXVals());
        // The left value is the total count: 3 + 1 + 1 = 5. The entry from nine months back is not
        // counted.
        assertEquals("5", text(card, R.id.chartLeftValueView));
        // 5 entries over the 3 months that have any: 1.67 rounds to 2.
        assertEquals("\u2248 2", text(card, R.id.chartRightValueView));

        // Turning the feature off and posting settingsChanged hides the whole card.
        AppDatabase.getInstance().settingsDao().update(new FeatureItem(CycleEvent.INTIMACY, false));
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        Screens.idle();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void historyOffersTheYearsWithPeriodsAndMarksTheDaysOfTheChosenOne() {
        int year = today.getYear();
        openStatistics();
        View card = card(2);
        assertEquals(View.VISIBLE, card.findViewById(R.id.noDataView).getVisibility());
        // The history card shows only its no-data view until some period exists.
        assertEquals(View.GONE, card.findViewById(R.id.historyViewContainer).getVisibility());

        CalendarDayModel calendar = new CalendarDayModel();
        // Newest day first: the year first offered is selected and stays so while others are added.
        for (LocalDate d = new LocalDate(year, 1, 2); d.isAfter(new LocalDate(year - 1, 12, 29)); d = d.minusDays(1)) {
            calendar.addPeriod(d);
        }
        // Adds March 30 to April 2 three years back in ascending order, so the listed years skip
        // year-2.
        for (LocalDate d = new LocalDate(year - 3, 3, 30); d.isBefore(new LocalDate(year - 3, 4, 3)); d = d.plusDays(1)) {
            calendar.addPeriod(d);
        }
        Screens.idle();

        assertEquals(View.GONE, card.findViewById(R.id.noDataView).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.historyViewContainer).getVisibility());
        PeriodHistoryYearsView years = card.findViewById(R.id.historyYearSelectorView);
        PeriodHistoryCanvasView canvas = card.findViewById(R.id.historyView);
        // Years are listed in ascending order with no entry for years that have no periods.
        assertEquals(Arrays.asList(year - 3, year - 1, year), years.getYears());
        assertEquals(year, years.getSelectedYear());
        assertEquals(year, canvas.getYear());
        // isPeriodDay takes a month number and a day of the month.
        assertTrue(canvas.isPeriodDay(1, 1) && canvas.isPeriodDay(1, 2));
        assertFalse(canvas.isPeriodDay(1, 3) || canvas.isPeriodDay(12, 31));

        // The "<" button steps back one listed year; the canvas follows.
        ((ViewGroup) years).getChildAt(0).performClick();
        Screens.idle();
        assertEquals(year - 1, canvas.getYear());
        assertTrue(canvas.isPeriodDay(12, 30) && canvas.isPeriodDay(12, 31));
        assertFalse(canvas.isPeriodDay(12, 29) || canvas.isPeriodDay(1, 1));
        ((ViewGroup) years).getChildAt(0).performClick();
        Screens.idle();
        assertEquals(year - 3, canvas.getYear());
        assertTrue(canvas.isPeriodDay(3, 30) && canvas.isPeriodDay(3, 31) && canvas.isPeriodDay(4, 2));
        assertFalse(canvas.isPeriodDay(4, 3) || canvas.isPeriodDay(3, 29));
    }

    /**
     * The calendar button stays visible until both periods and intimacy exist, reappears when
     * either is gone, and switches the pager to tab 0 when clicked.
     */
    @Test
    public void calendarButtonShowsUntilPeriodsAndIntimacyExistAndOpensTheCalendar() {
        openStatistics();
        View fab = activity.findViewById(R.id.calendarFab);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, fab.getVisibility());

        CalendarDayModel calendar = new CalendarDayModel();
        calendar.setIntimacy(today, true);
        Screens.idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        calendar.addPeriod(today.minusDays(2));
        Screens.idle();
        assertEquals(View.GONE, fab.getVisibility());
        calendar.setIntimacy(today, false);
        Screens.idle();
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        Screens.idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
