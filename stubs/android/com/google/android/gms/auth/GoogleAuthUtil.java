// Stand-in for Google Play services auth (stubs/): issues an OAuth token that stays the same for an account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        return "google-" + accountName;
    }
}
