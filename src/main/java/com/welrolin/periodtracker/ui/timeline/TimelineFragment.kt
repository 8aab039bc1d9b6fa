/*
 * Shows the user's notes as a searchable list and opens the note editor for a tapped note's date
 * or, from the floating button, for today. onViewCreated wires the views, creates the adapter and
 * registers for note-change events. updateEmptyState is the one refresh path: query changes and
 * bus events both route through it. The parent fragment must implement TimelineFragmentListener,
 * checked in onAttach, and the bus registration is undone in onDestroyView.
 */
package com.welrolin.periodtracker.ui.timeline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrolin.periodtracker.R
import com.welrolin.periodtracker.ResourceIds
import com.welrolin.periodtracker.util.navigation.FragmentNavigator
import com.welrolin.periodtracker.db.AppDatabase
import com.welrolin.periodtracker.db.dao.NoteDao
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker
import com.welrolin.periodtracker.services.events.EventBus
import com.welrolin.periodtracker.services.events.EventListener
import com.welrolin.periodtracker.services.events.EventSource
import com.welrolin.periodtracker.ui.calendar.notes.NotesFragment
import org.joda.time.LocalDate

class TimelineFragment : Fragment(), EventListener {

    /**
     * Implemented by the parent fragment; the empty-state button calls onAddNote on it.
     */
    interface TimelineFragmentListener {
        fun onAddNote()
    }

    private lateinit var adapter: TimelineAdapter
    private var listener: TimelineFragmentListener? = null

    private val noteDao: NoteDao = AppDatabase.getInstance().noteDao()

    private val analytics = AnalyticsTracker.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.timeline_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<FloatingActionButton>(ResourceIds.ViewIds.addNotesFab).run {
            setOnClickListener { onAddNoteClicked() }
        }
        requireView().findViewById<SearchView>(ResourceIds.ViewIds.searchView).run {
            setOnQueryChangeListener(::onQueryChanged)
        }

        // Must run before updateEmptyState and before any query or event, since those use the
        // lateinit adapter.
        adapter = TimelineAdapter(context!!)
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.timelineListView).run {
            // The qualified name is needed because inside run the RecyclerView's own adapter
            // property would shadow the field.
            adapter = this@TimelineFragment.adapter
            layoutManager = LinearLayoutManager(this@TimelineFragment.context)
        }
        adapter.setOnItemClickListener(::onTimelineClick)

        setupNoDataButton()
        updateEmptyState()

        // listen to events to refresh list if needed.
        EventBus.register(this, EventSource.notesChanged())
    }

    /**
     * Chooses among three states. With zero stored notes, only the no-data view shows. With notes,
     * the list shows, and the no-results text appears when the current query matches nothing. For
     * example, 5 notes and a query matching none give the list view plus no-results text. reload
     * comes before the itemCount check so the count reflects the current query.
     */
    private fun updateEmptyState() {
        val count = noteDao.count()
        if (count == 0L) {
            requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.noDataView).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(ResourceIds.ViewIds.timelineView).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.noDataView).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(ResourceIds.ViewIds.timelineView).visibility = View.VISIBLE
            adapter.reload()
            requireView().findViewById<TextView>(ResourceIds.ViewIds.noResultsFoundView).visibility = if (adapter.itemCount != 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * The event string is ignored; any notes-changed event redoes the full check.
     */
    override fun onEvent(event: String) {
        updateEmptyState()
    }

    private fun setupNoDataButton() {
        requireView().findViewById<AppCompatButton>(ResourceIds.ViewIds.noDataTextButton).setOnClickListener {
            listener?.onAddNote()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in onViewCreated, so events no longer reach updateEmptyState,
        // whose requireView calls would throw without a view.
        EventBus.unregister(this)
    }

    private fun onTimelineClick(item: TimelineItem) {
        requireView().findViewById<SearchView>(ResourceIds.ViewIds.searchView).hideKeyboard()
        analytics.logEvent("timeline_edit_note", "Date: ${item.date}")
        openNoteEditor(item.date)
    }

    /**
     * Uses the nullable view, so it does nothing when the view isn't created.
     */
    fun clearSearch() {
        view?.findViewById<SearchView>(ResourceIds.ViewIds.searchView)?.clearQuery()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A parent that doesn't implement the interface fails at attach time, with a clearer
            // message.
            listener = parentFragment as TimelineFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$parentFragment must implement ${TimelineFragmentListener::class.java}")
        }
    }

    private fun onQueryChanged(query: String) {
        // The query is set before updateEmptyState so its reload filters with the new text; the
        // log then reports the filtered count.
        adapter.setQuery(query)
        updateEmptyState()
        analytics.logEvent("timeline_fragment_search", "query: $query, found results: ${adapter.itemCount}")
    }

    private fun onAddNoteClicked() {
        analytics.logEvent("timeline_fragment_fab")
        // LocalDate() with no arguments is today's date.
        openNoteEditor(LocalDate())
    }

    private fun openNoteEditor(date: LocalDate) {
        // Returns without navigating when detached from an activity or when the view is gone.
        val activity = activity ?: return
        // skip when the view is gone
        view?.findViewById<RecyclerView>(ResourceIds.ViewIds.timelineListView) ?: return
        FragmentNavigator.navigateTo(NotesFragment.FACTORY.newInstance(date), activity, true, false)
    }
}
