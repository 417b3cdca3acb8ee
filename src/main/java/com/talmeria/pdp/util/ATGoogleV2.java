/*
 * Runs Google sign-in for an activity and returns an ATUser together with an OAuth token through
 * one shared instance. signIn stores the caller's callback and attaches this object to a
 * BaseActivity's lifecycle. It then builds a GoogleApiClient auto-managed by the activity and
 * launches the sign-in screen under RC_SIGN_IN. onActivityResult reads the result, maps the
 * account and optional Plus gender into an ATUser, and fetches a token on a background thread
 * before reporting. Every report, success or failure, clears the callback, so each callback passed
 * to signIn hears at most once.
 */
package com.talmeria.pdp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.dorvitor.talmeria.common.user.model.ATProfile;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.util.ATLog;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

public class ATGoogleV2 implements BaseActivity.ActivityLifecycleCallbacksExtended, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Marks the sign-in request so that onActivityResult can ignore results from other requests.
     */
    private static final int RC_SIGN_IN = 44306;

    private static ATGoogleV2 instance;

    /**
     * Set by signIn and cleared after the first report.
     */
    private GoogleCallback callback;

    /**
     * Holds the client from the latest signIn. onActivityResult reads it to query the Plus API.
     */
    private GoogleApiClient googleApiClient;

    private ATGoogleV2() {
    }

    public static ATGoogleV2 getInstance() {
        if (instance == null) {
            instance = new ATGoogleV2();
        }
        return instance;
    }

    /**
     * The order matters: the callback is stored first, then the instance is attached to the
     * activity. Next any previous client is released, so a new one can be auto-managed by the same
     * activity. Finally the sign-in screen is started.
     */
    public void signIn(final FragmentActivity activity, GoogleCallback callback) {
        this.callback = callback;

        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setActivityLifecycleCallbacks(this);
        }

        if (googleApiClient != null) {
            signOut(activity);
        }

        // requestIdToken uses the server client id from the config_google_server_client_id string
        // resource.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                .requestIdToken(activity.getString(R.string.config_google_server_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        // The client is built with the application context, but enableAutoManage ties connecting
        // and disconnecting to the activity's lifecycle. It also sends connection failures to
        // onConnectionFailed here.
        googleApiClient = new GoogleApiClient.Builder(ContextFactory.getApplicationContext())
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Releases the client without clearing the field. A null activity skips stopAutoManage and
     * only disconnects.
     */
    public void signOut(final FragmentActivity activity) {
        if (googleApiClient != null) {
            if (activity != null) {
                googleApiClient.stopAutoManage(activity);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ATLog.i(this, "Google Account Failed ! ");
        if (callback != null) {
            callback.onConnectionFailed("Connection failed !");
            callback = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setActivityLifecycleCallbacks(null);
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {


                // Google Sign In was successful
                final GoogleSignInAccount account = result.getSignInAccount();

                // Stays -1 when the Plus API is not connected or the account has no public
                // profile (no current person), which maps to 3 below.
                int gender = -1;

                // The gender is read from the Plus API only when that API is connected on the
                // current client.
                if (googleApiClient.hasConnectedApi(Plus.API)) {
                    Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                    if (person != null)
                        gender = person.getGender();
                }

                final ATUser user = new ATUser();
                user.mPrimaryEmail = account.getEmail();
                user.mProfile = new ATProfile();
                user.mProfile.firstName = account.getGivenName();
                user.mProfile.lastName = account.getFamilyName();

                // Person reports 0 for male and 1 for female, which become 1 and 2, the same codes
                // ATFacebook uses. Every other value, including the default -1, becomes 3.
                if (gender == 1) {
                    user.mProfile.gender = 2;
                } else if (gender == 0) {
                    user.mProfile.gender = 1;
                } else {
                    user.mProfile.gender = 3;
                }

                final AsyncTask<Void, Void, String> getToken = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // GoogleAuthUtil.getToken blocks and must not run on the main thread,
                        // which is why it runs in doInBackground. It asks for the "oauth2:profile
                        // email" scope for the account's email.
                        String token = null;
                        try {
                            token = GoogleAuthUtil.getToken(activity, account.getEmail(), "oauth2:profile email");
                            ATLog.i("", "G REFRESH TOKEN received");
                        } catch (IOException | GoogleAuthException e) {
                            // A failed token request returns null, which onPostExecute reports as
                            // a failure.
                            e.printStackTrace();
                        }
                        return token;
                    }

                    @Override
                    protected void onPostExecute(String token) {
                        // An empty token is treated the same as a missing one. Both branches clear
                        // the callback after reporting.
                        if (token != null && !token.isEmpty() && callback != null) {
                            callback.onConnected(user, token);
                            callback = null;
                        } else if (callback != null) {
                            callback.onConnectionFailed("Failed to get user token");
                            callback = null;
                        }
                    }
                };
                // THREAD_POOL_EXECUTOR lets the token request run alongside other tasks instead of
                // waiting in the default serial queue.
                getToken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (!result.isSuccess() && callback != null) {
                // The failure message appends the status text from the sign-in result.
                callback.onConnectionFailed("Failed to connect with Google : " + result.getStatus().toString());
                callback = null;
            }
        }
    }

    /**
     * Exactly one of these methods is called per signIn, unless a new signIn replaces the callback
     * first.
     */
    public interface GoogleCallback {
        void onConnected(ATUser user, String token);

        void onConnectionFailed(String error);
    }

}
