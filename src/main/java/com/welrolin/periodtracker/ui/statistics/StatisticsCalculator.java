/*
 * Computes summary figures for the statistics screen through one shared stateless instance. It
 * gives average period and cycle lengths in whole days from period records, and averages and
 * totals of date-keyed daily counts. It also makes display text for figures that may be missing.
 * No method keeps state, so the order of calls does not matter.
 */
package com.welrolin.periodtracker.ui.statistics;

import com.welrolin.periodtracker.db.model.Menstruation;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public final class StatisticsCalculator {
    public static final StatisticsCalculator INSTANCE = new StatisticsCalculator();

    private StatisticsCalculator() {
    }

    /**
     * Returns null for an empty list. Each period counts both end days, so the 3rd to the 7th is 5
     * days. Math.round rounds halves up, so lengths of 5 and 6 average to 6.
     */
    public final Integer averagePeriodLength(List<Menstruation> periods) {
        if (periods.isEmpty()) {
            return null;
        }
        int sum = 0;
        for (Menstruation period : periods) {
            Days days = Days.daysBetween(period.getFromDate(), period.getToDate());
            sum += days.getDays() + 1;
        }
        return Math.round(sum * 1.0F / periods.size());
    }

    // Average distance in days between the starts of consecutive bleedings
    public final Integer averageCycleLength(List<Menstruation> bleedings) {
        // Returns null for fewer than two entries. Gaps are taken between neighbours in list
        // order, so the list must be sorted by start date. Starts on days 1, 29 and 58 give gaps
        // of 28 and 29, which average 28.5 and round to 29.
        if (bleedings.size() <= 1) {
            return null;
        }
        int sum = 0;
        int max = bleedings.size() - 1;
        int i = 0;
        while (i < max) {
            Menstruation currentBleeding = bleedings.get(i);
            Menstruation nextBleeding = bleedings.get(i + 1);
            Days days = Days.daysBetween(currentBleeding.getFromDate(), nextBleeding.getFromDate());
            sum += days.getDays();
            i++;
        }
        return Math.round(sum * 1.0F / (bleedings.size() - 1));
    }

    // Zero entries are left out of the average
    public final int averageNonZeroValue(SortedMap<LocalDate, Integer> statistics) {
        int sum = 0;
        int count = 0;
        for (Map.Entry<LocalDate, Integer> entry : statistics.entrySet()) {
            Integer value = entry.getValue();
            if (value != null && value.intValue() != 0) {
                sum += value.intValue();
                count++;
            }
        }
        // If every value is zero or null, or the map is empty, this returns 0 rather than null.
        return count != 0 ? Math.round(sum * 1.0F / count) : 0;
    }

    public final int sumValues(SortedMap<LocalDate, Integer> statistics) {
        int sum = 0;
        for (Integer value : statistics.values()) {
            if (value == null) {
                // Unlike averageNonZeroValue, a null value is not skipped but aborts the whole
                // sum.
                throw new NullPointerException();
            }
            sum += value.intValue();
        }
        return sum;
    }

    public final String formatApprox(Number value) {
        // Null becomes "-"; any other number gets the approximately-equal sign, so 28 becomes "≈
        // 28".
        return value == null ? "-" : "\u2248 " + value.toString();
    }
}
