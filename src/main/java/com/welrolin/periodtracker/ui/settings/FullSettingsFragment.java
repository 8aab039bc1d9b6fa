/*
 * Settings screen that inflates one layout, then wires nine rows in onViewCreated: a pin switch, a
 * week-start dropdown, and seven arrow rows whose clicks run the small Function0 action classes.
 * It reads and writes the shared AppSettings singleton and logs changes through AnalyticsTracker.
 * From onCreate until onDestroy it listens for settingsChanged events on EventBus and uses them to
 * resync the pin switch with the stored pin. Views come from a per-fragment id cache that is
 * emptied in onDestroyView, so a recreated layout is searched afresh.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds.ViewIds;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.ui.settings.pin.PinSetupFragment;
import com.welrolin.periodtracker.ui.settings.views.SettingsArrowView;
import com.welrolin.periodtracker.ui.settings.views.SettingsDropdownView;
import com.welrolin.periodtracker.ui.settings.views.SwitchView;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

import java.util.Calendar;
import java.util.HashMap;

public final class FullSettingsFragment extends Fragment implements EventListener {
    /**
     * Maps a boxed Integer view id to the View found for it. findCachedView creates it lazily, and
     * onDestroyView empties it.
     */
    private HashMap viewCache;
    /**
     * Shared settings singleton. The pin, its question and answer, and the first day of week are
     * read and written here.
     */
    private AppSettings settings = AppSettings.Companion.getInstance();
    private final AnalyticsTracker analytics = AnalyticsTracker.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration covers the fragment's whole lifetime rather than the view's, so events can
        // arrive while no view exists; onEvent guards for that.
        EventBus.INSTANCE.register(this, EventSource.INSTANCE.settingsChanged());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after inflation, when getView() already returns the layout, so findCachedView can
        // resolve ids inside each setup method.
        setupPinSection();
        setupFeaturesView();
        setupNotificationsView();
        setupFirstDayOfWeekView();
        setupBackupView();
        setupPrivacyView();
        setupFeedbackView();
        setupRateUsView();
        setupOtherAppsView();
    }

    private void setupPinSection() {
        ((SwitchView)findCachedView(ViewIds.pinView)).bind(getString(R.string.settings_pin), this.settings.getPin() != null);
        ((SwitchView)findCachedView(ViewIds.pinView)).setOnSwitchClicked(() -> {
            showSetupPinFragment();
            return Unit.INSTANCE;
        });
        ((SwitchView)findCachedView(ViewIds.pinView)).setOnSwitchChanged(checked -> {
            onPinSwitchChanged(checked);
            return Unit.INSTANCE;
        });
    }

    private void showSetupPinFragment() {
        // getActivity() is null once the fragment is detached, and navigation is then skipped.
        FragmentActivity localActivity = getActivity();
        if(localActivity != null) {
            // mask 6: the two boolean arguments take their default values
            FragmentNavigator.navigateTo$default(new PinSetupFragment(), localActivity, false, false, 6, null);
        }
    }

    private void onPinSwitchChanged(boolean checked) {
        // Switching on with no pin stored does not enable anything yet. It opens pin setup and
        // flips the switch back off, and onEvent checks it again once a settingsChanged event
        // arrives while a pin is stored.
        if(checked && this.settings.getPin() == null) {
            showSetupPinFragment();
            ((SwitchView)findCachedView(ViewIds.pinView)).setChecked(false);
            return;
        }
        // mask 2: the second argument takes its default value
        AnalyticsTracker.logEvent$default(this.analytics, "pin_disabled", null, 2, null);
        // Any other case, switching off or switching on while a pin already exists, clears the pin
        // together with its question and answer.
        this.settings.setPin(null);
        this.settings.setPinQuestion(null);
        this.settings.setPinAnswer(null);
    }

    private void setupFeaturesView() {
        // Each row setup is skipped when the fragment has no context, which leaves that row
        // without a title or click handler.
        Context localContext = getContext();
        if(localContext != null) {
            SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.featuresView);
            view.setTitle(localContext.getString(R.string.settings_features));
            ((SettingsArrowView)findCachedView(ViewIds.featuresView)).setOnArrowClick(new FeaturesClickAction(localContext));
        }
    }

    private void setupNotificationsView() {
        final Context localContext = getContext();
        if(localContext != null) {
            SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.notificationsView);
            view.setTitle(localContext.getString(R.string.settings_notifications));
            ((SettingsArrowView)findCachedView(ViewIds.notificationsView)).setOnArrowClick(new NotificationsClickAction(localContext));
        }
    }

    private void setupFirstDayOfWeekView() {
        Context localContext = getContext();
        if(localContext != null) {
            String header = getString(R.string.settings_first_day_week);
            String[] weekDays = getResources().getStringArray(R.array.calendarDayOfWeek);
            // The value is compared with Calendar.SATURDAY and otherwise passed unchanged as the
            // starting dropdown index; for example Calendar.MONDAY (2) is passed as index 2.
            int firstDayOfWeekIndex = CalendarUtils.getFirstDayOfWeek(localContext);
            // a first day of Calendar.SATURDAY is shown as the first entry of the dropdown
            if (firstDayOfWeekIndex == Calendar.SATURDAY) {
                firstDayOfWeekIndex = 0;
            }
            SettingsDropdownView view = (SettingsDropdownView)findCachedView(ViewIds.firstDayOfWeekView);
            view.setUp(header, weekDays, firstDayOfWeekIndex);
            ((SettingsDropdownView)findCachedView(ViewIds.firstDayOfWeekView)).setOnItemSelected(index -> {
                setFirstDayOfTheWeek(index);
                return Unit.INSTANCE;
            });
        }
    }

    private void setFirstDayOfTheWeek(int index) {
        // The dropdown index is converted with CalendarUtils.toCalendarDay before it is stored,
        // and the analytics text carries the converted value, not the raw index.
        this.settings.setFirstDayOfWeek(CalendarUtils.toCalendarDay(index));
        // Posting settingsChanged notifies the other listeners of the new week start. This
        // fragment receives it too, which only resyncs its pin switch.
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        analytics.logEvent("change_calendar_first_day", "new day: " + CalendarUtils.toCalendarDay(index));
    }

    private void setupBackupView() {
        FragmentActivity localActivity = getActivity();
        if(localActivity != null) {
            // Backup needs both the activity and a fragment manager. If either is null, the row
            // stays unconfigured.
            FragmentManager localFragmentManager = getFragmentManager();
            if(localFragmentManager != null) {
                SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.backupView);
                view.setTitle(localActivity.getString(R.string.settings_transfer_data));
                ((SettingsArrowView)findCachedView(ViewIds.backupView)).setOnArrowClick(new BackupClickAction(localActivity, localFragmentManager));
            }
        }
    }

    private void setupPrivacyView() {
        FragmentActivity localActivity = getActivity();
        if(localActivity != null) {
            SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.privacyView);
            view.setTitle(localActivity.getString(R.string.terms_legal));
            ((SettingsArrowView)findCachedView(ViewIds.privacyView)).setOnArrowClick(new AboutClickAction(localActivity));
        }
    }

    private void setupFeedbackView() {
        Context localContext = getContext();
        if(localContext != null) {
            SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.feedbackView);
            view.setTitle(localContext.getString(R.string.rate_app_feedback_send));
            ((SettingsArrowView)findCachedView(ViewIds.feedbackView)).setOnArrowClick(new FeedbackClickAction(localContext));
        }
    }

    private void setupRateUsView() {
        FragmentActivity localActivity = getActivity();
        if(localActivity != null) {
            SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.rateUsView);
            view.setTitle(localActivity.getString(R.string.settings_rate_us_header));
            ((SettingsArrowView)findCachedView(ViewIds.rateUsView)).setOnArrowClick(new RateUsClickAction(localActivity));
        }
    }

    private void setupOtherAppsView() {
        FragmentActivity localActivity = getActivity();
        if(localActivity != null) {
            SettingsArrowView view = (SettingsArrowView)findCachedView(ViewIds.otherAppsView);
            view.setTitle(localActivity.getString(R.string.settings_other_apps_header));
            ((SettingsArrowView)findCachedView(ViewIds.otherAppsView)).setOnArrowClick(new OtherAppsClickAction(localActivity));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onCreate, so the bus stops calling a
        // destroyed fragment.
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
    }

    @Override
    public void onEvent(String event) {
        // Between onDestroyView and onDestroy the fragment is still registered but has no view.
        // findCachedView would then return null, and the setChecked call below would throw a
        // NullPointerException.
        if (getView() == null) {
            return;
        }
        ((SwitchView)findCachedView(ViewIds.pinView)).setChecked(this.settings.getPin() != null);
    }

    public void clearViewCache() {
        // A null cache means no view has been looked up yet, so there is nothing to clear.
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }
    }

    // Looks up a view of this fragment's layout once and caches it by id
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null is treated as a miss, so an id that findViewById did not find is looked up
        // again on each call.
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            View v = getView();
            // Without a view there is nothing to search. Null is returned and nothing is cached,
            // so a later call after inflation still finds the view.
            if(v == null) {
                return null;
            }
            view = v.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
