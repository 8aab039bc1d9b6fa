// Stand-in for play-services-ads 19's AdSize: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Resources;

public final class AdSize {
    /** Width value meaning "as wide as the screen". */
    public static final int FULL_WIDTH = -1;
    private static final int BANNER_HEIGHT_DP = 50;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, BANNER_HEIGHT_DP);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width in dp with the standard 50 dp banner height. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT_DP);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The height converted with the context's density (the system density if context is null). */
    public int getHeightInPixels(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(height * res.getDisplayMetrics().density);
    }
}
