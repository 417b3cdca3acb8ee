// Stand-in for the Facebook SDK (stubs/): the Graph "me" request answers with the token's profile, cut to the asked "fields"; with system property stub.facebook.offline=true it fails as without a network, with no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The answer comes on the main looper. */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        String fields = parameters.getString("fields");
        try {
            for (String field : fields != null ? fields.split(",") : new String[]{"id", "name"}) {
                if (token.profile.has(field.trim())) me.put(field.trim(), token.profile.get(field.trim()));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        final boolean offline = Boolean.getBoolean("stub.facebook.offline");
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(offline ? null : me, new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
