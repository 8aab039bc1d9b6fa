// Stand-in for play-services-ads 19's AdMobAdapter: only the key its extras bundle is filed under.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
