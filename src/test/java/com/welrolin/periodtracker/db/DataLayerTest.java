/*
 * Exercises the DAOs and the Initializer directly against AppDatabase's singleton, without any
 * screen. Period days are added and removed one at a time and checked as from/to ranges. Notes and
 * info records are saved and queried by text, type, subtype and date range, and feature flags are
 * toggled. The Initializer is run twice to show that it stores defaults once, and all dates are
 * relative to today.
 */
package com.welrolin.periodtracker.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrolin.periodtracker.db.dao.InfoDao;
import com.welrolin.periodtracker.db.dao.MenstruationDao;
import com.welrolin.periodtracker.db.dao.NoteDao;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.Alarm;
import com.welrolin.periodtracker.db.model.AlarmType;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.db.model.Menstruation;
import com.welrolin.periodtracker.db.model.Note;
import com.welrolin.periodtracker.db.model.info.Info;
import com.welrolin.periodtracker.db.model.info.InfoSubtype;
import com.welrolin.periodtracker.db.model.info.InfoType;
import com.welrolin.periodtracker.db.model.info.InfoUnit;
import com.welrolin.periodtracker.services.Initializer;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final LocalDate today = new LocalDate();

    /**
     * bounds holds from/to pairs in the order findLatest returns periods; the size check comes
     * first, so a missing or extra period fails before any dates are compared.
     */
    private static void assertPeriods(List<Menstruation> periods, LocalDate... bounds) {
        assertEquals(bounds.length / 2, periods.size());
        for (int i = 0; i < periods.size(); i++) {
            assertEquals(bounds[2 * i], periods.get(i).getFromDate());
            assertEquals(bounds[2 * i + 1], periods.get(i).getToDate());
        }
    }

    @Test
    public void periodDaysExtendMergeSplitAndDelete() {
        MenstruationDao dao = AppDatabase.getInstance().menstruationDao();
        // Twenty days back keeps every day used here in the past.
        LocalDate d = today.minusDays(20);

        assertTrue(dao.addPeriodDay(d));
        assertTrue(dao.addPeriodDay(d.plusDays(1)));  // next to the period: extends it
        assertPeriods(dao.findLatest(5), d, d.plusDays(1));
        assertFalse(dao.addPeriodDay(d));              // already a period day

        // d+3 leaves a one-day gap after d+1, so it starts a second period.
        assertTrue(dao.addPeriodDay(d.plusDays(3)));
        assertEquals(2, dao.count());
        assertTrue(dao.addPeriodDay(d.plusDays(2)));  // between two periods: merges them
        assertEquals(1, dao.count());
        assertPeriods(dao.findLatest(5), d, d.plusDays(3));

        // Removing d+1 from d..d+3 leaves d on its own and d+2..d+3 as a second period.
        assertTrue(dao.removePeriodDay(d.plusDays(1))); // middle day: splits
        assertPeriods(dao.findLatest(5), d.plusDays(2), d.plusDays(3), d, d); // newest first
        // findLatest's argument caps how many periods come back, newest first.
        assertPeriods(dao.findLatest(1), d.plusDays(2), d.plusDays(3));
        assertFalse(dao.removePeriodDay(d.plusDays(1))); // no longer a period day

        assertTrue(dao.removePeriodDay(d));            // one-day period: deleted
        assertPeriods(dao.findLatest(5), d.plusDays(2), d.plusDays(3));
        assertTrue(dao.removePeriodDay(d.plusDays(3))); // last day: shortens
        assertPeriods(dao.findLatest(5), d.plusDays(2), d.plusDays(2));
    }

    @Test
    public void noteSearchIsCaseInsensitiveNewestFirstWithOffsetAndLimit() {
        NoteDao dao = AppDatabase.getInstance().noteDao();
        // The notes on today through today-3 all match the cramps search; the note at today-5
        // matches only its own search and falls inside the later date range.
        for (int i = 0; i < 4; i++) {
            dao.save(new Note(today.minusDays(i), "Had CRAMPS " + i));
        }
        dao.save(new Note(today.minusDays(5), "Doctor's visit"));

        // The second argument is an offset,limit pair written as text: offset 1 skips today's
        // note, the newest one, and limit 2 returns today-1 and today-2.
        List<Note> page = dao.searchNotes("cramps", "1,2");
        assertEquals(2, page.size());
        assertEquals(today.minusDays(1), page.get(0).getDate());
        assertEquals("Had CRAMPS 1", page.get(0).getText());
        assertEquals(today.minusDays(2), page.get(1).getDate());
        assertEquals(4, dao.searchNotes("Cramps", "0,10").size());
        assertEquals(1, dao.searchNotes("doctor's", "0,10").size()); // a quote stays in the text

        // Both ends of the range are inclusive and results run oldest first; today-4 has no note,
        // so only today-5 and today-3 come back.
        List<Note> range = dao.getNotes(today.minusDays(5), today.minusDays(3));
        assertEquals(2, range.size());
        assertEquals(today.minusDays(5), range.get(0).getDate());
        assertEquals(today.minusDays(3), range.get(1).getDate());
    }

    @Test
    public void infoFindAndCountByTypeAndDatesFromInclusiveToExclusive() {
        InfoDao dao = AppDatabase.getInstance().infoDao();
        LocalDate d = today.minusDays(10);
        // Saves four SEX records on d-1 through d+2; only the one on d+1 gets the PROTECTED_SEX
        // subtype.
        for (int i = -1; i <= 2; i++) {
            dao.save(new Info(InfoType.SEX, d.plusDays(i), i == 1 ? InfoSubtype.PROTECTED_SEX : null,
                    0.0, null, null, i == 1 ? 0x38 : 0x3c, null));
        }

        // Goes through InfoDao's default-argument entry point, so the parameters not given take
        // their defaults; from d to d+2 with the end excluded gives d and d+1.
        List<Info> found = InfoDao.find$default(dao, Collections.singletonList(InfoType.SEX), null,
                d, d.plusDays(2), false, null, 50, null);
        assertEquals(2, found.size());
        assertEquals(d.plusDays(1), found.get(0).getDate()); // newest first by default
        assertEquals(InfoSubtype.PROTECTED_SEX, found.get(0).getSubtype());
        assertEquals(InfoUnit.NONE, found.get(0).getUnit());
        assertEquals(d, found.get(1).getDate());
        // Filtering by subtype alone, with no type or dates, finds only the d+1 record.
        assertEquals(1, dao.find(null, Collections.singletonList(InfoSubtype.PROTECTED_SEX), null, null, true, null).size());

        // The same bounds as find give d and d+1, so 2; with no end date, d through d+2 gives 3;
        // with no bounds at all, all four records count.
        assertEquals(2, dao.count(InfoType.SEX, d, d.plusDays(2)));
        assertEquals(3, dao.count(InfoType.SEX, d, null));
        assertEquals(4, InfoDao.count$default(dao, InfoType.SEX, null, null, 6, null));
    }

    @Test
    public void featureTurnedOffReadsBackOff() {
        SettingsDao dao = AppDatabase.getInstance().settingsDao();
        // Features start enabled, and updating one flag leaves the others as they were.
        assertTrue(dao.getSetting(CycleEvent.INTIMACY).isEnabled());
        dao.update(new FeatureItem(CycleEvent.INTIMACY, false));
        assertFalse(dao.getSetting(CycleEvent.INTIMACY).isEnabled());
        assertTrue(dao.getSetting(CycleEvent.FERTILITY).isEnabled());
        dao.update(new FeatureItem(CycleEvent.INTIMACY, true));
        // getFeatures is indexed by the enum's ordinal, so its list follows CycleEvent order.
        assertTrue(dao.getFeatures().get(CycleEvent.INTIMACY.ordinal()).isEnabled());
    }

    @Test
    public void initializerStoresDefaultsOnceAndKeepsUserChoices() {
        AppDatabase database = AppDatabase.getInstance();
        // A one-element array lets the lambda count its calls, since a captured local must be
        // effectively final.
        int[] done = new int[1];
        Initializer.getInstance().initialize(() -> { done[0]++; return Unit.INSTANCE; });
        database.settingsDao().update(new FeatureItem(CycleEvent.FERTILITY, false));
        Alarm alarm = database.alarmRepository().getAll().get(0);
        alarm.setEnabled(false);
        database.alarmRepository().update(alarm);
        // The second run comes after the user's changes, so it must not overwrite them.
        Initializer.getInstance().initialize(() -> { done[0]++; return Unit.INSTANCE; });

        // The callback runs on both calls, yet settings and alarms are stored once each: one row
        // per CycleEvent and one per AlarmType, with FERTILITY and the single changed alarm still
        // off.
        assertEquals(2, done[0]);
        assertEquals(CycleEvent.values().length, database.settingsDao().count());
        assertFalse(database.settingsDao().getSetting(CycleEvent.FERTILITY).isEnabled());
        List<Alarm> alarms = database.alarmRepository().getAll();
        assertEquals(AlarmType.values().length, alarms.size());
        int off = 0;
        for (Alarm a : alarms) {
            off += a.isEnabled() ? 0 : 1;
        }
        assertEquals(1, off);
    }
}
