/*
 * Wraps Facebook login and profile lookup behind one shared instance. initSession starts a login
 * through LoginManager and, for a BaseActivity, installs this object as the activity's lifecycle
 * callback. The activity result then reaches the CallbackManager, which calls the callback
 * registered here; that callback stores the token and forwards the outcome to the caller's
 * listener. isSessionOpened, getAccessToken and getUserInfo all read that token, so profile data
 * can only be fetched after a login has succeeded. getUserInfo asks for the "me" node and maps its
 * fields to an ATUser.
 */
package com.talmeria.pdp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talmeria.pdp.base.BaseActivity;
import com.dorvitor.talmeria.common.user.model.ATProfile;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.tools.lib.ContextFactory;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton holding one CallbackManager and the token from the last successful login, dropped
 * when a new login starts. Of the lifecycle callbacks, only onActivityResult does work.
 */
public class ATFacebook implements BaseActivity.ActivityLifecycleCallbacksExtended {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ATFacebook instance;
    /**
     * Created once in the constructor and reused by every initSession. The login result has to be
     * passed through it for the registered callback to run.
     */
    private CallbackManager cm;
    /**
     * Stays null until a login succeeds, and is set back to null by logout and by initSession.
     */
    private AccessToken token;

    /**
     * The SDK is initialised with the application context, only when it is not already
     * initialised, and before the CallbackManager is created.
     */
    private ATFacebook() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(ContextFactory.getApplicationContext());
        }
        cm = CallbackManager.Factory.create();
    }

    public static ATFacebook getInstance() {
        if (instance == null) {
            instance = new ATFacebook();
        }

        return instance;
    }

    /**
     * LoginManager is only called when this object holds a token, so logging out without a login
     * does nothing.
     */
    public void logout() {
        if (token != null) {
            LoginManager.getInstance().logOut();
            token = null;
        }
    }

    /**
     * A held but expired token counts as no session.
     */
    public boolean isSessionOpened() {
        return token != null && !token.isExpired();
    }

    public void initSession(final Activity activity, List<String> permissions, final FacebookCallback<LoginResult> listener) {
        // Logging out first drops any previous session and its token, so each call starts a fresh
        // login, and a cancelled or failed one leaves no session open.
        LoginManager.getInstance().logOut();
        token = null;
        // The wrapper stores the token before forwarding success, so listener.onSuccess can
        // already call getAccessToken or getUserInfo.
        LoginManager.getInstance().registerCallback(cm, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                token = loginResult.getAccessToken();
                if (listener != null) {
                    listener.onSuccess(loginResult);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error pass through unchanged and leave token null, as set just above.
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });

        // For a BaseActivity, this object becomes its lifecycle callback so onActivityResult here
        // can hand the login result to cm.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setActivityLifecycleCallbacks(this);
        }
        // The login is started last, after the callback is registered and the old session is
        // dropped.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    public void getUserInfo(final FacebookGetUserListener listener) {
        // With no open session (also when logout comes before the answer), or when the request
        // fails, the listener receives nulls instead of an error.
        if (!isSessionOpened()) {
            if (listener != null) {
                listener.onGetUser(null, null);
            }
        } else {
            // The request runs with the token that was current when getUserInfo was called.
            GraphRequest getMe = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // The token is checked again because a logout may happen while the request is
                    // still running.
                    if (object == null || token == null) {
                        listener.onGetUser(null, null);
                        return;
                    }
                    ATUser user = new ATUser();
                    // optString returns an empty string for a missing field, so absent names and
                    // email become "" rather than null.
                    user.mPrimaryEmail = object.optString("email");
                    user.mProfile = new ATProfile();

                    // A gender value of "male" maps to 1 and any other present value maps to 2.
                    // When the field is absent, gender keeps the ATProfile default.
                    if (object.has("gender")) {
                        if (object.optString("gender").equals("male")) {
                            user.mProfile.gender = 1;
                        } else {
                            user.mProfile.gender = 2;
                        }
                    }

                    user.mProfile.firstName = object.optString("first_name");
                    user.mProfile.lastName = object.optString("last_name");
                    // The birthday is converted to ISO form, e.g. "03/25/1990" becomes
                    // "1990-03-25". A missing birthday yields "", which fails to parse and leaves
                    // the birthday unset.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    if (object.optString("birthday") != null) {
                        try {
                            user.mProfile.birthday = outputFormat.format(inputFormat.parse(object.optString("birthday")));
                        } catch (ParseException e) {
                            //ignore this
                        }
                    }
                    listener.onGetUser(user, token.getToken());
                }
            });
            Bundle params = new Bundle();
            // Only these fields come back from the "me" node. Anything else read from the object
            // would be missing.
            params.putString("fields", "email, first_name, last_name, gender, birthday");
            getMe.setParameters(params);
            getMe.executeAsync();
        }
    }

    /**
     * Returns null both when no login has succeeded and when the token has expired.
     */
    public String getAccessToken() {
        return isSessionOpened() ? token.getToken() : null;
    }

    /**
     * Each lifecycle callback except onActivityResult is intentionally empty.
     */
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
    public void onActivityStopped(Activity activity) {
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on whatever its request code, and the CallbackManager
        // picks out the login result. cm is never null once the constructor has run.
        if (cm != null) {
            cm.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives both arguments as null when there is no open session or the profile request returns
     * no object.
     */
    public interface FacebookGetUserListener {
        void onGetUser(ATUser atUser, String token);
    }
}
