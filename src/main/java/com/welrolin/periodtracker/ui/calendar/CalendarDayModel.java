/*
 * Builds a per-date view of the calendar for a window around one month and applies edits that come
 * from the calendar. refresh() rebuilds the dayStates map by marking periods, today, cycle days,
 * notes and intimacy in turn. Each pass goes through getOrCreateDayState, so the passes add flags
 * to the same DayState objects. Edits through addPeriod, removePeriod and setIntimacy write to the
 * DAOs and post an EventBus event, but leave dayStates unchanged. The cached flags stay stale
 * until the next refresh() rebuilds them.
 */
package com.welrolin.periodtracker.ui.calendar;

import android.util.Pair;

import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.InfoDao;
import com.welrolin.periodtracker.db.dao.MenstruationDao;
import com.welrolin.periodtracker.db.dao.NoteDao;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.Menstruation;
import com.welrolin.periodtracker.db.model.Note;
import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.db.model.info.Info;
import com.welrolin.periodtracker.db.model.info.InfoSubtype;
import com.welrolin.periodtracker.db.model.info.InfoType;
import com.welrolin.periodtracker.services.CycleCalculator;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.joda.time.LocalDate;

public final class CalendarDayModel {
    private final CycleCalculator cycleCalculator = new CycleCalculator();
	private final MenstruationDao menstruationDao = AppDatabase.getInstance().menstruationDao();
    private final NoteDao noteDao = AppDatabase.getInstance().noteDao();
    private final SettingsDao settingsDao = AppDatabase.getInstance().settingsDao();
	private final InfoDao infoDao = AppDatabase.getInstance().infoDao();
    /**
     * Bounds used by every query in refresh(). They are public and mutable, and setRange() assigns
     * them.
     */
    public LocalDate minDate;
    public LocalDate maxDate;

    /**
     * Sorted by date. A date gets an entry only when some pass marks it, so lookups can return
     * null.
     */
    private final TreeMap<LocalDate, DayState> dayStates =
            new TreeMap<LocalDate, DayState>();


    /**
     * Constructor. Sets the range around the current month.
     */
    public CalendarDayModel() {
        // Only the range is set here, so dayStates stays empty until refresh() is called.
        setRange((new LocalDate()));
    }

    public final LocalDate getMinDate() {
        return this.minDate;
    }

    public final LocalDate getMaxDate() {
        return this.maxDate;
    }

    public final TreeMap<LocalDate, DayState> getDayStates() {
        return dayStates;
    }

    /**
     * Sets the range that will be manipulated.
     *
     * @param month The month to base the range on.
     */
    public void setRange(LocalDate month) {
        // Snaps to the first day of the month so the window does not depend on the day passed in.
        month = month.dayOfMonth().withMinimumValue();
        // For day 17 of month M, minDate is day 1 of M-1 and maxDate is day 1 of M+2, which covers
        // three whole months.
        minDate = month.minusMonths(1);
        maxDate = month.plusMonths(2);
    }

    /**
     * Refreshes the model for all the methods given its current range.
     */
    public void refresh() {
        // Dropping every entry means flags from an earlier range or earlier data cannot survive
        // the rebuild.
        dayStates.clear();

        markMenstruations();
        markToday();
        markCycleDays();
        markNotes();
        markIntimacy();
    }

