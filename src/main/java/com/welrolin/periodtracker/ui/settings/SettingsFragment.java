/*
 * Builds the settings list. onViewCreated binds six rows: PIN switch, features, notifications,
 * first day of week, feedback and rate us. Each row is wired to a callback object that either
 * opens a dialog or calls back into this fragment through a static bridge. The PIN switch and the
 * first-day dropdown write to AppSettings, and changing the first day also posts settingsChanged
 * on the EventBus. The fragment stays registered for that event from onCreate to onDestroy and
 * re-syncs the PIN switch from the stored PIN each time the event arrives, as long as a view
 * exists.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventListener;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;
import com.welrolin.periodtracker.ui.settings.pin.PinSetupFragment;
import com.welrolin.periodtracker.ui.settings.views.SettingsArrowView;
import com.welrolin.periodtracker.ui.settings.views.SettingsDropdownView;
import com.welrolin.periodtracker.ui.settings.views.SwitchView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Calendar;
import java.util.HashMap;

public final class SettingsFragment extends Fragment implements EventListener {
    /**
     * The tracker and the settings store are taken in the constructor and reused by every handler.
     */
    private final AnalyticsTracker analytics;
    private AppSettings preferences;
    private HashMap _$_findViewCache;
    public static final Companion Companion = new Companion(null);
    private static final String TAG = SettingsFragment.class.getCanonicalName();

    /**
     * Bridge used by FirstDayChangedAction; position is the dropdown index, not a Calendar day.
     */
    public static final void onFirstDayChanged(SettingsFragment fragment, int position) {
        fragment.saveFirstDayOfWeek(position);
    }

    public SettingsFragment() {
        this.analytics = AnalyticsTracker.getInstance();
        this.preferences = AppSettings.Companion.getInstance();
    }

    @NotNull
    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.legacy_settings_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onViewCreated, so events can arrive while no view exists;
        // onEvent checks for that.
        EventBus.INSTANCE.register(this, EventSource.INSTANCE.settingsChanged());
    }

    @Override
    public void onViewCreated(
            @NotNull View view,
            @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Each bind method reads views through the cache, which works here because getView()
        // already returns the inflated root.
        bindPinRow();
        bindFeaturesRow();
        bindNotificationsRow();
        bindFirstDayOfWeekRow();
        bindFeedbackRow();
        bindRateUsRow();
    }

    /**
     * Static bridge that OpenPinSetupAction uses to reach the private showSetupPinFragment.
     */
    public static final void openPinSetup(SettingsFragment fragment) {
        fragment.showSetupPinFragment();
    }

    /**
     * A tap on the switch opens PIN setup through OpenPinSetupAction. A change of its checked
     * state goes to updatePinEnabled through PinSwitchChangedAction.
     */
    private final void bindPinRow() {
        String pinHeader = getString(R.string.settings_pin);
        Intrinsics.checkExpressionValueIsNotNull(pinHeader, "getString(R.string.settings_pin)");
        // Whether a PIN is stored, not its value, decides the switch's starting state.
        boolean pinEnabled = preferences.getPin() != null;
        ((SwitchView) _$_findCachedViewById(ResourceIds.ViewIds.pinView)).bind(pinHeader, pinEnabled);
        ((SwitchView) _$_findCachedViewById(ResourceIds.ViewIds.pinView))
                .setOnSwitchClicked((kotlin.jvm.functions.Function0)
                        (new SettingsFragment.OpenPinSetupAction((SettingsFragment)this)));
        ((SwitchView) _$_findCachedViewById(ResourceIds.ViewIds.pinView))
                .setOnSwitchChanged((kotlin.jvm.functions.Function1)
                        (new SettingsFragment.PinSwitchChangedAction((SettingsFragment)this)));
    }

    /**
     * Does nothing when the fragment is not attached to an activity; otherwise it opens a fresh
     * PinSetupFragment through FragmentNavigator.
     */
    private final void showSetupPinFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
            Fragment pinFragment = (Fragment)(new PinSetupFragment());
            FragmentNavigator.navigateTo$default(pinFragment, activity, false, false, 6, null);
        }
    }

    /**
     * Bridge used by PinSwitchChangedAction.
     */
    public static final void onPinSwitchChanged(SettingsFragment fragment, boolean value) {
        fragment.updatePinEnabled(value);
    }

    /**
     * Turning the switch on with no stored PIN opens setup and unchecks the switch, so it stays
     * off until a later onEvent finds a stored PIN. Every other case, including turning it off,
     * clears the PIN, its question and its answer together and logs pin_disabled.
     */
    private final void updatePinEnabled(boolean value) {
        if (value && preferences.getPin() == null) {
            showSetupPinFragment();
            ((SwitchView) _$_findCachedViewById(ResourceIds.ViewIds.pinView)).setChecked(false);
        } else {
            AnalyticsTracker.logEvent$default(analytics, "pin_disabled", null, 2, null);
            preferences.setPin(null);
            preferences.setPinQuestion(null);
            preferences.setPinAnswer(null);
        }
    }

    /**
     * Skipped when there is no context. The title comes from resources, and each arrow tap opens a
     * new features dialog.
     */
    private final void bindFeaturesRow() {
        Context context = this.getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.featuresView)).setTitle(((String) context.getString(R.string.settings_features)));
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.featuresView))
                    .setOnArrowClick((kotlin.jvm.functions.Function0) (new FeaturesArrowAction(context)));
        }
    }

    /**
     * Same pattern as the features row, but it opens the notifications dialog.
     */
    private final void bindNotificationsRow() {
        Context context = this.getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.notificationsView)).setTitle(((String) context.getString(R.string.settings_notifications)));
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.notificationsView))
                    .setOnArrowClick((kotlin.jvm.functions.Function0)(new NotificationsArrowAction(context)));
        }
    }

    /**
     * Reads the current first day from CalendarUtils, turns it into a dropdown index and shows the
     * calendarDayOfWeek entries with that entry selected. Later picks go to saveFirstDayOfWeek
     * through FirstDayChangedAction.
     */
    private final void bindFirstDayOfWeekRow() {
        Context context = this.getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            String header = getString(R.string.settings_first_day_week);
            Intrinsics.checkExpressionValueIsNotNull(header, "getString(R.string.settings_first_day_week)");
            String[] daysArray = this.getResources().getStringArray(R.array.calendarDayOfWeek);
            // Compared below with Calendar.SATURDAY, so this value is read as a Calendar day
            // constant.
            int firstDayOfWeek = CalendarUtils.getFirstDayOfWeek(context);
            // Calendar.SATURDAY maps to dropdown index 0. Any other value is used as the index
            // directly, so 2 selects the third entry of calendarDayOfWeek.
            int firstDayOfWeekIndex = firstDayOfWeek == Calendar.SATURDAY ? 0 : firstDayOfWeek;
            // Calendar.SATURDAY is 7 and Calendar.SUNDAY is 1, so Saturday selects the first entry
            // and Sunday the second.
            SettingsDropdownView dropdownView = (SettingsDropdownView)this._$_findCachedViewById(ResourceIds.ViewIds.firstDayOfWeekView);
            Intrinsics.checkExpressionValueIsNotNull(daysArray, "daysArray");
            dropdownView.setUp(header, daysArray, firstDayOfWeekIndex);
            ((SettingsDropdownView)this._$_findCachedViewById(ResourceIds.ViewIds.firstDayOfWeekView))
                    .setOnItemSelected((kotlin.jvm.functions.Function1) (new SettingsFragment.FirstDayChangedAction((SettingsFragment)this)));
        }
    }

    /**
     * Stores the Calendar day that CalendarUtils.toCalendarDay derives from the dropdown index,
     * then posts settingsChanged. This fragment is itself registered for that event.
     */
    private final void saveFirstDayOfWeek(int index) {
        preferences.setFirstDayOfWeek(CalendarUtils.toCalendarDay(index));
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());

        // The logged detail is the converted Calendar day, not the index.
        analytics.logEvent("change_calendar_first_day", "new day: " + CalendarUtils.toCalendarDay(index));
    }

    private final void bindFeedbackRow() {
        Context context = this.getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.feedbackView)).setTitle(((String) context.getString(R.string.rate_app_feedback_send)));
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.feedbackView))
                    .setOnArrowClick((kotlin.jvm.functions.Function0)(new FeedbackArrowAction(context)));
        }
    }

    /**
     * Uses the activity rather than the context because RateUsArrowAction needs a
     * FragmentActivity; the row is skipped when the fragment is detached.
     */
    private final void bindRateUsRow() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.rateUsView)).setTitle(((String) activity.getString(R.string.settings_rate_us_header)));
            ((SettingsArrowView) this._$_findCachedViewById(ResourceIds.ViewIds.rateUsView))
                    .setOnArrowClick((kotlin.jvm.functions.Function0)(new RateUsArrowAction(activity)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the fragment after
        // onDestroy.
        EventBus.INSTANCE.unregister(this);
    }

    /**
     * The event string is not inspected; any delivered event re-reads the stored PIN. With no view
     * there is no switch to update, so the call returns early.
     */
    @Override
    public void onEvent(String event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (getView() == null) {
            return;
        }
        ((SwitchView) _$_findCachedViewById(ResourceIds.ViewIds.pinView)).setChecked((this.preferences.getPin() != null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Returns null while getView() is null. A missing id is stored as null and searched again on
     * the next call.
     */
    @Nullable
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Holds the fragment as its receiver and, on invoke, opens PIN setup through openPinSetup.
     * getOwner, getName and getSignature describe the target for reflection only and take no part
     * in the call.
     */
    static final class OpenPinSetupAction extends FunctionReference implements Function0 {
        @Override
        public Object invoke() {
            this.perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            SettingsFragment.openPinSetup((SettingsFragment) this.receiver);
        }

        OpenPinSetupAction(SettingsFragment fragment) {
            super(0, fragment);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(SettingsFragment.class);
        }

        @Override
        public final String getName() {
            return "showSetupPinFragment";
        }

        @Override
        public final String getSignature() {
            return "showSetupPinFragment()V";
        }
    }

    /**
     * Forwards the switch's new checked state to onPinSwitchChanged on the held fragment.
     */
    static final class PinSwitchChangedAction extends FunctionReference implements Function1 {
        @Override
        public Object invoke(Object checked) {
            // Expects a Boolean; a null argument fails at unboxing with NullPointerException.
            this.perform(((Boolean) checked).booleanValue());
            return Unit.INSTANCE;
        }

        public final void perform(boolean checked) {
            SettingsFragment.onPinSwitchChanged((SettingsFragment) this.receiver, checked);
        }

        PinSwitchChangedAction(SettingsFragment fragment) {
            super(1, fragment);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(SettingsFragment.class);
        }

        @Override
        public final String getName() {
            return "onPinSwitchChanged";
        }

        @Override
        public final String getSignature() {
            return "onPinSwitchChanged(Z)V";
        }
    }

    /**
     * Forwards the selected dropdown position to onFirstDayChanged. The argument may be any Number
     * and is truncated by intValue.
     */
    static final class FirstDayChangedAction extends FunctionReference implements Function1 {
        @Override
        public Object invoke(Object position) {
            this.perform(((Number) position).intValue());
            return Unit.INSTANCE;
        }

        public final void perform(int position) {
            SettingsFragment.onFirstDayChanged((SettingsFragment) this.receiver, position);
        }

        FirstDayChangedAction(SettingsFragment fragment) {
            super(1, fragment);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(SettingsFragment.class);
        }

        @Override
        public final String getName() {
            return "setFirstDayOfTheWeek";
        }

        @Override
        public final String getSignature() {
            return "setFirstDayOfTheWeek(I)V";
        }
    }

    /**
     * Has no members; it has only a private constructor and an overload that takes a marker
     * argument.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
