/*
 * Derives cycle facts for a date from the recorded periods in the database and the lengths in
 * AppSettings, reading both afresh on every call. Predictions always count forward from the single
 * latest recorded start, while the cycle day and the days until the period count from the latest
 * start on or before the given date. getDayType ties the pieces together: it checks recorded and
 * predicted periods first, then the windows from getFertileWindows, so each day gets exactly one
 * type.
 */
package com.welrolin.periodtracker.services;

import android.util.Pair;

import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.MenstruationDao;
import com.welrolin.periodtracker.db.model.Menstruation;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * The one cycle model shared by the calendar, the header, the widget and the day menu. It works
 * from the recorded periods and the cycle and period lengths in AppSettings:
 * - the next period is expected one cycle length after the latest recorded start, later ones every
 *   cycle length after that, each period length days long;
 * - ovulation is 14 days before a period start, and the fertile window runs from 5 days before
 *   ovulation to the day after it, so ovulation is the window's last day minus one.
 * Nothing computed here is saved.
 */
public final class CycleCalculator {
    private static final int OVULATION_DAYS_BEFORE_PERIOD = 14;
    private static final int FERTILE_DAYS_BEFORE_OVULATION = 5;
    private static final int FERTILE_DAYS_AFTER_OVULATION = 1;
    /** A window starts this many days before its period start: 19. */
    private static final int WINDOW_START_BEFORE_PERIOD =
            OVULATION_DAYS_BEFORE_PERIOD + FERTILE_DAYS_BEFORE_OVULATION;

    public enum PeriodType {
        PERIOD,
        FERTILE,
        OVULATION,
        HAPPY_DAY
    }

    public CycleCalculator() {
    }

    // Read on every call, so a new database instance or a changed setting is picked up.
    private MenstruationDao menstruationDao() {
        return AppDatabase.getInstance().menstruationDao();
    }

    private int cycleLength() {
        return AppSettings.getInstance().getCycleLength();
    }

    private int menstruationLength() {
        return AppSettings.getInstance().getMenstruationLength();
    }

    /**
     * The expected start of the period after the latest recorded start on or before the reference
     * date: that start plus one cycle length. Null when no period starts on or before it.
     */
    public final LocalDate projectedPeriodStart(LocalDate reference) {
        Menstruation latest = menstruationDao().findLatestBefore(reference);
        if (latest == null) {
            return null;
        }
        // Example: with the latest start D on or before the reference and a 28-day cycle, the
        // projection is D+28, even when that day has already passed.
        return latest.getFromDate().plusDays(cycleLength());
    }

    /**
     * Days from the date to projectedPeriodStart(date); negative when the period is late. Null when
     * no period starts on or before the date.
     */
    public final Integer getDaysUntilPeriod(LocalDate date) {
        LocalDate projected = projectedPeriodStart(date);
        if (projected == null) {
            return null;
        }
        // Counts from the date to the projection: a start 30 days before the date with a 28-day
        // cycle projects to 2 days before it, giving -2.
        return Integer.valueOf(Days.daysBetween(date, projected).getDays());
    }

    /**
     * The fertile windows (first day, last day) of every period start P with P after from and the
     * window's first day on or before to, ordered by start. P is a recorded start other than the
     * earliest one (no cycle is known before it) or a predicted start. A window that has already
     * ended can be included, as long as its period start is after from.
     */
    public final List<Pair<LocalDate, LocalDate>> getFertileWindows(LocalDate from, LocalDate to) {
        // A window belongs to a start P exactly when from < P and P-19 <= to, so the candidate
        // starts run from from+1 to to+19; for from = to = date that is date+1..date+19.
        LocalDate firstStart = from.plusDays(1);
        LocalDate lastStart = to.plusDays(WINDOW_START_BEFORE_PERIOD);
        TreeSet<LocalDate> starts = new TreeSet<LocalDate>();
        // When to lies more than 18 days before from, no start fits and the result is empty.
        if (!lastStart.isBefore(firstStart)) {
            MenstruationDao dao = menstruationDao();
            for (Menstruation menstruation : dao.findBetween(firstStart, lastStart)) {
                LocalDate start = menstruation.getFromDate();
                // The bounds are checked again so that only starts inside the range count,
                // whatever findBetween matched; a start with no earlier period before it is
                // dropped because no cycle leads up to it.
                if (!start.isBefore(firstStart) && !start.isAfter(lastStart)
                        && dao.findLatestBefore(start.minusDays(1)) != null) {
                    starts.add(start);
                }
            }
            // The TreeSet merges a predicted start that equals a recorded one and keeps all starts
            // in date order.
            starts.addAll(predictedStarts(firstStart, lastStart));
        }
        List<Pair<LocalDate, LocalDate>> windows = new ArrayList<Pair<LocalDate, LocalDate>>();
        for (LocalDate start : starts) {
            windows.add(fertileWindowOf(start));
        }
        return windows;
    }

