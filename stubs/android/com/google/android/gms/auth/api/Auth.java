// Stand-in for Google Play services auth (stubs/): Google sign-in returning the account of system property stub.google.account ("email,givenName,familyName").
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    private Auth() {
    }

    public static final class SignInApi {
        /**
         * The account picker answers at once: the intent already carries the account from the setting, so
         * handing it back as the activity result completes the sign-in. Only the requested fields are given.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(GOOGLE_SIGN_IN_API);
            String[] account = System.getProperty("stub.google.account", "jane.doe@example.com,Jane,Doe").split(",", 3);
            Intent intent = new Intent(ACTION_SIGN_IN);
            if (options.isEmailRequested()) intent.putExtra("email", account[0]);
            if (options.isProfileRequested() && account.length == 3) {
                intent.putExtra("givenName", account[1]);
                intent.putExtra("familyName", account[2]);
            }
            return intent;
        }

        /** A missing or foreign intent (the user backed out) is a cancelled sign-in. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("email"),
                    data.getStringExtra("givenName"), data.getStringExtra("familyName"));
            return new GoogleSignInResult(account, new Status(0));
        }
    }
}
