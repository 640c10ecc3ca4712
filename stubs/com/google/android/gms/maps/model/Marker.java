// Stand-in for Google Maps (not served by Maven Central): no map is drawn; only the markers are kept.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
