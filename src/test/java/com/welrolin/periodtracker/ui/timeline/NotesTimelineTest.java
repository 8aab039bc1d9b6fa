/*
 * Robolectric tests of the note editor and the Timeline tab, driven through MainActivity. Notes
 * are either saved beforehand through NoteDao or written in NotesFragment, which opens in
 * fragmentContainer from the day menu, a timeline row or the add button. The tests then check the
 * database, toasts, prompts, the soft keyboard and the timeline rows. rows() forces the
 * RecyclerView to lay out at a large height so that every loaded row is bound and counted, and the
 * helpers assume the activity field was set by startMain or recreate.
 */
package com.welrolin.periodtracker.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrolin.periodtracker.MainActivity;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds.ViewIds;
import com.welrolin.periodtracker.Screens;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.NoteDao;
import com.welrolin.periodtracker.db.model.Note;
import com.welrolin.periodtracker.ui.calendar.notes.NotesFragment;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The note editor and the Timeline tab, driven through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotesTimelineTest {
    /**
     * Format expected on the editor's date line and on each timeline row's date.
     */
    private static final DateTimeFormatter DAY = DateTimeFormat.forPattern("dd MMM yyyy");
    private final Screens screens = new Screens();
    private final LocalDate today = new LocalDate();
    private MainActivity activity;

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void noteSavedFromTheDayMenuShowsInTimelineAndDayCell() {
        LocalDate day = today.plusDays(2);
        activity = screens.startMain();
        assertEquals(View.VISIBLE, view(ViewIds.noDataView).getVisibility());
        assertEquals(View.GONE, screens.mark(day, Screens.NOTE).getVisibility());

        // longPress returns the day's menu view, and its note item opens an empty editor with the
        // soft keyboard shown.
        screens.longPress(day).findViewById(ViewIds.note).performClick();
        Screens.idle();
        assertEquals("", editor().getText().toString());
        assertEquals(DAY.print(day), text(notes().requireView(), ViewIds.dateView));
        assertTrue(keyboard().isSoftInputVisible());

        editor().setText("Bought milk");
        // Done saves the note, shows the saved toast, closes the editor and hides the keyboard.
        // The day cell then gets its note mark.
        click(ViewIds.doneButton);
        assertEquals(activity.getString(R.string.app_saved), ShadowToast.getTextOfLatestToast());
        assertNull(notes());
        assertFalse(keyboard().isSoftInputVisible());
        assertEquals("Bought milk", ((Note) noteDao().getByDate(day)).getText());
        assertEquals(View.VISIBLE, screens.mark(day, Screens.NOTE).getVisibility());

        screens.showTab(1);
        assertEquals(View.GONE, view(ViewIds.noDataView).getVisibility());
        List<View> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(DAY.print(day), text(rows.get(0), ViewIds.timelineDateView));
        assertEquals("Bought milk", text(rows.get(0), ViewIds.timelineTextView));
        // The row's line colour is only checked to be one of the three timeline colours, not which
        // one.
        int line = ((ColorDrawable) rows.get(0).findViewById(ViewIds.verticalLineView).getBackground()).getColor();
        assertTrue(Arrays.asList(color(R.color.timeline_blue), color(R.color.timeline_green), color(R.color.timeline_yellow))
                .contains(line));
    }

    @Test
    public void searchFiltersAndHighlightsAndCloseClearsIt() {
        saveNote(today.minusDays(1), "Bought MILK");
        saveNote(today.minusDays(3), "Long walk");
        activity = screens.startMain();
        screens.showTab(1);
        EditText search = (EditText) view(ViewIds.searchInputView);

        // The match ignores case: "milk" finds "Bought MILK", and the single highlight span covers
        // the text in its stored case.
        search.setText("milk");
        List<View> rows = rows();
        assertEquals(1, rows.size());
        Spanned shown = (Spanned) ((TextView) rows.get(0).findViewById(ViewIds.timelineTextView)).getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("MILK", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
        assertEquals(View.GONE, view(ViewIds.noResultsFoundView).getVisibility());

        // A search with no matches shows the no-results view, not the no-data view, because notes
        // do exist.
        search.setText("swim");
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, view(ViewIds.noResultsFoundView).getVisibility());
        assertEquals(View.GONE, view(ViewIds.noDataView).getVisibility());

        // The close button empties the search field and brings back every row.
        click(ViewIds.searchCloseButton);
        assertEquals("", search.getText().toString());
        assertEquals(2, rows().size());

        // Leaving the tab clears the search, also on the timeline restored after a rotation.
        activity = screens.recreate();
        screens.showTab(1);
        search = (EditText) view(ViewIds.searchInputView);
        search.setText("milk");
        screens.showTab(0);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void noDataButtonMovesToTheCalendarAndShowsNotesHelp() {
        activity = screens.startMain();
        screens.showTab(1);
        assertEquals(View.VISIBLE, view(ViewIds.noDataView).getVisibility());
        click(ViewIds.noDataTextButton);
        // The no-data button switches the pager to the calendar tab and opens a dialog whose
        // message is the notes help text.
        assertEquals(0, ((ViewPager) view(ViewIds.viewpager)).getCurrentItem());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.calendar_help_notes), message.getText().toString());
    }

    @Test
    public void loadMoreReachesTheThirdPageNewestFirst() {
        // Note i is dated i days ago, so Note 0 is the newest.
        for (int i = 0; i < 45; i++) {
            saveNote(today.minusDays(i), "Note " + i);
        }
        activity = screens.startMain();
        screens.showTab(1);
        List<View> rows = rows();
        // A page holds 20 notes plus a load-more row, which gives 21 children. After two loads all
        // 45 notes are shown, and no load-more row follows the last page.
        assertEquals(21, rows.size());
        assertEquals("Note 0", text(rows.get(0), ViewIds.timelineTextView));
        rows.get(20).findViewById(ViewIds.loadMoreButton).performClick();
        rows = rows();
        assertEquals(41, rows.size());
        assertEquals("Note 20", text(rows.get(20), ViewIds.timelineTextView));
        rows.get(40).findViewById(ViewIds.loadMoreButton).performClick();
        rows = rows();
        assertEquals(45, rows.size());
        assertEquals("Note 44", text(rows.get(44), ViewIds.timelineTextView));
    }

    @Test
    public void backButtonOrKeyWithUnsavedTextAsksContinueOrSave() {
        activity = screens.startMain();
        screens.showTab(1);
        click(ViewIds.addNotesFab);
        editor().setText("Draft");
        click(ViewIds.backButton);
        // With unsaved text, the back button brings up a prompt and the editor stays open until it
        // is answered.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(notes());
        // The negative button leaves without saving, so the database stays empty.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertNull(notes());
        assertEquals(0L, noteDao().count());

        click(ViewIds.addNotesFab);
        editor().setText("Kept");
        // The system back press gets the same prompt, and here the positive button saves the text
        // to today's date.
        activity.onBackPressed();
        Screens.idle();
        assertNotNull(notes());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertNull(notes());
        assertFalse(keyboard().isSoftInputVisible());
        assertEquals("Kept", ((Note) noteDao().getByDate(today)).getText());
        assertEquals(1, rows().size());
    }

    @Test
    public void dateButtonAsksThenSwitchesToThePickedDatesNote() {
        LocalDate other = today.minusDays(5);
        saveNote(other, "Earlier note");
        activity = screens.startMain();
        screens.showTab(1);
        click(ViewIds.addNotesFab);
        editor().setText("Unsaved");
        click(ViewIds.calendarButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based while Joda's are one-based, hence the minus 1.
        picker.updateDate(other.getYear(), other.getMonthOfYear() - 1, other.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Earlier note", editor().getText().toString());
        assertEquals(DAY.print(other), text(notes().requireView(), ViewIds.dateView));
        // The draft was never saved under today's date.
        assertNull(noteDao().getByDate(today));
    }

    @Test
    public void removeAsksThenDeletesAndDoneWithEmptyTextRemovesToo() {
        saveNote(today.minusDays(1), "First");
        saveNote(today.minusDays(2), "Second");
        activity = screens.startMain();
        screens.showTab(1);
        rows().get(0).performClick();
        Screens.idle();
        assertEquals("First", editor().getText().toString());
        click(ViewIds.removeButton);
        // Removing asks first, with the notes_remove message. Confirming deletes the note, shows
        // the removed toast and closes the editor.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notes_remove), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(activity.getString(R.string.app_removed), ShadowToast.getTextOfLatestToast());
        assertNull(notes());
        assertNull(noteDao().getByDate(today.minusDays(1)));
        List<View> rows = rows();
        assertEquals(1, rows.size());

        rows.get(0).performClick();
        Screens.idle();
        // Pressing Done with empty text deletes the existing note instead of saving an empty one,
        // which leaves the timeline showing no data.
        editor().setText("");
        click(ViewIds.doneButton);
        assertNull(notes());
        assertEquals(0L, noteDao().count());
        assertEquals(View.VISIBLE, view(ViewIds.noDataView).getVisibility());
    }

    private static NoteDao noteDao() {
        return AppDatabase.getInstance().noteDao();
    }

    private static void saveNote(LocalDate date, String text) {
        noteDao().save(new Note(date, text));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        Screens.idle();
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when fragmentContainer is empty or holds something else, which assertNull uses
     * to detect that the editor has closed.
     */
    private NotesFragment notes() {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return top instanceof NotesFragment ? (NotesFragment) top : null;
    }

    private EditText editor() {
        // Only valid while the editor is open: notes() returns null otherwise, and requireView
        // throws if the fragment has no view.
        return notes().requireView().findViewById(ViewIds.notesTextView);
    }

    private ShadowInputMethodManager keyboard() {
        // The shadow of the activity's input method manager records whether the soft keyboard was
        // shown or hidden.
        return Shadows.shadowOf(activity.getSystemService(InputMethodManager.class));
    }

    /** The timeline rows, laid out tall enough to bind every loaded row. */
    private List<View> rows() {
        RecyclerView list = (RecyclerView) view(ViewIds.timelineListView);
        // The exact 100000-pixel height makes the RecyclerView bind every loaded row, including a
        // load-more row, and not just those that would fit on screen, so the child count equals
        // the loaded count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
