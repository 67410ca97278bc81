package org.xutils;

import android.app.Application;

/**
 * Stand-in for xUtils (not served here): x.app() returns the Application handed to Ext.init.
 */
public final class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
