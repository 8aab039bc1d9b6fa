/*
 * Exit action for the Back paths of NotesFragment. Once the inherited confirmExit() has dealt with
 * any unsaved text, onExit() logs the current text length, hides the editor and closes the
 * fragment.
 */
package com.welrolin.periodtracker.ui.calendar.notes;

import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

public final class DiscardChangesExit extends NotesFragment.UnsavedChangesGuard {

    final NotesFragment fragment;

    @Override
    public void onExit() {
        LineEditText notesTextView = (LineEditText)fragment.findCachedView(ResourceIds.ViewIds.notesTextView);
        String text = String.valueOf(notesTextView.getText());
        NotesFragment.logNoteEvent(fragment, "note exit no change", text);
        CalendarUtils.INSTANCE.closeEditor((LineEditText)fragment.findCachedView(ResourceIds.ViewIds.notesTextView), fragment.getContext());
        FragmentNavigator.close(fragment);
    }

    DiscardChangesExit(NotesFragment notesFragment) {
        // The guard is an inner class of NotesFragment, so its constructor needs the enclosing
        // fragment supplied through this qualified super() call.
        notesFragment.super();
        this.fragment = notesFragment;
    }
}
