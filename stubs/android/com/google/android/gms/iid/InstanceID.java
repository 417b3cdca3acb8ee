// Stand-in for Google Play services instance ID (stubs/): a per-install token for each sender and scope, kept in SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class InstanceID {
    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("stub_instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        synchronized (InstanceID.class) {
            String key = authorizedEntity + "|" + scope;
            String token = preferences.getString(key, null);
            if (token == null) {
                // A random UUID kept only on this device, unlike Play services, which fetches the
                // token over the network and may throw IOException.
                token = UUID.randomUUID().toString();
                preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
