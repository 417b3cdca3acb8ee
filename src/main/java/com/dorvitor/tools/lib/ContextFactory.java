package com.dorvitor.tools.lib;

import android.content.Context;

public abstract class ContextFactory {
    public static Context context = null;
    public static boolean DEBUG = false;

    /**
     * Must run before getApplicationContext or getString, which throw RuntimeException while no
     * context is set.
     */
    public static void setContext(Context context, boolean DEBUG) {
        ContextFactory.context = context;
        ContextFactory.DEBUG = DEBUG;
    }

    public static Context getApplicationContext() {
        if (context == null)
            throw new RuntimeException("Context not available, ContextFactory is not set");
        return context;
    }

    public static String getString(int id) {
        return getApplicationContext().getString(id);
    }
}
