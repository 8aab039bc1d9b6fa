/*
 * Shows a line chart of monthly intimacy record counts over a window of monthCount months, with a
 * total and an average value above it. The constructor inflates the layout, sets the label texts
 * and colors, and configures the axes and chart; outside edit mode it then fills the chart once.
 * refreshChart is the update path used by both the constructor and onEvent. It takes the month map
 * from buildIntimacyData and uses the total to choose between the chart and a no-data panel. It
 * then passes the map to setChartData, which builds a real data set and a padding data set. While
 * the view is attached, info and settings change events rerun refreshChart.
 */
package com.welrolin.periodtracker.ui.statistics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.InfoDao;
import com.welrolin.periodtracker.db.model.info.InfoType;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class IntimaciesStatisticsView extends FrameLayout
        implements EventListener {

    /**
     * Length of the chart window in months: buildIntimacyData goes back monthCount - 1 months from
     * the current one, and createPaddingDataSet pads the x axis up to this many positions. It is
     * static and not final, so a change affects every instance.
     */
    private static int monthCount = 9;

    public static final Companion Companion = new Companion();
    /**
     * Turns a month start date into its abbreviated month name for an x axis label, using the
     * default locale.
     */
    private final DateTimeFormatter monthFormatter =
            DateTimeFormat.forPattern("MMM");
    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap viewCache;

    public IntimaciesStatisticsView(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot true, so the layout's views become children of this frame and
        // every later id lookup finds them here.
        LayoutInflater.from(context).inflate(
                R.layout.intimacy_statistics_view, this, true);

        // Labels and axes are set before the first refresh; in edit mode the refresh is skipped,
        // so design tools do not query the database.
        updateLabels();
        setupChart();
        if (!isInEditMode())
            refreshChart();
    }

    /**
     * Sets the left label to the total text and the right label to the average text, and gives
     * both value views the intimacy color.
     */
    public final void updateLabels() {
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartLeftLabelView))
                .setText(R.string.chart_intimacy_total_label);
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartRightLabelView))
                .setText(R.string.chart_intimacy_avg_label);
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartLeftValueView))
                .setTextColor(ContextCompat.getColor(getContext(),
                        R.color.chart_intimacy_color));
        ((TextView) _$_findCachedViewById(
                ResourceIds.ViewIds.chartRightValueView))
                .setTextColor(ContextCompat.getColor(getContext(),
                        R.color.chart_intimacy_color));
    }

    /**
     * Rebuilds the chart and the two summary values from the database. Only the chart view is
     * checked for null; when the layout lacks it, the method returns before querying.
     */
    private final void refreshChart() {
        LineChart chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        if (chart == null)
            return;

        // Both summary numbers come from the same month map that the chart plots, so they cover
        // the same window.
        SortedMap<LocalDate, Integer> data = buildIntimacyData();
        int total = StatisticsCalculator.INSTANCE.sumValues(data);
        int avg = StatisticsCalculator.INSTANCE.averageNonZeroValue(data);
        // A total of 0 shows the no-data panel in place of the table and chart. When every month
        // counts 0, buildIntimacyData returns an empty map.
        if (total == 0) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.noIntimacyDataView);
            linearLayout.setVisibility(VISIBLE);
            TableLayout tableLayout = (TableLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.avgDataView);
            tableLayout.setVisibility(GONE);
            LineChart lineChart = (LineChart) _$_findCachedViewById(
                    ResourceIds.ViewIds.intimacyChartView);
            lineChart.setVisibility(GONE);
        } else {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.noIntimacyDataView);
            linearLayout.setVisibility(GONE);
            TableLayout tableLayout = (TableLayout) _$_findCachedViewById(
                    ResourceIds.ViewIds.avgDataView);
            tableLayout.setVisibility(VISIBLE);
            LineChart chart2 = (LineChart) _$_findCachedViewById(
                    ResourceIds.ViewIds.intimacyChartView);
            chart2.setVisibility(VISIBLE);

            // The chart is filled before the numbers are written; setChartData also pads the axis,
            // so a short map still spans monthCount positions.
            setChartData(data);

            TextView totalView = (TextView) _$_findCachedViewById(
                    ResourceIds.ViewIds.chartLeftValueView);
            // The total is formatted with "%d" under the default locale, while the average goes
            // through StatisticsCalculator.formatApprox.
            Object[] args = new Object[]{Integer.valueOf(total)};
            String format = String.format("%d", Arrays.copyOf(args, args.length));
            totalView.setText(format);

            TextView averageView = (TextView) _$_findCachedViewById(
                    ResourceIds.ViewIds.chartRightValueView);
            averageView.setText(StatisticsCalculator
                    .INSTANCE.formatApprox(avg));
        }
    }

    /**
     * Counts SEX info records per calendar month across the window. Each count is keyed by the
     * month's first day, and the TreeMap keeps the months in date order.
     */
    private final SortedMap<LocalDate, Integer>
    buildIntimacyData() {
        // With monthCount 9, from is the first day of the month eight months back and to is the
        // first day of next month, so the loop below runs nine times, once per month.
        LocalDate firstDate = new LocalDate().dayOfMonth().withMinimumValue();
        LocalDate from = firstDate.minusMonths(monthCount - 1);
        LocalDate to = new LocalDate().dayOfMonth().withMaximumValue()
                .plusDays(1);
        TreeMap<LocalDate, Integer> result = new TreeMap<>();

        InfoDao infoDao = AppDatabase.getInstance().infoDao();
        // Leading months without any record are left out of the chart
        boolean empty = true;
        // Each pass asks the DAO for the count between one month start and the next, then moves
        // from forward by one month.
        while (from.isBefore(to)) {
            LocalDate next = from.plusMonths(1);
            int count = infoDao.count(InfoType.SEX, from, next);
            // Once a non-zero month is seen, the flag stays false, so later zero months are kept.
            // Example: counts 0, 0, 3, 0, 2, 1, 0, 4, 0 give a map of seven entries starting at
            // the third month.
            if (count != 0)
                empty = false;
            if (false == empty) {
                result.put(from, Integer.valueOf(count));
            }
            from = next;
        }
        return result;
    }

    /**
     * Puts the plotted set and the padding set into one LineData with a single shared label list.
     * createDataSet must run first: it adds one label per month, and its entry count is the x
     * index where padding starts, which keeps label i aligned with x index i.
     */
    private final void setChartData(SortedMap<LocalDate, Integer> data) {
        ArrayList<String> labels = new ArrayList<>();
        LineDataSet dataSet = createDataSet(labels, data);

        LineDataSet paddingDataSet =
                createPaddingDataSet(labels, dataSet.getEntryCount());
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        dataSets.add(paddingDataSet);

        // IntegerValueFormatter is set on the whole LineData, so it applies to both sets; only the
        // real set draws its values.
        LineData lineData = new LineData(labels, dataSets);
        lineData.setValueFormatter(new IntegerValueFormatter());

        LineChart chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        // invalidate redraws the chart with the new data.
        chart.setData(lineData);
        LineChart chart2 = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        chart2.invalidate();
    }

    /**
     * Turns the month map into entries with x indices 0, 1, 2 and so on in date order. For each
     * entry it appends the matching month label to the shared labels list.
     */
    private final LineDataSet createDataSet(ArrayList<String> labels,
                                            SortedMap<LocalDate, Integer> data) {
        ArrayList<Entry> intimacyEntries = new ArrayList<>();

        int offset = 0;
        Set<Map.Entry<LocalDate, Integer>> set = data.entrySet();
        for (Map.Entry<LocalDate, Integer> entry : set) {
            LocalDate date = entry.getKey();
            int value = entry.getValue().intValue();

            // In the Entry(value, xIndex) form, the count is the y value and offset is the x
            // position.
            intimacyEntries.add(new Entry(value, offset));
            labels.add(monthFormatter.print(date));

            offset++;
        }

        // The set label is left empty because setupChart disables the legend.
        LineDataSet dataSet = new LineDataSet(intimacyEntries, "");
        styleDataSet(dataSet, true, true);
        return dataSet;
    }

    // Fills the remaining months with hidden points so the x axis always spans monthCount months
    private final LineDataSet createPaddingDataSet(ArrayList<String> labels,
                                                   int startOffset) {
        ArrayList<Entry> paddingEntries = new ArrayList<>();
        int offset = startOffset;

        // Example: seven data months give startOffset 7, so two empty labels and two points at x 7
        // and 8 are added; when the data already fills monthCount months, nothing is added. The -1
        // value lies below the 0 minimum set in setupYAxis.
        while (offset < monthCount) {
            labels.add("");
            paddingEntries.add(new Entry(-1f, offset));
            offset++;
        }

        LineDataSet dataSet = new LineDataSet(paddingEntries, "");
        // Values and circles are off for the padding, so its points show no markers or numbers.
        styleDataSet(dataSet, false, false);
        return dataSet;
    }

    /**
     * Applies the shared intimacy style: a filled cubic line, size 14 value text and radius 4
     * circles, all in the intimacy colors. The two flags decide, per set, whether values and
     * circles are drawn.
     */
    private final void styleDataSet(LineDataSet dataSet, boolean showValues,
                                    boolean drawCircles) {
        Context context = getContext();
        Resources res = context.getResources();

        dataSet.setDrawFilled(true);
        dataSet.setDrawCubic(true);
        dataSet.setValueTextSize(14);
        dataSet.setCircleRadius(4);
        dataSet.setCircleColor(res
                .getColor(R.color.chart_intimacy_color));
        dataSet.setCircleColorHole(res
                .getColor(R.color.chart_intimacy_color));
        dataSet.setFillColor(res
                .getColor(R.color.chart_intimacy_color_fill));
        dataSet.setColor(res.getColor(R.color.chart_intimacy_color));
        dataSet.setDrawCircles(drawCircles);
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setDrawValues(showValues);
    }

    /**
     * Runs once at construction. It sets up both axes, turns off pinch scaling and clicks, clears
     * the description, sets the no-data hint and hides the legend.
     */
    private final void setupChart() {
        setupXAxis();
        setupYAxis();
        LineChart chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        chart.setScaleEnabled(false);
        chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        chart.setClickable(false);
        chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        chart.setDescription("");
        chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        chart.setNoDataTextDescription(
                "To get chart, please add intimacy on calendar");

        LineChart legendChart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        Legend legend = legendChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Only the left axis is used. Its labels, line and grid are hidden but the zero line is shown,
     * and its minimum is fixed at 0. The right axis is disabled.
     */
    private final void setupYAxis() {
        LineChart chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawZeroLine(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);

        yAxis.setAxisMinValue(0f);
        chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        yAxis = chart.getAxisRight();
        yAxis.setEnabled(false);
    }

    /**
     * Places the x axis at the bottom with black size 8 month labels and no axis or grid lines.
     */
    private final void setupXAxis() {
        LineChart chart = (LineChart) _$_findCachedViewById(
                ResourceIds.ViewIds.intimacyChartView);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(8.0F);
    }

    /**
     * EventBus calls this for the events registered in onAttachedToWindow; every event triggers a
     * full refresh, whatever its name.
     */
    @Override
    public void onEvent(String event) {
        refreshChart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts from attach to detach, so the view reacts to info and settings
        // changes only while attached; onDetachedFromWindow removes it.
        EventBus.INSTANCE.register(this,
                EventSource.INSTANCE.infoChanged(), EventSource.INSTANCE.settingsChanged());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.INSTANCE.unregister(this);
    }

    /**
     * Looks a view up once and caches it by id. A lookup that finds nothing stores null, and
     * because a null from the map counts as a miss, the next call searches again.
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

    public static final class Companion {

        private Companion() {
        }
    }


}
