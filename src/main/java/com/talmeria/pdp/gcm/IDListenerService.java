/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch and upload
 * the new token.
 */
package com.talmeria.pdp.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class IDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
		RegistrationIntentService.startGCMTokenSync(this);
    }
}
