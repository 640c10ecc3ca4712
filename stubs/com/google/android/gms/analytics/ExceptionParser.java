// Stand-in for Google Analytics v4 (not served by Maven Central): records nothing, sends nothing.
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable t);
}
