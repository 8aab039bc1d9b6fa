/*
 * Formats chart values as whole numbers with grouping separators for the charting library's value
 * formatter hook; the entry, data set index and viewport arguments are ignored.
 */
package com.welrolin.periodtracker.ui.statistics;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public final class IntegerValueFormatter implements ValueFormatter {
    public static final Companion Companion = new Companion();
    /**
     * The pattern drops all decimals and groups thousands, so 1234.6 prints as "1,235" under an
     * English default locale.
     */
    private static final DecimalFormat formatter = new DecimalFormat("###,###,##0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return formatter.format(value);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
