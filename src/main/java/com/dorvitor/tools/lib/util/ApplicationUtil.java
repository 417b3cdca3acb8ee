/*
 * Uses the context held by ContextFactory to ask the package manager about installed apps and to
 * open the system uninstall screen for this app.
 */
package com.dorvitor.tools.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorvitor.tools.lib.ContextFactory;

public class ApplicationUtil {

    /**
     * The argument is used as a package name; any exception, whether the package is not found or
     * the context is not set, gives false.
     */
    public static boolean applicationIsAvailable(String uri) {
        boolean app_installed;
        try {
            Context context = ContextFactory.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(uri, 0);
            app_installed = true;
        }
        catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void uninstallApplication() {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + ContextFactory.getApplicationContext().getPackageName()));
        // The context may not be an Activity, and starting an activity from outside an Activity
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextFactory.getApplicationContext().startActivity(intent);
    }
}
