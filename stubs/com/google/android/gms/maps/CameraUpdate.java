// Stand-in for Google Maps (not served by Maven Central): no map is drawn; only the markers are kept. A camera update
// goes nowhere.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