    private static Pair<LocalDate, LocalDate> fertileWindowOf(LocalDate periodStart) {
        LocalDate ovulation = periodStart.minusDays(OVULATION_DAYS_BEFORE_PERIOD);
        return new Pair<LocalDate, LocalDate>(
                ovulation.minusDays(FERTILE_DAYS_BEFORE_OVULATION),
                ovulation.plusDays(FERTILE_DAYS_AFTER_OVULATION));
    }

    /**
     * The predicted periods that overlap from..to (both inclusive). They follow the latest recorded
     * start every cycle length, each period length days long. None without a recorded period.
     */
    public final List<Menstruation> getPredictedMenstruations(LocalDate from, LocalDate to) {
        List<Menstruation> predicted = new ArrayList<Menstruation>();
        int length = menstruationLength();
        // A period starting length - 1 days before from still reaches from.
        for (LocalDate start : predictedStarts(from.minusDays(length - 1), to)) {
            predicted.add(new Menstruation(start, start.plusDays(length - 1)));
        }
        return predicted;
    }

    /**
     * Predicted starts within first..last (both inclusive), in order. The loop is bounded by last.
     */
    private List<LocalDate> predictedStarts(LocalDate first, LocalDate last) {
        List<LocalDate> starts = new ArrayList<LocalDate>();
        // Only the single latest recorded period anchors predictions; earlier ones play no part.
        List<Menstruation> latest = menstruationDao().findLatest(1);
        if (latest.isEmpty()) {
            return starts;
        }
        LocalDate latestStart = latest.get(0).getFromDate();
        int cycle = cycleLength();
        // Skips straight to the first cycle that can reach first.
        int cycles = 1;
        int daysToFirst = Days.daysBetween(latestStart, first).getDays();
        // Example with a 28-day cycle: first 60 days after the latest start gives cycles = 2, so
        // the loop begins at +56, skips it as before first and adds +84; first at +56 yields +56
        // itself. When first is within one cycle, or before the latest start, the loop begins at
        // +28.
        if (daysToFirst > cycle) {
            cycles = daysToFirst / cycle;
        }
        for (LocalDate start = latestStart.plusDays(cycles * cycle);
                !start.isAfter(last);
                start = start.plusDays(cycle)) {
            if (!start.isBefore(first)) {
                starts.add(start);
            }
        }
        return starts;
    }

    /**
     * The day of the cycle the date falls in, counted from the latest recorded period start on or
     * before it (the start is day 1), so a late period keeps counting. Null when no period starts
     * on or before it.
     */
    public final Integer getCycleDay(LocalDate date) {
        MenstruationDao dao = menstruationDao();
        Menstruation before = dao.findLatestBefore(date);
        if (before == null) {
            return null;
        }
        // One element is enough because the DAO already found the latest start on or before the
        // date, so floor returns it.
        TreeSet<LocalDate> starts = new TreeSet<LocalDate>();
        starts.add(before.getFromDate());
        return computeCycleDay(date, starts);
    }

    /**
     * The cycle day of the date given the recorded period starts, counted from the latest start on
     * or before it. Null when no start is on or before the date.
     */
    public final Integer computeCycleDay(LocalDate date, TreeSet<LocalDate> starts) {
        // floor picks the greatest start not after the date. Example: a start two days before the
        // date gives cycle day 3, and a start on the date gives 1.
        LocalDate start = starts.floor(date);
        if (start == null) {
            return null;
        }
        return Integer.valueOf(Days.daysBetween(start, date).getDays() + 1);
    }

    /**
     * PERIOD on a recorded or predicted period day, then OVULATION, then FERTILE, else HAPPY_DAY.
     */
    public final PeriodType getDayType(LocalDate date) {
        // A predicted period counts too, so a day inside a forecast period reports PERIOD even
        // with nothing recorded.
        if (menstruationDao().hasPeriodOn(date) || !getPredictedMenstruations(date, date).isEmpty()) {
            return PeriodType.PERIOD;
        }
        boolean fertile = false;
        // Only the windows of starts date+1..date+19 come back; a window that ended before the
        // date fails both tests.
        for (Pair<LocalDate, LocalDate> window : getFertileWindows(date, date)) {
            // Ovulation wins as soon as any window has it, even if an earlier window already
            // marked the day fertile.
            if (date.equals(window.second.minusDays(1))) {
                return PeriodType.OVULATION;
            }
            if (!date.isBefore(window.first) && !date.isAfter(window.second)) {
                fertile = true;
            }
        }
        return fertile ? PeriodType.FERTILE : PeriodType.HAPPY_DAY;
    }
}
