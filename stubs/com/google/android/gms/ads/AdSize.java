// Stand-in for Google Mobile Ads / DFP (not served by Maven Central): no ad is ever fetched or shown.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
