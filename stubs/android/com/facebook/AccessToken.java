// Stand-in for the Facebook SDK (stubs/): a user access token, valid 60 days, tied to the profile it was issued for.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static final long LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private final String token;
    private final long expires;
    final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
        expires = System.currentTimeMillis() + LIFETIME;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getToken() {
        return token;
    }
}
