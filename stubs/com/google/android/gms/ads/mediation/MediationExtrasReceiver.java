// Stand-in for play-services-ads 19's MediationExtrasReceiver: marks an adapter that takes a network extras bundle.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