    /**
     * Predicted periods are marked first, then actual periods, then fertile windows. The ovulation
     * check below depends on actual periods being marked before it runs.
     */
    private void markMenstruations() {
        // First, clear out all period indicators since they may have changed.
        for (DayState dayState : dayStates.values()) {
            dayState.setPeriod(false);
            dayState.setFertileDay(false);
            dayState.setOvulation(false);
            dayState.setPredictedPeriod(false);
        }

        // Mark the days of the predicted menstruations.
        for (Menstruation predictedPeriod :
				cycleCalculator.getPredictedMenstruations(minDate, maxDate)) {
            // Walks fromDate through toDate inclusive, one DayState per day.
            for (LocalDate day = new LocalDate(predictedPeriod.getFromDate());
                    !day.isAfter(predictedPeriod.getToDate());
                    day = day.plusDays(1)) {
                getOrCreateDayState(day).setPredictedPeriod(true);
            }
        }

        // Add acutal menstruatons.
        for (Menstruation menstruation :
                menstruationDao.findBetween(minDate, maxDate)) {
            for (LocalDate date = menstruation.getFromDate();
                    !date.isAfter(menstruation.getToDate());
                    date = date.plusDays(1)) {
                getOrCreateDayState(date).setPeriod(true);
            }
        }

        // Add predicted ovulations.
        for (Pair<LocalDate, LocalDate> fertileWindow :
				cycleCalculator.getFertileWindows(minDate, maxDate)) {

            // The setting is read once per window. When it is disabled, no ovulation or fertile
            // flags are set for any window.
            if (settingsDao.getSetting(CycleEvent.FERTILITY).isEnabled()) {
                // Add the ovulations.
                LocalDate date = ovulationDayOf(fertileWindow);
                // This relies on the actual periods marked above. The continue skips the whole
                // window, so its fertile days are left unmarked as well.
                if (dayStates.get(date) != null && dayStates.get(date).isPeriod()) {
                    // Skip ovulations that fall on a period day.
                    continue;
                }

                getOrCreateDayState(date).setOvulation(true);

                // Add each day of the fertile period.
                for (LocalDate fertileDay = fertileWindow.first;
                        !fertileDay.isAfter(fertileWindow.second);
                        fertileDay = fertileDay.plusDays(1)) {
                    getOrCreateDayState((fertileDay)).setFertileDay(true);
                }
            }
        }
    }

    private void markToday() {
        // Today is marked even when it lies outside minDate..maxDate, so the map can hold one
        // entry beyond the range.
        getOrCreateDayState(new LocalDate()).setToday(true);
    }

    private void markCycleDays() {
        // When this setting is off, no cycle-day entries are created and getCycleDay() stays null
        // everywhere.
        if (!settingsDao.getSetting(CycleEvent.CYCLE_DAY).isEnabled()) {
            return;
        }

        // Add the actual period start dates.
        List<LocalDate> fromDates = new ArrayList<>();
        for (Menstruation menstruation : menstruationDao.findBetween(minDate, maxDate)) {
            fromDates.add(menstruation.getFromDate());
        }
        // The TreeSet sorts the start dates and merges duplicates.
        TreeSet<LocalDate> startDates = new TreeSet<>(fromDates);

        // The nearest periods outside the window give the days at its edges a start date to count
        // from. Without them, days before the first in-range period would have no preceding start.
        Menstruation lowerBound = menstruationDao.findLatestBefore(minDate);
        Menstruation upperBound = menstruationDao.findFirstFrom(maxDate);

        // Add the lower and upper bounds if present.
        if (lowerBound != null) {
            startDates.add(lowerBound.getFromDate());
        }
        if (upperBound != null) {
            startDates.add(upperBound.getFromDate());
        }

        // The range is half-open, so maxDate itself gets no cycle day. Every other day in the
        // range gets an entry.
        for (LocalDate date = minDate; date.isBefore(maxDate); date = date.plusDays(1)) {
            getOrCreateDayState(date).setCycleDay(
					cycleCalculator.computeCycleDay(date, startDates));
        }
    }

    private void markNotes() {
        // Several notes on one day collapse into a single hasNote flag.
        for (Note note : noteDao.getNotes(minDate, maxDate)) {
            getOrCreateDayState(note.getDate()).setHasNote(true);
        }
    }

	private void markIntimacy() {
        if (!settingsDao.getSetting(CycleEvent.INTIMACY).isEnabled()) {
            return;
        }

        // Arguments covered by the mask take their default values.
		for (Info information :
                InfoDao.find$default(
                    infoDao,
					Collections.singletonList(InfoType.SEX),
                    null,
                    minDate,
                    maxDate,
                    false,
                    null,
                    50,
                    null)) {
            getOrCreateDayState(information.getDate()).setIntimacy(true);
        }
    }

