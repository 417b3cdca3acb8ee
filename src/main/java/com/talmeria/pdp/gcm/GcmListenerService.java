/*
 * Receives push messages and, when the bundle's "type" entry is "feature_service", passes the
 * bundle to GCMActionFeatureService to show a notification; any other or missing type is only
 * logged.
 */
package com.talmeria.pdp.gcm;

import android.os.Bundle;

import com.talmeria.pdp.gcm.action.GCMActionFeatureService;
import com.dorvitor.tools.lib.util.ATLog;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        ATLog.i(this, "--- GCM MESSAGE RECEIVED ---");
        String type = data.getString("type", "");
        if(type.equals("feature_service"))
            new GCMActionFeatureService(this, data).execute();
    }
}
