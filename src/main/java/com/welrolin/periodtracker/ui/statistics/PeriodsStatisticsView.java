/*
 * Shows a combined chart of recent periods: one bar per record for cycle length and a line for
 * period length, plus average cycle and average period values. The constructor inflates the
 * layout, sets labels and colors, and configures the axes and chart; outside edit mode it then
 * calls refreshChart. While the view is attached, onEvent calls refreshChart again on period or
 * settings change events. refreshChart loads records through findLatest and chooses between the
 * chart and a no-data panel. It hands the records to setChartData, which sorts them by start date
 * and derives each length.
 */
package com.welrolin.periodtracker.ui.statistics;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.Menstruation;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class PeriodsStatisticsView extends FrameLayout
        implements EventListener {
    public static final Companion Companion = new Companion();
    /**
     * Formats each record's start date as its short month name for the x axis label.
     */
    private final DateTimeFormatter monthFormatter = DateTimeFormat
            .forPattern("MMM");
    /**
     * Map from view id to view, used by _$_findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Passed to findLatest as its argument and used as the fixed number of x axis positions.
     */
    private static int monthCount = 9;

    public PeriodsStatisticsView(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this frame, so the chart and the panels are children that are
        // looked up by id afterwards.
        LayoutInflater.from(context)
                .inflate(R.layout.periods_statistics_view, this, true);

        updateLabels();
        setupChart();
        // Edit mode skips the database access in refreshChart.
        if (!isInEditMode()) {
            refreshChart();
        }
    }

    /**
     * Reloads the records and rebuilds the chart and both averages. It returns early when the
     * averages table is not in the layout.
     */
    private final void refreshChart() {
        if (_$_findCachedViewById(
                ResourceIds.ViewIds.avgDataView) == null)
            return;

        List recentMenstruations = AppDatabase.getInstance()
                .menstruationDao().findLatest(monthCount);

        // With no records, the chart and the averages table are hidden and the no-data panel is
        // shown; otherwise the reverse happens.
        if (recentMenstruations.isEmpty()) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.noDataView);
            linearLayout.setVisibility(VISIBLE);
            CombinedChart chart =
                    (CombinedChart) _$_findCachedViewById(
                            ResourceIds.ViewIds.periodsChart);
            chart.setVisibility(GONE);
            TableLayout table = (TableLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.avgDataView);
            table.setVisibility(GONE);
        } else {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.noDataView);
            linearLayout.setVisibility(GONE);
            CombinedChart chart = (CombinedChart) _$_findCachedViewById(
                    ResourceIds.ViewIds.periodsChart);
            chart.setVisibility(VISIBLE);
            TableLayout table = (TableLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.avgDataView);
            table.setVisibility(VISIBLE);

            // The chart receives the records as loaded, because setChartData does its own sort.
            setChartData(recentMenstruations);

            TextView valueView = (TextView) _$_findCachedViewById(
                    ResourceIds.ViewIds.chartLeftValueView);
            // findLatest gives newest first; the cycle average needs the oldest first.
            valueView.setText(StatisticsCalculator.INSTANCE
                    .formatApprox((Number) StatisticsCalculator
                            .INSTANCE.averageCycleLength(CollectionsKt.sortedWith(recentMenstruations,
                                    new MenstruationDateComparator()))));
            valueView = (TextView) _$_findCachedViewById(
                    ResourceIds.ViewIds.chartRightValueView);
            // The period average is computed from the list as loaded, not from the sorted copy.
            valueView.setText(StatisticsCalculator.INSTANCE
                    .formatApprox((Number) StatisticsCalculator
                            .INSTANCE.averagePeriodLength(recentMenstruations)));
        }
    }

    /**
     * Sets up both axes, then turns off clicks and scaling, clears the description and sets the
     * hint shown when there is no data.
     */
    private final void setupChart() {
        setupXAxis();
        setupYAxis();

        CombinedChart chart = (CombinedChart) _$_findCachedViewById(
                ResourceIds.ViewIds.periodsChart);
        chart.setClickable(false);

        chart = (CombinedChart) _$_findCachedViewById(ResourceIds.ViewIds.periodsChart);
        chart.setScaleEnabled(false);
        chart = (CombinedChart) _$_findCachedViewById(ResourceIds.ViewIds.periodsChart);
        chart.setDescription("");
        chart = (CombinedChart) _$_findCachedViewById(ResourceIds.ViewIds.periodsChart);
        chart.setNoDataTextDescription(
                "To get chart, please add period on calendar");
    }

    /**
     * Uses only the left axis, hidden except for its zero line, with a minimum of 0; the -1
     * padding points of the period line fall below it. The right axis is turned off.
     */
    private final void setupYAxis() {
        CombinedChart chart = (CombinedChart) _$_findCachedViewById(
                ResourceIds.ViewIds.periodsChart);
        YAxis yAxis = (YAxis) chart.getAxisLeft();
        yAxis.setDrawZeroLine(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);

        yAxis.setAxisMinValue(0.0F);
        chart = (CombinedChart) _$_findCachedViewById(
                ResourceIds.ViewIds.periodsChart);
        yAxis = chart.getAxisRight();
        yAxis.setEnabled(false);
    }

    /**
     * Places the x axis at the bottom with black size 8 labels and no axis or grid lines.
     */
    private final void setupXAxis() {
        CombinedChart chart = (CombinedChart) _$_findCachedViewById(
                ResourceIds.ViewIds.periodsChart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(8.0F);
    }

    /**
     * The left value view later receives the average cycle and the right one the average period;
     * both values use the period color.
     */
    public final void updateLabels() {
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartLeftLabelView)).setText(R.string.chart_period_cycle_lable);
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartRightLabelView)).setText(R.string.chart_period_period_label);
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartLeftValueView)).setTextColor(ContextCompat.getColor(this.getContext(), R.color.chart_period_color));
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartRightValueView)).setTextColor(ContextCompat.getColor(this.getContext(), R.color.chart_period_color));
    }

    /**
     * Records are sorted by start date ascending before plotting, so the order returned by
     * findLatest does not matter.
     */
    private final void setChartData(List recentMenstruations) {
        // After sorting, offset is both the x index and the index of the current record, so offset
        // + 1 is its successor in start date order.
        List sortedMenstruations = CollectionsKt.sortedWith(recentMenstruations,
                new MenstruationDateComparator());

        ArrayList cycleEntries = new ArrayList();
        ArrayList periodEntries = new ArrayList();
        ArrayList labels = new ArrayList();
        int offset = 0;
        Iterator iterator = sortedMenstruations.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            Menstruation bleeding = (Menstruation) item;
            Integer cycleLength = null;
            // Every record except the last gets a cycle measured from its own start to the next
            // record's start.
            if (offset < sortedMenstruations.size() - 1) {
                Menstruation nextMenstruation =
                        (Menstruation) sortedMenstruations.get(offset + 1);
                cycleLength = getCycleLength(bleeding, nextMenstruation);
            }

            int periodLength = getPeriodLength(bleeding);
            // The latest cycle is still running: count the days up to today
            if (cycleLength == null) {
                // Example: if the last record started ten days ago, daysBetween gives 10 and the
                // bar shows 11; a start of today or later gives 0.
                LocalDate today = new LocalDate();
                LocalDate fromDate = bleeding.getFromDate();
                if (fromDate.isBefore((ReadablePartial) today)) {
                    Days days =
                            Days.daysBetween(bleeding.getFromDate(), new LocalDate());
                    cycleLength = days.getDays() + 1;
                } else {
                    cycleLength = 0;
                }
            }

            // Both entries share the x index offset, and one label is added per record, so label i
            // names the month of bar i and point i.
            periodEntries.add(new Entry((float) periodLength, offset));
            cycleEntries.add(new BarEntry((float) cycleLength.intValue(), offset));
            labels.add(monthFormatter.print(bleeding.getFromDate()));
            ++offset;
        }

        // Padding extends only the period line and the labels; the bar set keeps one entry per
        // record. Example: five records give hidden points at x 5 to 8.
        int maxCount = monthCount;

        // Hidden points keep the x axis at monthCount entries
        while (offset < maxCount) {
            periodEntries.add(new Entry(-1F, offset));
            labels.add("");
            ++offset;
        }

        // Line data set for period lengths, named by the app_period string. Calling setColors with
        // a Context resolves the color resource ids into colors.
        LineDataSet periodDataSet = new LineDataSet((List) periodEntries,
                this.getContext().getString(R.string.app_period));
        periodDataSet.setCircleColor(ContextCompat.getColor(this.getContext(),
                R.color.chart_period_color));
        periodDataSet.setCircleColorHole(ContextCompat.getColor(this.getContext(),
                R.color.chart_period_color));
        periodDataSet.setColors(new int[]{R.color.chart_period_color},
                this.getContext());
        periodDataSet.setCircleRadius(3.0F);
        periodDataSet.setDrawCubic(true);
        periodDataSet.setValueFormatter((ValueFormatter) (new IntegerValueFormatter()));
        // The per-entry text colors are built in the same order as periodEntries, so the labels of
        // padding points are hidden.
        periodDataSet.setValueTextColors((List) this.buildLineTextColors((ArrayList) periodEntries));
        periodDataSet.setDrawHighlightIndicators(false);
        periodDataSet.setValueTextSize(14);
        periodDataSet.setLineWidth(2.0F);
        LineData lineData = new LineData(labels, (ILineDataSet) periodDataSet);

        BarDataSet cycleDataSet = new BarDataSet((List) cycleEntries,
                this.getContext().getString(R.string.chart_legend_cycle));
        cycleDataSet.setColors(new int[]{R.color.chart_cycle_color},
                this.getContext());
        cycleDataSet.setValueFormatter((ValueFormatter) (new IntegerValueFormatter()));
        // A cycle of 0, from a latest record that starts today or later, gets a transparent label
        // through buildBarTextColors.
        cycleDataSet.setValueTextColors((List) this.buildBarTextColors((ArrayList) cycleEntries));

        cycleDataSet.setValueTextSize(14);
        cycleDataSet.setHighlightEnabled(false);
        BarData barData = new BarData(labels, (IBarDataSet) cycleDataSet);
        // CombinedData, BarData and LineData all take the same labels list, which keeps bars,
        // points and month names at the same x index.
        CombinedData combinedData = new CombinedData(labels);
        combinedData.setData(barData);
        combinedData.setData(lineData);

        CombinedChart chart =
                (CombinedChart) _$_findCachedViewById(ResourceIds.ViewIds.periodsChart);
        // setData followed by invalidate redraws the chart with the new combined data.
        chart.setData(combinedData);

        chart = (CombinedChart) _$_findCachedViewById(ResourceIds.ViewIds.periodsChart);
        chart.invalidate();
    }

    // Values near zero get a transparent label so padding points stay invisible
    private final List buildLineTextColors(ArrayList entries) {
        ArrayList colors = new ArrayList();
        Iterator iterator = ((Iterable) entries).iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            if (entry.getVal() < 0.001F) {
                // A transparent label hides the -1 padding points and zero values.
                colors.add(Color.TRANSPARENT);
            } else {
                colors.add(Color.BLACK);
            }
        }

        // Holds one color per entry in entry order, so each color lines up with its entry.
        return colors;
    }

    /**
     * Applies the same 0.001 threshold to bar entries: a cycle of 0 gets a transparent label and
     * any positive cycle a black one.
     */
    private final List buildBarTextColors(ArrayList entries) {
        ArrayList colors = new ArrayList();
        Iterator iterator = ((Iterable) entries).iterator();

        while (iterator.hasNext()) {
            BarEntry entry = (BarEntry) iterator.next();
            if (entry.getVal() < 0.001F) {
                colors.add(Color.TRANSPARENT);
            } else {
                colors.add(Color.BLACK);
            }
        }

        return colors;
    }

    /**
     * Counts both ends: a period ending four days after it starts has daysBetween 4 and returns 5,
     * and a single-day period returns 1.
     */
    private final int getPeriodLength(Menstruation bleeding) {
        Days days = Days.daysBetween(bleeding.getFromDate(),
                bleeding.getToDate());
        return days.getDays() + 1;
    }

    /**
     * Returns the days from one start to the next, without the extra day that period lengths add;
     * starts 28 days apart give 28. A null successor returns null.
     */
    private final Integer getCycleLength(Menstruation currentMenstruation,
                                         Menstruation nextMenstruation) {
        if (nextMenstruation == null) {
            return null;
        } else {
            Days days = Days.daysBetween(currentMenstruation.getFromDate(),
                    nextMenstruation.getFromDate());
            return days.getDays();
        }
    }

    /**
     * Any registered event rebuilds the whole chart.
     */
    @Override
    public void onEvent(String event) {
        refreshChart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for period and settings changes only while attached; onDetachedFromWindow
        // unregisters the view.
        EventBus.INSTANCE.register(this,
                EventSource.INSTANCE.periodsChanged(), EventSource.INSTANCE.settingsChanged());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.INSTANCE.unregister(this);
    }

    public static final class Companion {

        private Companion() {
        }

    }

    /**
     * Finds a view once and caches it; an id that is not found is stored as null and searched
     * again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
