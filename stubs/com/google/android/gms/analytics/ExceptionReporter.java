// Stand-in for Google Analytics v4 (not served by Maven Central): records nothing, sends nothing.
// An uncaught exception goes on to the handler it wraps.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler original;
    private ExceptionParser parser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler original, Context context) {
        this.original = original;
    }

    public void setExceptionParser(ExceptionParser parser) {
        this.parser = parser;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (original != null) {
            original.uncaughtException(t, e);
        }
    }
}
