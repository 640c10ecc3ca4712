// Stand-in for Google Maps (not served by Maven Central): no map is drawn; only the markers are kept. A style goes
// nowhere.
package com.google.android.gms.maps.model;

import android.content.Context;

public final class MapStyleOptions {
    private MapStyleOptions() {
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        return new MapStyleOptions();
    }
}
