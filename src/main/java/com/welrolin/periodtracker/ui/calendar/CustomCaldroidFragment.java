/*
 * Adapts the Caldroid calendar fragment to use the app's per-day state. Each month grid gets a
 * DayCellAdapter that reads the DayState map passed in through setDayStates. onDetach keeps
 * Caldroid's detach logic working under AndroidX.
 */
package com.welrolin.periodtracker.ui.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.TreeMap;

import org.joda.time.LocalDate;

public final class CustomCaldroidFragment extends CaldroidFragment {
    /**
     * Starts empty, so grids created before setDayStates() render with no flags.
     */
    private TreeMap<LocalDate, CalendarDayModel.DayState> dayStates = new TreeMap<>();

    public final void setDayStates(TreeMap<LocalDate, CalendarDayModel.DayState> dayStates) {
        // Only the reference is replaced. Adapters created earlier keep the map they were given,
        // so new state appears only in grids built after this call.
        this.dayStates = dayStates;
    }

    /**
     * Caldroid's onDetach sets the child fragment manager to null by reflection (a fix for an old
     * support library); AndroidX's performDetach reads it right after, so it is put back.
     */
    @Override
    public void onDetach() {
        try {
            Field childManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childManager.setAccessible(true);
            Object manager = childManager.get(this);
            super.onDetach();
            childManager.set(this, manager);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		FragmentActivity activity = getActivity();
        // An adapter cannot be built while the fragment is detached from an activity.
        if (activity == null) {
            throw new NullPointerException();
        }
        // Caldroid's data maps are cast to HashMap because that is the type DayCellAdapter takes.
        HashMap<String, Object> caldroidData = (HashMap<String, Object>) getCaldroidData();
        HashMap<String, Object> extraData = (HashMap<String, Object>) this.extraData;
        return new DayCellAdapter(activity, month, year, caldroidData, extraData, dayStates);
    }
}
