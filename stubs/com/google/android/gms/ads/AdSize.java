// Stand-in for play-services-ads 19's AdSize: a banner height in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Resources;

public final class AdSize {
    private static final int BANNER_HEIGHT_DP = 50;

    /**
     * The height is fixed at 50 dp here, while the library's smart banner height depends on the
     * screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(BANNER_HEIGHT_DP);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The standard 50 dp banner height, whatever the width. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(BANNER_HEIGHT_DP);
    }

    /** The height converted with the context's density (the system density if context is null). */
    public int getHeightInPixels(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(height * res.getDisplayMetrics().density);
    }
}
