// Stand-in for Google Maps (not served by Maven Central): no map is drawn; only the markers are kept.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
