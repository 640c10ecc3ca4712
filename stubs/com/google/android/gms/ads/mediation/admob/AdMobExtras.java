// Stand-in for Google Mobile Ads / DFP (not served by Maven Central): no ad is ever fetched or shown.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
    public AdMobExtras(Bundle extras) {
    }
}
