// Stand-in for the Facebook SDK (stubs/): login succeeds as the user of system property stub.facebook.profile (a JSON profile), with a token stable per email.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public final class LoginManager {
    private static final String DEFAULT_PROFILE = "{\"email\":\"john.smith@example.com\",\"first_name\":\"John\","
            + "\"last_name\":\"Smith\",\"gender\":\"male\",\"birthday\":\"05/14/1988\"}";
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private AccessToken currentToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The login dialog answers at once: the outcome reaches the registered callback on the main looper. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject profile = new JSONObject(System.getProperty("stub.facebook.profile", DEFAULT_PROFILE));
                currentToken = new AccessToken("facebook-" + profile.getString("email"), profile);
            } catch (JSONException e) {
                target.onError(new FacebookException("Bad stub.facebook.profile: " + e.getMessage()));
                return;
            }
            target.onSuccess(new LoginResult(currentToken));
        });
    }

    public void logOut() {
        currentToken = null;
    }
}