    /**
     * A new DayState has every flag false and cycleDay null until a pass sets them.
     */
    private DayState getOrCreateDayState(LocalDate date) {
        if (dayStates.get(date) == null) {
            dayStates.put(date, new DayState());
        }
        return dayStates.get(date);
    }

    /**
     * The ovulation day of a fertile period: one ending on the 14th gives the 13th.
     */
    private static LocalDate ovulationDayOf(Pair<LocalDate, LocalDate> fertilePeriod) {
        return fertilePeriod.second.minusDays(1);
    }

    /**
     * Returns true if the date already has a period.
     */
    public boolean hasPeriod(LocalDate date) {
        // Asks the database directly rather than the cached dayStates.
        return menstruationDao.hasPeriodOn(date);
    }

    /**
     * Removes the period on the specified date. Good idea to check
     * hasPeriod(date) before calling this.
     */
    public void removePeriod(LocalDate date) {
        // periodsChanged is posted whether or not a period day was actually removed.
        menstruationDao.removePeriodDay(date);

        EventBus.INSTANCE.post(EventSource.INSTANCE.periodsChanged());
    }

    /**
     * Adds a period on the specified date unless it already has one.
     */
    public void addPeriod(LocalDate date) {
        // No event is posted when the date already had a period.
        if (!menstruationDao.hasPeriodOn(date)) {
            menstruationDao.addPeriodDay(date);
            EventBus.INSTANCE.post(EventSource.INSTANCE.periodsChanged());
        }
    }

    public boolean isIntimate(LocalDate date) {
        // Reads the cache from the last refresh(). Returns false for any date without an entry.
        return dayStates.get(date) != null ? dayStates.get(date).isIntimacy() : false;
    }

    public void setIntimacy(LocalDate date, boolean checked) {
        // The date's intimacy records are cleared before any insert, so calling with true twice
        // does not stack entries, and the day's other records stay. dayStates stays unchanged until
        // the next refresh.
        for (Info intimacy : infoDao.find(Collections.singletonList(InfoType.SEX), null, date, date.plusDays(1), false, null)) {
            infoDao.delete(intimacy);
        }

        if (checked) {
            // The last two arguments leave the remaining fields at their defaults.
            Persistable info = new Info(
                    InfoType.SEX,
                    date,
                    InfoSubtype.PROTECTED_SEX,
                    1.0,
                    null,
                    null,
                    48,
                    null);
            infoDao.save(info);
        }
        // infoChanged is posted in both branches, including when nothing was deleted or saved.
        EventBus.INSTANCE.post(EventSource.INSTANCE.infoChanged());
    }

    /**
     * Represents the state of a day.
     */
    public static final class DayState {
            private boolean period;
            private boolean predictedPeriod;
            private boolean today;
            private boolean hasNote;
            private boolean fertileDay;
            private boolean ovulation;
            private boolean intimacy;
            /**
             * A boxed Integer, so it stays null when markCycleDays did not set it.
             */
            private Integer cycleDay;

            public void setPeriod(boolean period) {
                this.period = period;
            }

            public boolean isPeriod() {
                return period;
            }

            public void setPredictedPeriod(boolean predictedPeriod) {
                this.predictedPeriod = predictedPeriod;
            }

            public boolean isPredictedPeriod() {
                return predictedPeriod;
            }

            public void setToday(boolean today) {
                this.today = today;
            }

            public boolean isToday() {
                return today;
            }

            public void setHasNote(boolean hasNote) {
                this.hasNote = hasNote;
            }

            public boolean hasNote() {
                return hasNote;
            }

            public void setFertileDay(boolean fertileDay) {
                this.fertileDay = fertileDay;
            }

            public boolean isFertileDay() {
                return fertileDay;
            }

            public void setOvulation(boolean ovulation) {
                this.ovulation = ovulation;
            }

            public boolean isOvulation() {
                return ovulation;
            }

            public void setIntimacy(boolean intimacy) {
                this.intimacy = intimacy;
            }

            public boolean isIntimacy() {
                return intimacy;
            }

            public void setCycleDay(Integer cycleDay) {
                this.cycleDay = cycleDay;
            }

            public Integer getCycleDay() {
                return cycleDay;
            }
        }
}
