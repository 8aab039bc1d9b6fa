/*
 * Runs the first-launch settings screen, which shows a personal settings view without its header
 * and a done button. Tapping done runs completeSetup. It checks terms agreement where the locale
 * needs it, saves the first-run preferences and starts app initialization. When initialization
 * calls back, success is logged and the host activity is told that setup is finished; onAttach
 * requires that activity to implement InitialSettingsFragmentListener. localesManager is set in
 * onViewCreated and must exist before completeSetup runs. The static helpers give the click
 * listener and the callback class access to private members.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.Initializer;
import com.welrolin.periodtracker.services.LocalesManager;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.ui.settings.legal.InitialSettingsTermsView;
import com.welrolin.periodtracker.ui.settings.views.SettingsPersonalView;
import com.welrolin.periodtracker.util.RateAppDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class InitialSettingsFragment extends Fragment {
    public static final Companion Companion;
    private static final String TAG;
    /**
     * Shared settings store; completeSetup writes the first-run flags here.
     */
    private AppSettings preferences = AppSettings.Companion.getInstance();
    private AnalyticsTracker analytics = AnalyticsTracker.getInstance();
    private Initializer initializer = Initializer.Companion.getInstance();
    /**
     * Set in onAttach from the host activity; read by the setup callback.
     */
    private InitialSettingsFragmentListener listener;
    /**
     * Left unset until onViewCreated; completeSetup throws UninitializedPropertyAccessException if
     * it runs before then.
     */
    private LocalesManager localesManager;
    private HashMap _$_findViewCache;

    @NotNull
    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.initial_settings_fragment, container, false);
    }

    /**
     * Static entry point so the anonymous click listener can reach the private completeSetup.
     */
    public static final void onDoneClicked(InitialSettingsFragment fragment) {
        fragment.completeSetup();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Context context = this.getContext();
        // A fragment with no context at this point throws NullPointerException instead of
        // continuing.
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        this.localesManager = LocalesManager.getInstance(context);
        ((SettingsPersonalView) this._$_findCachedViewById(ResourceIds.ViewIds.personalSettingsView)).setHeaderVisibility(View.GONE);
        ((AppCompatButton) this._$_findCachedViewById(ResourceIds.ViewIds.done))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {

            public final void onClick(View it) {
                onDoneClicked(InitialSettingsFragment.this);
            }
        }));
    }

    /**
     * Gives SetupSuccessAction access to the analytics tracker.
     */
    public static final AnalyticsTracker getAnalytics(InitialSettingsFragment fragment) {
        return fragment.analytics;
    }

    private final void completeSetup() {
        LocalesManager manager = this.localesManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localesManager");
        }

        // The agreement checkbox is required only where the locale requires the terms to be agreed
        // to. If the box is unchecked, the error is shown and nothing is saved.
        if (manager.requiresTermsAgreement()) {
            CheckBox agreementCheckBox = (CheckBox) this._$_findCachedViewById(ResourceIds.ViewIds.agreementCheckBox);
            Intrinsics.checkExpressionValueIsNotNull(agreementCheckBox, "agreementCheckBox");
            if (!agreementCheckBox.isChecked()) {
                ((InitialSettingsTermsView) this._$_findCachedViewById(ResourceIds.ViewIds.agreementView)).showAgreementError();
                return;
            }
        }

        // These writes happen before initialize is called, and nothing here undoes them if
        // initialization never reports back.
        this.preferences.setInitialized(true);
        // Restarts the rate prompt countdown at RateAppDialog.PROMPT_INTERVAL.
        this.preferences.setRatePromptCountdown(RateAppDialog.PROMPT_INTERVAL);
        this.preferences.setRatePromptEnabled(true);
        this.preferences.setNotificationsEnabled(true);
        // Sets the tracker's opt-in flag to true as part of finishing setup.
        this.analytics.setOptIn(true);

        // Callback passed to initializer.initialize; it reaches the fragment only through the
        // static getters getAnalytics and getListener.
        final class SetupSuccessAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                this.perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                AnalyticsTracker.logEvent$default(getAnalytics(InitialSettingsFragment.this), "initial_settings_success", null, 2, null);
                InitialSettingsFragmentListener settingsListener = getListener(InitialSettingsFragment.this);
                // Guards against a listener that was never set.
                if (settingsListener != null) {
                    settingsListener.onInitialSettingsFinished();
                }
            }

            SetupSuccessAction() {
                super(0);
            }
        }

        // Setup success is logged only from the callback, not here.
        this.initializer.initialize((kotlin.jvm.functions.Function0)(new SetupSuccessAction()));
    }

    /**
     * Checks the host activity, not the context argument. When getActivity() is null, the
     * instanceof test also fails, so the message reads "null must implement
     * InitialSettingsFragmentListener".
     */
    @Override
    public void onAttach(@Nullable Context context) {
        super.onAttach(context);
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof InitialSettingsFragmentListener)) {
            throw new IllegalStateException(activity + " must implement InitialSettingsFragmentListener");
        } else {
            this.listener = (InitialSettingsFragmentListener) activity;
        }
    }

    /**
     * Gives SetupSuccessAction the listener; it may return null.
     */
    public static final InitialSettingsFragmentListener getListener(InitialSettingsFragment fragment) {
        return fragment.listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Returns null while there is no view. A missing id is stored as null and searched again on
     * each call.
     */
    @Nullable
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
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

    static {
        // Companion has no members; TAG holds the canonical class name.
        Companion = new Companion(null);
        TAG = InitialSettingsFragment.class.getCanonicalName();
    }

    /**
     * Host activities must implement this; onInitialSettingsFinished is called after
     * initialization reports success.
     */
    public interface InitialSettingsFragmentListener {
        void onInitialSettingsFinished();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
