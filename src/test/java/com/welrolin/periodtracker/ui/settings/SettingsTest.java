/*
 * Robolectric tests that drive MainActivity through the first-run setup screen and the settings
 * tab, and then check the results in the AppSettings and AppDatabase singletons, the shown
 * fragments and the latest dialog or toast. Most tests start the main screen with the shared
 * Screens helper and switch tabs through it. The first-run tests build their own
 * ActivityController so they can see InitialSettingsFragment. closeScreens tears both down after
 * every test and can also be called partway through one. All clicks go through click, which idles
 * the looper so posted fragment and dialog work has run before anything is asserted.
 */
package com.welrolin.periodtracker.ui.settings;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.welrolin.periodtracker.MainActivity;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds.ViewIds;
import com.welrolin.periodtracker.Screens;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.Alarm;
import com.welrolin.periodtracker.db.model.AlarmType;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.ui.MainFragment;
import com.welrolin.periodtracker.ui.settings.legal.InitialSettingsTermsView;
import com.welrolin.periodtracker.ui.settings.pin.PinSetupFragment;
import com.welrolin.periodtracker.ui.settings.views.SwitchView;

import hirondelle.date4j.DateTime;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Owns the activity that startMain opens and the tab switching; it is closed after each test
     * so no activity leaks into the next one.
     */
    private final Screens screens = new Screens();
    /**
     * Holds the controller built by startFresh so that teardown can drive it through pause, stop
     * and destroy; it is null when no fresh activity is live.
     */
    private ActivityController<MainActivity> firstRun;

    @After
    public void closeScreens() {
        screens.close();
        if (firstRun != null) {
            firstRun.pause().stop().destroy();
            firstRun = null;
        }
    }

    private MainActivity startFresh() {
        // Robolectric's setup() drives the activity through create, start and resume and makes it
        // visible, so its views can be found right away.
        firstRun = Robolectric.buildActivity(MainActivity.class).setup();
        return firstRun.get();
    }

    private static AppSettings prefs() {
        return AppSettings.getInstance();
    }

    private static AppDatabase db() {
        return AppDatabase.getInstance();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the click and then idles the looper, so fragment transactions and dialogs queued by the
     * click exist before the caller looks for them.
     */
    private static void click(View view) {
        view.performClick();
        Screens.idle();
    }

    /**
     * texts must hold four entries, in the order PIN, confirmation, question, answer; fewer throws
     * ArrayIndexOutOfBoundsException. The empty strings passed on the unlock screen still fill
     * every field before save is pressed.
     */
    private static void fill(MainActivity a, String... texts) {
        int[] ids = {R.id.pinInput, R.id.pinConfirmInput, R.id.pinQuestionInput, R.id.pinAnswerInput};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
        click(a.findViewById(R.id.pinSaveButton));
    }

    /**
     * Returns null when the container holds no fragment, which lets assertNull prove that the PIN
     * setup screen has closed.
     */
    private static Fragment shown(MainActivity a, int containerId) {
        return a.getSupportFragmentManager().findFragmentById(containerId);
    }

    private static void assertShown(MainActivity a, int containerId, Class<?> type) {
        assertTrue(type.isInstance(shown(a, containerId)));
    }

    /**
     * Depth-first walk that adds root before its descendants and returns the same list it was
     * given. It is used to reach the SwitchView rows nested inside the features dialog.
     */
    private static <T> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * With no agreement box shown, pressing Done stores the settings, turns fertility on and
     * creates one alarm per AlarmType. A second start then skips setup.
     */
    @Test
    public void setupWithoutAgreementStoresItAndLaterStartsGoStraightToMain() {
        MainActivity a = startFresh();
        assertShown(a, R.id.mainContainer, InitialSettingsFragment.class);
        assertEquals(View.GONE, a.findViewById(ViewIds.agreementCheckBox).getVisibility());
        ViewGroup cycle = a.findViewById(ViewIds.cycleSelector);
        // The fourth child of the cycle selector is expected to store a cycle length of 29, as
        // asserted below.
        click(cycle.getChildAt(3));

        click(a.findViewById(ViewIds.done));

        assertShown(a, R.id.mainContainer, MainFragment.class);
        assertTrue(prefs().isInitialized());
        assertEquals(29, prefs().getCycleLength());
        assertTrue(db().settingsDao().getSetting(CycleEvent.FERTILITY).isEnabled());
        assertEquals(AlarmType.values().length, db().alarmRepository().getAll().size());
        // Ends the first activity so that startFresh builds a new one from the stored state, the
        // way a relaunch would.
        closeScreens();

        assertShown(startFresh(), R.id.mainContainer, MainFragment.class);
    }

    /**
     * In the de-rDE locale the terms view is shown. Done refuses to finish until the box is
     * checked: nothing is stored, no alarms exist and the setup fragment stays.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void whereTermsNeedAgreeingDoneWaitsForTheBox() {
        MainActivity a = startFresh();
        InitialSettingsTermsView terms = a.findViewById(ViewIds.agreementView);
        assertEquals(View.VISIBLE, terms.getVisibility());

        click(a.findViewById(ViewIds.done));
        // The terms view's second child becomes visible after a refused Done and goes away again
        // once the box is checked.
        assertEquals(View.VISIBLE, terms.getChildAt(1).getVisibility());
        assertFalse(prefs().isInitialized());
        assertTrue(db().alarmRepository().getAll().isEmpty());
        assertShown(a, R.id.mainContainer, InitialSettingsFragment.class);

        click(a.findViewById(ViewIds.agreementCheckBox));
        assertEquals(View.GONE, terms.getChildAt(1).getVisibility());
        click(a.findViewById(ViewIds.done));
        assertTrue(prefs().isInitialized());
        assertShown(a, R.id.mainContainer, MainFragment.class);
    }

    @Test
    public void pinSetIsAskedAtStartWrongPinRefusedSwitchOffClearsIt() {
        MainActivity a = screens.startMain();
        screens.showTab(3);
        SwitchView pinSwitch = a.findViewById(ViewIds.pinView);
        // While the switch is off, tapping its container opens PIN setup over the tabs in
        // fragmentContainer. A valid save stores the PIN, closes the setup screen and leaves the
        // switch checked.
        click(pinSwitch.findViewById(R.id.switchContainer));
        assertShown(a, R.id.fragmentContainer, PinSetupFragment.class);
        fill(a, "1234", "1234", "Pet?", "Rex");
        assertEquals("1234", prefs().getPin());
        assertNull(shown(a, R.id.fragmentContainer));
        assertTrue(pinSwitch.isChecked());
        screens.close();

        // Once a PIN is stored, a new start shows PinSetupFragment in mainContainer instead of the
        // main fragment and hides the action bar; only the first field matters when unlocking.
        a = screens.startMain();
        assertShown(a, R.id.mainContainer, PinSetupFragment.class);
        assertEquals(View.GONE, a.findViewById(R.id.actionBarContainer).getVisibility());
        // A wrong PIN keeps the lock screen and shows pinErrorView; the right one then opens
        // MainFragment.
        fill(a, "4321", "", "", "");
        assertShown(a, R.id.mainContainer, PinSetupFragment.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pinErrorView).getVisibility());
        fill(a, "1234", "", "", "");
        assertShown(a, R.id.mainContainer, MainFragment.class);

        screens.showTab(3);
        pinSwitch = a.findViewById(ViewIds.pinView);
        assertTrue(pinSwitch.isChecked());
        // Switching off clears the PIN together with its recovery question and answer.
        click(pinSwitch.findViewById(R.id.switchView));
        assertNull(prefs().getPin());
        assertNull(prefs().getPinQuestion());
        assertNull(prefs().getPinAnswer());

        // A settings change heard while the tab, two tabs away, has no view is passed over.
        screens.showTab(0);
        // Nothing is asserted here; the post passes as long as handling it throws no exception.
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
    }

    /**
     * Three rejected inputs: a three-digit PIN, a confirmation that differs, and a blank question.
     * Each one leaves no PIN stored and the setup screen open.
     */
    @Test
    public void pinSetupRefusesBadInputAndRecoveryAnswerOpens() {
        MainActivity a = screens.startMain();
        screens.showTab(3);
        SwitchView pinSwitch = a.findViewById(ViewIds.pinView);
        // This clicks the switch view itself rather than its container. The switch stays unchecked
        // while setup opens.
        click(pinSwitch.findViewById(R.id.switchView));
        assertFalse(pinSwitch.isChecked());
        String[][] bad = {{"123", "123", "q", "a"}, {"1234", "1243", "q", "a"}, {"1234", "1234", " ", "a"}};
        for (String[] input : bad) {
            fill(a, input);
            assertNull(prefs().getPin());
            assertShown(a, R.id.fragmentContainer, PinSetupFragment.class);
        }
        screens.close();

        // The PIN and recovery values are written directly between sessions, so the next start
        // comes up locked.
        prefs().setPin("1234");
        prefs().setPinQuestion("Pet?");
        prefs().setPinAnswer("Rex");
        a = screens.startMain();
        // Only the answer is given, padded with spaces and in lower case, against the stored
        // "Rex". The unlock is expected to succeed, so the answer check ignores case and
        // surrounding spaces.
        fill(a, "", "", "", " rex ");
        assertShown(a, R.id.mainContainer, MainFragment.class);
    }

    @Test
    public void aFeatureSwitchedOffReachesTheCalendar() {
        // A period from three days ago through today makes three days ago cycle day 1, so today
        // shows 4.
        Screens.recordPeriod(new LocalDate().minusDays(3), new LocalDate());
        MainActivity a = screens.startMain();
        assertEquals("4", screens.mark(new LocalDate(), Screens.CYCLE_DAY).getText().toString());
        screens.showTab(3);
        click(a.findViewById(ViewIds.featuresView));

        // The cycle-day row is found by its label text, which assumes no other row in the features
        // list has the same label.
        for (SwitchView row : find(latestDialog().findViewById(R.id.featuresList), SwitchView.class, new ArrayList<>())) {
            TextView label = row.findViewById(R.id.labelView);
            if (label.getText().toString().equals(a.getString(R.string.settings_cycleday))) {
                click(row.findViewById(R.id.switchContainer));
            }
        }
        assertFalse(db().settingsDao().getSetting(CycleEvent.CYCLE_DAY).isEnabled());
        screens.showTab(0);
        // Back on the calendar tab, today's cycle-day mark is hidden once that feature is off.
        assertEquals(View.GONE, screens.mark(new LocalDate(), Screens.CYCLE_DAY).getVisibility());
    }

    @Test
    public void alarmSwitchSavedAndFertilityAlarmsOnlyWithFertility() {
        MainActivity a = screens.startMain();
        screens.showTab(3);
        click(a.findViewById(ViewIds.notificationsView));
        LinearLayout rows = latestDialog().findViewById(ViewIds.alarmsLayout);
        // With fertility on, the alarms dialog lists four rows. Toggling the first row disables
        // only the PERIOD alarm and leaves every other alarm enabled.
        assertEquals(4, rows.getChildCount());
        click(rows.getChildAt(0).findViewById(R.id.switchContainer));
        for (Alarm alarm : db().alarmRepository().getAll()) {
            assertEquals(alarm.getType() != AlarmType.PERIOD, alarm.isEnabled());
        }
        latestDialog().dismiss();

        // Fertility is turned off straight through the DAO, with no event posted. Reopening the
        // dialog rebuilds its rows, and only two are left.
        FeatureItem fertility = db().settingsDao().getSetting(CycleEvent.FERTILITY);
        fertility.setEnabled(false);
        db().settingsDao().update(fertility);
        click(a.findViewById(ViewIds.notificationsView));
        assertEquals(2, ((LinearLayout) latestDialog().findViewById(ViewIds.alarmsLayout)).getChildCount());
    }

    @Test
    public void firstDayOfWeekStoredAndUsedByCalendar() {
        MainActivity a = screens.startMain();
        // Switched without the scroll animation, which Robolectric never ends: as on a device, the
        // calendar two tabs away then loses its view and makes it anew on return.
        ViewPager pager = a.findViewById(ViewIds.viewpager);
        pager.setCurrentItem(3, false);
        Screens.idle();
        click(a.findViewById(ViewIds.firstDayOfWeekView));
        ListView choices = latestDialog().getListView();
        // Clicks list position 0 through the adapter's own view for that row, which is expected to
        // store Saturday.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Screens.idle();
        assertEquals(Calendar.SATURDAY, prefs().getFirstDayOfWeek());

        pager.setCurrentItem(0, false);
        Screens.idle();
        // The first cell of the rebuilt Caldroid grid must fall on the stored first day. The int
        // cast unboxes getWeekDay's Integer so assertEquals compares numbers.
        DateTime first = ((CaldroidGridAdapter) screens.grid().getAdapter()).getDatetimeList().get(0);
        assertEquals(Calendar.SATURDAY, (int) first.getWeekDay());
    }

    @Test
    public void exportThenImportRestoresAPeriod() {
        LocalDate day = new LocalDate().minusDays(5);
        Screens.recordPeriod(day, day);
        MainActivity a = screens.startMain();
        screens.showTab(3);
        click(a.findViewById(ViewIds.backupView));
        // The neutral button imports. With nothing exported yet, it only shows the import-missing
        // toast.
        click(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(a.getString(R.string.backup_import_missing), ShadowToast.getTextOfLatestToast());

        click(a.findViewById(ViewIds.backupView));
        // The positive button exports by starting a chooser whose wrapped intent carries the data
        // as EXTRA_TEXT.
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The period day is removed after the export, so the import that follows must bring it
        // back from the exported data.
        db().menstruationDao().removePeriodDay(day);
        click(a.findViewById(ViewIds.backupView));
        click(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(db().menstruationDao().hasPeriodOn(day));
        assertEquals(a.getString(R.string.backup_import_done), ShadowToast.getTextOfLatestToast());
    }

    /**
     * In the ar-rEG locale the settings tab has no backup row, but feedback still opens a dialog
     * with its send text. A settings change is then posted after leaving the tab.
     */
    @Test
    @Config(qualifiers = "ar-rEG")
    public void saturdayLocaleGetsLegacyScreen() {
        MainActivity a = screens.startMain();
        screens.showTab(3);
        assertNull(a.findViewById(ViewIds.backupView));

        click(a.findViewById(ViewIds.feedbackView));
        assertNotNull(latestDialog().findViewById(ViewIds.sendFeedbackText));
        screens.showTab(0);
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
    }
}
