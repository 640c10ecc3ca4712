// Stand-in for Google Maps (not served by Maven Central): no map is drawn; only the markers are kept. The map's
// controls are not drawn either, so the settings go nowhere.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
