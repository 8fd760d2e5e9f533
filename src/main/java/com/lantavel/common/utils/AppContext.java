/*
 * A process-wide holder that init sets and the static getInstance reads. The Application it keeps
 * lives as long as the process.
 */
package com.lantavel.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for code that has no Context of its own. init runs first in
 * Application.onCreate.
 */
public class AppContext {

    private static AppContext instance;

    private final Application application;

    private AppContext(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        // Calling init again replaces the holder, so later getInstance calls see the new
        // application.
        instance = new AppContext(application);
    }

    /**
     * Null until init has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }
}
