/*
 * Orders objects by the start date of the Menstruation each is cast to, earliest first. Kotlin's
 * compareValues places null dates first; any other type fails the cast.
 */
package com.welrolin.periodtracker.ui.statistics;

import com.welrolin.periodtracker.db.model.Menstruation;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import org.joda.time.LocalDate;

public final class MenstruationDateComparator<T>
        implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        LocalDate fromDateA =
                ((Menstruation) first).getFromDate();
        LocalDate fromDateB =
                ((Menstruation) second).getFromDate();
        return ComparisonsKt.compareValues(fromDateA, fromDateB);
    }
}
