/*
 * Writes Android log lines tagged with the app's name, with an optional subtag in front of the
 * message. Verbose, debug and info output only appears when ContextFactory.DEBUG is set, while
 * warnings and errors are always logged. Getting the tag needs the ContextFactory context to be
 * set.
 */
package com.dorvitor.tools.lib.util;

import android.util.Log;

import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.R;

public class ATLog {

    public static String getSubtag(Object subtag) {
        // A null subtag gives "DEFAULT", a String is used as is, and any other object gives its
        // class's simple name, so callers can pass this.
        return subtag == null ? "DEFAULT" : (subtag instanceof String ? (String) subtag : subtag.getClass().getSimpleName());
    }

    public static String getGeneralTag() {
        return ContextFactory.getApplicationContext().getString(R.string.app_name);
    }

    public static void v(Object subtag, String str) {
        if (ContextFactory.DEBUG)
            Log.v(getGeneralTag(), getSubtag(subtag) + " - " + str);
    }

    public static void d(Object subtag, String str) {
        if (ContextFactory.DEBUG)
            Log.d(getGeneralTag(), getSubtag(subtag) + " - " + str);
    }

    public static void d(String... msg) {
        if (ContextFactory.DEBUG) {
            if (msg != null && msg.length == 1)
                Log.d(getGeneralTag(), msg[0]);
            else if (msg != null && msg.length >= 1)
                Log.d(getGeneralTag(), msg[0] + " - " + msg[1]);
        }
    }

    public static void i(Object subtag, String str) {
        if (ContextFactory.DEBUG)
            Log.i(getGeneralTag(), getSubtag(subtag) + " - " + str);
    }

    public static void w(Object subtag, String str) {
        Log.w(getGeneralTag(), getSubtag(subtag) + " - " + str);
    }

    public static void w(String... msg) {
        if (msg != null && msg.length == 1)
            Log.w(getGeneralTag(), msg[0]);
        else if (msg != null && msg.length >= 1)
            Log.w(getGeneralTag(), msg[0] + " - " + msg[1]);
    }

    public static void e(Object subtag, String str) {
        Log.e(getGeneralTag(), getSubtag(subtag) + " - " + str);
    }

}
