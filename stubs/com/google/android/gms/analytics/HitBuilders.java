// Stand-in for Google Analytics v4 (not served by Maven Central): records nothing, sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * These builders use plain keys and set no hit type, unlike Google Analytics, whose builders fill
 * Measurement Protocol keys such as &t and &ec.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class AppViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            hit.put("cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
