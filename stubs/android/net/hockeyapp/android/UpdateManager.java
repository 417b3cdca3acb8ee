// Stand-in for the HockeyApp SDK (stubs/): the update service is retired, so registering checks for nothing.
package net.hockeyapp.android;

import android.app.Activity;

public final class UpdateManager {
    private UpdateManager() {
    }

    public static void register(Activity activity, String appIdentifier, boolean isDialogRequired) {
    }

    public static void unregister() {
    }
}
