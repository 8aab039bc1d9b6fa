/*
 * Shows two number selectors, one for cycle length and one for menstruation length, each bound to
 * the stored value in AppSettings and limited to a fixed range of days. When a selector reports a
 * new value, a listener object forwards it to a private setter. That setter saves the value, posts
 * a settings-changed event on the EventBus and logs it to analytics. Child views are looked up by
 * id through getCachedView, which stores each lookup in a lazily created map so repeated calls
 * skip findViewById. Both selectors are set up in the constructor, after the layout is inflated
 * into this view.
 */
package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;

import java.util.HashMap;

public final class SettingsPersonalView extends FrameLayout {
    /**
     * Maps a view id to the child view found for it, and is created on first use by getCachedView.
     */
    private HashMap viewCache;

    private final AnalyticsTracker eventTracker = AnalyticsTracker.getInstance();

    private final AppSettings cycleSettings = AppSettings.Companion.getInstance();

    // Allowed ranges of the two selectors, in days
        private static int cycleMinLength = 18;

        private static int cycleMaxLength = 60;
        private static int menstruationMinLength = 1;
        private static int menstruationMaxLength = 12;
    public static final Companion Companion = new Companion(null);

    public SettingsPersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // attrs must be non-null, so this view can only be created with an attribute set, as the
        // layout inflater supplies.
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // Inflating with attachToRoot set to true adds the layout's children to this FrameLayout.
        // The selector setup below needs this, since it finds those children by id.
        LayoutInflater.from(context).inflate(R.layout.settings_personal_view, (ViewGroup)this, true);
        this.setupCycleSelector();
        this.setupMenstruationSelector();
    }

    private final View setupCycleSelector() {
        String title = this.getResources().getString(R.string.settings_cycle_length);
        NumberSelectorView selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.cycleSelector);
        Intrinsics.checkExpressionValueIsNotNull(title, "title");
        // The selector gets its title and the stored cycle length before its bounds and listener
        // are set.
        selector.bind(title, this.cycleSettings.getCycleLength());
        ((NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.cycleSelector)).setMinValue(cycleMinLength);
        ((NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.cycleSelector)).setMaxValue(cycleMaxLength);
        ((NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.cycleSelector)).setOnValueChangedListener((Function1)(new SettingsPersonalView.CycleListener((SettingsPersonalView)this)));
        selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.cycleSelector);
        Intrinsics.checkExpressionValueIsNotNull(selector, "cycleSelector");
        return (View)selector;
    }

    private final NumberSelectorView setupMenstruationSelector() {
        String title = this.getResources().getString(R.string.settings_period_length);
        Intrinsics.checkExpressionValueIsNotNull(title, "title");
        NumberSelectorView selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.menstruationSelector);
        selector.bind(title, this.cycleSettings.getMenstruationLength());
        selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.menstruationSelector);
        selector.setMinValue(menstruationMinLength);
        selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.menstruationSelector);
        selector.setMaxValue(menstruationMaxLength);
        selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.menstruationSelector);
        selector.setOnValueChangedListener((Function1)(new SettingsPersonalView.MenstruationListener((SettingsPersonalView)this)));
        selector = (NumberSelectorView)this.getCachedView(ResourceIds.ViewIds.menstruationSelector);
        Intrinsics.checkExpressionValueIsNotNull(selector, "menstruationSelector");
        return selector;
    }

    private final void setCycleLength(int length) {
        // The length is stored before the event is posted, so a subscriber that reads AppSettings
        // while handling settingsChanged sees the new value. A change to 28 logs
        // "set_cycle_length" with "28".
        this.cycleSettings.setCycleLength(length);
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        this.eventTracker.logEvent("set_cycle_length", String.valueOf(length));
    }

    private final void setMenstruationLength(int length) {
        // This follows the same order as setCycleLength: store, post the event, then log, for
        // example "set_menstruation_length" with "5".
        this.cycleSettings.setMenstruationLength(length);
        EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
        this.eventTracker.logEvent("set_menstruation_length", String.valueOf(length));
    }

    public final void setHeaderVisibility(int visibility) {
        TextView headerView = (TextView)this.getCachedView(ResourceIds.ViewIds.headerView);
        Intrinsics.checkExpressionValueIsNotNull(headerView, "headerView");
        // visibility takes the View constants, and View.GONE, for example, hides the header and
        // frees its space.
        headerView.setVisibility(visibility);
    }

    // Looks up a child view by id and remembers it for later calls
    public View getCachedView(int id) {
        // The map is made on the first call, so lookups work even before any selector setup has
        // run.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A missing id gives null from findViewById. The null is stored, but the next call sees
        // null again and repeats the lookup.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }


    /**
     * Wraps setMenstruationLength as a one-argument function for the selector. invoke unboxes the
     * Number it receives to an int and forwards it, and the name, owner and signature methods
     * describe that target method to Kotlin reflection.
     */
    private final class MenstruationListener extends FunctionReference implements Function1 {

        @Override
        public final String getName() {
            return "setMenstruationLength";
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(SettingsPersonalView.class);
        }

        @Override
        public final String getSignature() {
            return "setMenstruationLength(I)V";
        }

        @Override
        public Object invoke(Object p1) {
            this.onValueChanged(((Number)p1).intValue());
            return Unit.INSTANCE;
        }

        public final void onValueChanged(int length) {
            SettingsPersonalView.this.setMenstruationLength(length);
        }

        MenstruationListener(SettingsPersonalView view) {
            // Arity 1, with this view as the bound receiver.
            super(1, view);
        }
    }

    /**
     * Works the same as MenstruationListener, but forwards to setCycleLength.
     */
    private final class CycleListener extends FunctionReference implements Function1 {

        @Override
        public final String getName() {
            return "setCycleLength";
        }

        @Override
        public final kotlin.reflect.KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(SettingsPersonalView.class);
        }

        @Override
        public final String getSignature() {
            return "setCycleLength(I)V";
        }

        @Override
        public Object invoke(Object p1) {
            this.onValueChanged(((Number)p1).intValue());
            return Unit.INSTANCE;
        }

        public final void onValueChanged(int length) {
            SettingsPersonalView.this.setCycleLength(length);
        }

        CycleListener(SettingsPersonalView view) {
            super(1, view);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
