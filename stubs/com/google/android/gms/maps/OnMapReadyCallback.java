// Stand-in for Google Maps (not served by Maven Central): no map is drawn; markers, camera and listeners are kept.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
