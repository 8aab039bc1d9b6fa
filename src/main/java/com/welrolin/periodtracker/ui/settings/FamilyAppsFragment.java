/*
 * Shows a screen of cards that send the user to the store listings of two other apps, and logs
 * analytics for showing, closing and each card click. onCreateView inflates the layout.
 * onViewCreated then finds the close button and both cards through the per-view cache and attaches
 * click listeners. Each card passes a fixed package name to openMarketListing, which tries a
 * market: link first and falls back to the web store page. The view cache is emptied in
 * onDestroyView, so a recreated view never gets views from the old hierarchy.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class FamilyAppsFragment extends Fragment {
    /**
     * Shared tracker instance, taken once when the fragment is constructed; every event in this
     * fragment goes through it.
     */
    private final AnalyticsTracker analytics = AnalyticsTracker.getInstance();

    /**
     * Maps view ids to views already found; it is created on the first lookup and emptied when the
     * view is destroyed.
     */
    private HashMap _$_findViewCache;

    @NotNull
    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable
            Bundle savedInstanceState
    ) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.family_apps_fragment, container, false);
    }

    @Override
    public void onViewCreated(
            @NotNull View view,
            @Nullable
            Bundle savedInstanceState
    ) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Logged every time the view is created, so a view rebuilt for the same fragment logs the
        // show event again.
        AnalyticsTracker.logEvent$default(analytics, "family_apps_dialog_show", null, 2, null);
        ((ImageView) _$_findCachedViewById(ResourceIds.ViewIds.closeButton))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {

            public final void onClick(View it) {
                AnalyticsTracker.logEvent$default(analytics, "family_apps_dialog_close", null, 2, null);
                FragmentNavigator.close(FamilyAppsFragment.this);
            }
        }));
        ((LinearLayout) _$_findCachedViewById(ResourceIds.ViewIds.pregnancyAppCard))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {

            public final void onClick(View it) {
                openPregnancyApp();
            }
        }));
        ((LinearLayout) _$_findCachedViewById(ResourceIds.ViewIds.babyTrackerAppCard))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {

            public final void onClick(View it) {
                openBabyTrackerApp();
            }
        }));
    }

    private final void openBabyTrackerApp() {
        // The click event is logged only after openMarketListing returns.
        openMarketListing("com.example.parenting");
        this.analytics.logEvent("family_apps_baby_tracker", "clicked");
    }

    private final void openPregnancyApp() {
        openMarketListing("com.easymobs.pregnancy");
        this.analytics.logEvent("family_apps_pregnancy_app", "clicked");
    }

    /**
     * Does nothing when the fragment has no context. The campaign string is passed through
     * Uri.encode before it is appended as the referrer, so its = and & become %3D and %26 and stay
     * inside the single referrer value instead of splitting the outer query; for example the value
     * starts as utm_campaign%3Dfamily_apps.
     */
    private final void openMarketListing(String packageName) {
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            try {
                String utm = (("utm_campaign=family_" + "apps") + "&utm_medium=referral") + "&utm_source=period_android_app&utm_content=card&utm_term=-";
                Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                ((("market://details?id=" + packageName) + "&referrer=") + Uri.encode(utm, "utf-8"))
                        )
                );
                context.startActivity(marketIntent);
            } catch (Exception ex) {
                // No market app available, fall back to the web store page
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                );
                // The web fallback carries only the package id; the referral parameters are
                // dropped on this path.
                context.startActivity(intent);
            }

        }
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
     * Returns the view with this id from the current hierarchy, or null when getView() is null,
     * which happens before onCreateView returns and after the view is destroyed. A miss stores
     * whatever findViewById gave, but a stored null reads back as a miss, so an absent id is
     * searched again on every call.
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
}
