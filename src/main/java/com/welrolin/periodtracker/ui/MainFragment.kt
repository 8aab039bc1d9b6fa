/*
 * Hosts the app's four main screens as icon tabs in a ViewPager and starts on the calendar.
 * onViewCreated builds the adapter, attaches it to the pager, links the TabLayout, sets the icons
 * and selects the calendar. The adapter holds one calendar, timeline and statistics fragment plus
 * one of two settings fragments, chosen by the locale manager. A page listener reports each
 * selected tab to analytics and, depending on the tab being left (held in currentTab), clears the
 * timeline search or shows a rate-app dialog. The statistics and timeline fragments call back
 * through their listener interfaces to switch to the calendar.
 */
package com.welrolin.periodtracker.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welrolin.periodtracker.R
import com.welrolin.periodtracker.ResourceIds
import com.welrolin.periodtracker.util.RateAppDialog
import com.welrolin.periodtracker.services.LocalesManager
import com.welrolin.periodtracker.services.analytics.AnalyticsScreen
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker
import com.welrolin.periodtracker.ui.calendar.CalendarFragment
import com.welrolin.periodtracker.ui.settings.FullSettingsFragment
import com.welrolin.periodtracker.ui.settings.SettingsFragment
import com.welrolin.periodtracker.ui.statistics.StatisticsFragment
import com.welrolin.periodtracker.ui.statistics.StatisticsFragment.StatisticsListener
import com.welrolin.periodtracker.ui.timeline.TimelineFragment
import com.welrolin.periodtracker.ui.timeline.TimelineFragment.TimelineFragmentListener

class MainFragment : Fragment(), StatisticsListener, TimelineFragmentListener {

    /**
     * Assigned in onViewCreated before the page listener is added; the listener reads it to reach
     * the timeline fragment.
     */
    private lateinit var tabsAdapter: TabsAdapter

    private val tracker = AnalyticsTracker.getInstance()

    /**
     * Position selected before the current change. It starts at 0 (the calendar) and is updated
     * only at the end of onPageSelected.
     */
    private var currentTab: Int = 0

    /**
     * A single instance is kept, and the adapter hands out this same one for the calendar tab
     * unless the manager restored an earlier one.
     */
    private val calendarFragment = CalendarFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment is attached while its view is being created, so the context is present
        // here.
        val context = context!!

        tabsAdapter = createTabsAdapter(context)

        requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager).adapter = tabsAdapter

        requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager).addOnPageChangeListener(PageChangeListener())
        requireView().findViewById<TabLayout>(ResourceIds.ViewIds.tabsLayout)
                .setupWithViewPager(requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager))
        styleTabIcons()

        selectCalendarTab()
    }

    private fun selectCalendarTab() {
        requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager).currentItem = calendarTab
    }

    private fun styleTabIcons() {
        val tabLayout = requireView().findViewById<TabLayout?>(ResourceIds.ViewIds.tabsLayout)
        // Icons are set only when exactly four tabs exist, matching the four position constants;
        // with any other count the tabs stay without icons.
        if (tabLayout != null && tabLayout.tabCount == 4) {
            tabLayout.getTabAt(calendarTab)?.setIcon(R.drawable.ic_today_white_color)
            tabLayout.getTabAt(timelineTab)?.setIcon(R.drawable.ic_subject_white_24dp)
            tabLayout.getTabAt(statisticsTab)?.setIcon(R.drawable.ic_timeline_white_24dp)
            tabLayout.getTabAt(settingsTab)?.setIcon(R.drawable.ic_settings_white_color)
        }
    }

    private fun createTabsAdapter(context: Context): TabsAdapter {
        // childFragmentManager makes the tab fragments children of this fragment, so they are
        // restored and removed along with it.
        val tabsAdapter = TabsAdapter(childFragmentManager)

        tabsAdapter.addFragment(calendarFragment)
        tabsAdapter.addFragment(TimelineFragment())
        tabsAdapter.addFragment(StatisticsFragment())

        // Either settings variant sits at position settingsTab, so the rest of the code treats
        // both the same.
        if (LocalesManager.getInstance(context).usesAlternativeSettings()) {
            tabsAdapter.addFragment(FullSettingsFragment())
        } else {
            tabsAdapter.addFragment(SettingsFragment())
        }

        return tabsAdapter
    }

    override fun onCalendarClick() {
        requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager).currentItem = calendarTab
    }

    override fun onAddNote() {
        requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager).currentItem = calendarTab
        // After switching to the calendar, a dialog explains how notes are added there.
        showCalendarHelp()
    }

    private fun showCalendarHelp() {
        // Nothing is shown if the fragment is no longer attached.
        context?.let { context ->
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setMessage(getString(R.string.calendar_help_notes))
                    .setPositiveButton(getString(R.string.app_ok), null)
            val dialog = dialogBuilder.create()
            dialog.show()
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // When the fragment is detached, the whole step is skipped, including the update of
            // currentTab.
            activity?.let {
                if (position == calendarTab) {
                    tracker.trackScreen(it, AnalyticsScreen.CALENDAR)
                } else if (position == timelineTab) {
                    tracker.trackScreen(it, AnalyticsScreen.TIMELINE)
                } else if (position == statisticsTab) {
                    tracker.trackScreen(it, AnalyticsScreen.STATISTICS)
                } else if (position == settingsTab) {
                    tracker.trackScreen(it, AnalyticsScreen.SETTINGS)
                }
                // currentTab still holds the tab being left. For example, moving from statistics
                // (2) to calendar (0) tracks CALENDAR, shows the rate dialog, then sets currentTab
                // to 0; leaving the timeline (1) clears its search instead.
                if (currentTab == timelineTab) {
                    // The cast holds because position 1 is always given a TimelineFragment, and
                    // getItem returns the stored instance.
                    val timelineFragment = tabsAdapter.getItem(currentTab) as TimelineFragment
                    timelineFragment.clearSearch()
                }
                if (currentTab == statisticsTab) {
                    val rateAppDialog = RateAppDialog(it, "historyFragment")
                    rateAppDialog.show()
                }

                currentTab = position
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the page listener so it is no longer called for a pager whose fragment view is
        // being destroyed.
        requireView().findViewById<ViewPager>(ResourceIds.ViewIds.viewpager).clearOnPageChangeListeners()
    }

    /**
     * Keeps fragments in the order they are added, so a position equals the list index. getItem
     * returns the stored instance and never creates a new one; a fragment the manager restored
     * takes the place of the one added for its position, so getItem returns the one shown.
     */
    private class TabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val fragments = ArrayList<Fragment>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // The index already exists because every fragment is added before the adapter is
            // attached; setting an index that was never added would throw.
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A null title gives tabs without text, so they show only the icons set in
            // styleTabIcons.
            return null
        }
    }

    companion object {
        /**
         * These positions must follow the order of addFragment calls in createTabsAdapter;
         * reordering one requires changing the other.
         */
        private const val calendarTab = 0
        private const val timelineTab = 1
        private const val statisticsTab = 2
        private const val settingsTab = 3
        val tag: String = MainFragment::class.java.canonicalName
    }

}
