/*
 * Edits the free-text note stored for one date. FACTORY puts the date into the fragment arguments;
 * onViewCreated wires the buttons, loads that date's note from the DAO (or a new unsaved Note) and
 * opens the editor. Back, the device Back key and the date controls all pass through an
 * UnsavedChangesGuard, which may offer to save before acting. Done saves and closes, and Remove
 * deletes after a confirmation. Saving or deleting posts notesChanged on the EventBus, and view
 * lookups go through viewCache, which is emptied when the view is destroyed.
 */
package com.welrolin.periodtracker.ui.calendar.notes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.NoteDao;
import com.welrolin.periodtracker.db.model.Note;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.util.DateUtils;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

import java.util.Arrays;
import java.util.HashMap;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class NotesFragment extends Fragment {

    private static final String TAG;
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd MMM yyyy");
    private static String ARG_DATE = "notes_date";
    public static final NotesFragmentFactory FACTORY;

    /**
     * Maps view ids to found views for the current view hierarchy only; onDestroyView clears it.
     */
    private HashMap viewCache;

    static {
        ARG_DATE = "notes_date";
        FACTORY = new NotesFragmentFactory();
        TAG = NotesFragment.class.getCanonicalName();
    }

    private AnalyticsTracker analytics;
    private Note note;
    private NoteDao noteDao;

    public static final class NotesFragmentFactory {
        private NotesFragmentFactory() {
        }

        /**
         * The date travels as a formatted string in the arguments Bundle, which the framework
         * restores when it recreates the fragment, so loadNote() can still find it.
         */
        public final NotesFragment newInstance(LocalDate date) {
            NotesFragment fragment = new NotesFragment();
            Bundle args = new Bundle();
            args.putString(NotesFragment.getDateArgKey(), DateUtils.INSTANCE.formatDate(date));
            fragment.setArguments(args);

            return fragment;
        }
    }

    public NotesFragment() {
        // Both singletons are taken at construction, before any view exists.
        this.analytics = AnalyticsTracker.getInstance();
        this.noteDao = AppDatabase.getInstance().noteDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notes_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((LinearLayout) findCachedView(ResourceIds.ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotesFragment.onBackClick(NotesFragment.this);
            }
        });
        // The device Back key takes the back button's path.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                NotesFragment.onBackClick(NotesFragment.this);
            }
        });
        ((LinearLayout) findCachedView(ResourceIds.ViewIds.doneButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotesFragment.onDoneClick(NotesFragment.this);
            }
        });
        ((LinearLayout) findCachedView(ResourceIds.ViewIds.removeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotesFragment.onRemoveClick(NotesFragment.this);
            }
        });
        ((LinearLayout) findCachedView(ResourceIds.ViewIds.calendarButton)).setOnClickListener(createDateClickListener());
        ((TextView) findCachedView(ResourceIds.ViewIds.dateView)).setOnClickListener(createDateClickListener());

        // The note must be loaded before refreshViews(), which reads its text and date.
        note = loadNote();

        refreshViews();

        CalendarUtils.INSTANCE.openEditor((LineEditText) findCachedView(ResourceIds.ViewIds.notesTextView), getContext());

        logNoteAction("open note", null);
    }

    /**
     * Uses the date from the arguments, or today when there are no arguments or no date string,
     * and returns the stored note for that day or a new Note for it.
     */
    private final Note loadNote() {
        LocalDate date;

        Bundle arguments = getArguments();
        String dateString = null;
        if (arguments != null) {
            dateString = arguments.getString(ARG_DATE);
        }

        if (dateString != null) {
            date = DateUtils.INSTANCE.parseDate(dateString);
        } else {
            date = new LocalDate();
        }

        Note note = (Note) noteDao.getByDate(date);
        // No stored note for this date yet
        return note == null ? new Note(date, null, 2, null) : note;
    }

    /**
     * Puts the note's text into the editor with the cursor at the start and shows its date in dd
     * MMM yyyy form. Any text being edited is replaced, which is why date changes are guarded
     * first.
     */
    private final void refreshViews() {
        ((LineEditText) findCachedView(ResourceIds.ViewIds.notesTextView)).setText(note.getText());
        ((LineEditText) findCachedView(ResourceIds.ViewIds.notesTextView)).requestFocus();
        ((LineEditText) findCachedView(ResourceIds.ViewIds.notesTextView)).setSelection(0);

        TextView dateView = (TextView) findCachedView(ResourceIds.ViewIds.dateView);
        dateView.setText(formatDate());
    }

    /**
     * Receives DatePicker values, whose month is zero-based while LocalDate's is one-based, so
     * month 0 becomes January (1). The note for the new date replaces the current one in the same
     * way as in loadNote().
     */
    public final void changeDate(int year, int month, int day) {
        LocalDate newDate = new LocalDate(year, month + 1, day);
        Note note = (Note) noteDao.getByDate(newDate);

        this.note = note == null ? new Note(newDate, null, 2, null) : note;

        refreshViews();

        analytics.logEvent("notes_change_date", "new date: " + DATE_FORMATTER.print(newDate));
    }

    private final void exitWithUnsavedCheck() {
        // Runs DiscardChangesExit.onExit() straight away when nothing is unsaved, otherwise after
        // the user picks continue or save.
        new DiscardChangesExit(this).confirmExit();
    }

    private final void saveAndExit() {
        saveChanges();
        CalendarUtils.INSTANCE.closeEditor((LineEditText) findCachedView(ResourceIds.ViewIds.notesTextView), getContext());
        FragmentNavigator.close(this);
    }

    /**
     * Compares the editor text with the note's text. Unchanged text, or empty text on a note with
     * no id, only logs "no change". Empty text on a stored note deletes it, and any other text is
     * set on the note and saved; both of those post notesChanged. For example, a stored note "abc"
     * cleared to "" is deleted and logged as "remove note" with length 0.
     */
    private final void saveChanges() {
        String existingText = this.note.getText();
        LineEditText notesTextView = (LineEditText) findCachedView(ResourceIds.ViewIds.notesTextView);
        String text = String.valueOf(notesTextView.getText());
        if(!text.equals(existingText)) {
            // An empty text on a note that was never stored is not a change
            if(this.note.getId() != null || text.length() != 0) {
                if(text.length() == 0) {
                    noteDao.delete(this.note);
                    EventBus.INSTANCE.post(EventSource.INSTANCE.notesChanged());
                    logNoteAction("remove note", text);
                } else {
                    this.note.setText(text);
                    noteDao.save(this.note);
                    EventBus.INSTANCE.post(EventSource.INSTANCE.notesChanged());
                    logNoteAction("add note", text);
                }
            } else {
                logNoteAction("note exit no change", text);
            }
        } else {
            logNoteAction("note exit no change", text);
        }

        // The saved toast is shown on every path, including when nothing changed.
        Toast.makeText(this.getContext(), R.string.app_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the note's date and the text length (0 for null) as event details, so "hello" gives
     * length 5.
     */
    private final void logNoteAction(String action, String text) {
        int length = 0;
        if(text != null) {
            length = text.length();
        }

        String format = "Date %s, new text length: %s";
        Object[] args = new Object[]{this.note.getDate(), length};
        String details = String.format(format, Arrays.copyOf(args, args.length));
        this.analytics.logEvent(action, details);
    }

    private final View.OnClickListener createDateClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                (new UnsavedChangesGuard() {
                    @Override
                    public void onExit() {
                        final LocalDate date = NotesFragment.getNote(NotesFragment.this).getDate();
                        new DatePickerDialog(NotesFragment.this.getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                NotesFragment.this.changeDate(year, month, dayOfMonth);
                            }
                        }, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()).show();
                    }
                }).confirmExit();
            }
        };
    }

    /**
     * Positive button of the remove dialog. It captures the context at creation, so the toast can
     * still use it after the fragment detaches.
     */
    static final class RemoveConfirmListener implements DialogInterface.OnClickListener {
        final Context context;
        final NotesFragment fragment;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            NotesFragment.getNoteDao(fragment).delete(NotesFragment.getNote(fragment));
            EventBus.INSTANCE.post(EventSource.INSTANCE.notesChanged());
            NotesFragment.logNoteEvent(fragment, "note remove from dialog", "");
            // The delete and the event happen even when the fragment is no longer added; the
            // toast, editor close and navigation need it attached.
            if(fragment.isAdded()) {
                Toast.makeText(context, R.string.app_removed, Toast.LENGTH_SHORT).show();
                CalendarUtils.INSTANCE.closeEditor((LineEditText) fragment.findCachedView(ResourceIds.ViewIds.notesTextView), context);
                FragmentNavigator.close(fragment);
            }
        }

        RemoveConfirmListener(NotesFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }
    }

    static final class CancelRemoveListener implements DialogInterface.OnClickListener {
        final NotesFragment fragment;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            NotesFragment.logNoteEvent(this.fragment, "note remove dialog close", "");
        }

        CancelRemoveListener(NotesFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Does nothing when the fragment has no context, such as when it is not attached.
     */
    private final void showRemoveConfirmation() {
        Context context = this.getContext();
        if(context != null) {
            (new AlertDialog.Builder(context)).setMessage(this.getString(R.string.notes_remove)).setPositiveButton(this.getString(R.string.app_remove), new RemoveConfirmListener(this, context)).setNegativeButton(this.getString(R.string.app_cancel), new CancelRemoveListener(this)).create().show();
        }
    }

    private final String formatDate() {
        return DATE_FORMATTER.print(this.note.getDate());
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns null when the fragment has no view yet. A found view is cached by id, so repeated
     * lookups skip findViewById until the cache is cleared.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy; clearing them makes the next view
        // creation look them up afresh.
        this.clearViewCache();
    }

    /**
     * Static entry points let the listeners and DiscardChangesExit reach this fragment's private
     * members.
     */
    public static final void onBackClick(NotesFragment fragment) {
        fragment.exitWithUnsavedCheck();
    }

    public static final void onDoneClick(NotesFragment fragment) {
        fragment.saveAndExit();
    }

    public static final void onRemoveClick(NotesFragment fragment) {
        fragment.showRemoveConfirmation();
    }

    public static final void saveChangesFromDialog(NotesFragment fragment) {
        fragment.saveChanges();
    }

    public static final void logNoteEvent(NotesFragment fragment, String eventName, String text) {
        fragment.logNoteAction(eventName, text);
    }

    public static final String getDateArgKey() {
        return ARG_DATE;
    }

    public static final Note getNote(NotesFragment fragment) {
        return fragment.note;
    }

    public static final NoteDao getNoteDao(NotesFragment fragment) {
        return fragment.noteDao;
    }

    /**
     * Offers to save edited text before running {@link #onExit()}.
     */
    abstract class UnsavedChangesGuard {
        public UnsavedChangesGuard() {
        }

        /**
         * Does nothing at all when there is no context. With unsaved changes, continue runs
         * onExit() without saving, while save writes first and then calls onExit(), because
         * onExit() may close the fragment or replace the note. The dialog stays cancelable, so
         * dismissing it runs neither action.
         */
        public final void confirmExit() {
            final Context context = NotesFragment.this.getContext();
            if (context != null) {
                if (this.hasUnsavedChanges()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.notes_was_not_saved)
                            .setNegativeButton(R.string.app_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    UnsavedChangesGuard.this.onExit();
                                }
                            }).setPositiveButton(R.string.app_save, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            NotesFragment.saveChangesFromDialog(NotesFragment.this);
                            UnsavedChangesGuard.this.onExit();
                        }
                    });
                    builder.create().show();
                } else {
                    UnsavedChangesGuard.this.onExit();
                }

            }
        }

        /**
         * True when the note has no id and the editor has text, or when the editor text differs
         * from the note's stored text.
         */
        private boolean hasUnsavedChanges() {
            LineEditText notesTextView = (LineEditText) NotesFragment.this.findCachedView(ResourceIds.ViewIds.notesTextView);
            String text = String.valueOf(notesTextView.getText());
            return NotesFragment.getNote(NotesFragment.this).getId() == null && text.length() != 0 || !text.equals(NotesFragment.getNote(NotesFragment.this).getText());
        }

        /**
         * The action to run once the unsaved text has been dealt with, such as closing the
         * fragment or opening the date picker.
         */
        public abstract void onExit();
    }
}
