// Stand-in for Google Analytics v4 (not served by Maven Central): records nothing, sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
    }
}
