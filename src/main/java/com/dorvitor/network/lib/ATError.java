/*
 * Turns an HTTP error status and its JSON body into an exception whose message is readable text.
 * The constructor parses the body once into mErrJson, and getMessage delegates to getErrMessage.
 * getErrMessage picks a parser by the body's shape: a form tree under "children", an "errors"
 * array of typed entries, or a flat object read by getNotFormErrMessage. getErrorByFields walks
 * the same form tree but keeps the errors per field. Message paths that find no text fall back to
 * DEFAULT_ERROR_MESSAGE, except getFormErrMessage, which returns the raw body instead.
 */
package com.dorvitor.network.lib;

import com.dorvitor.tools.lib.ContextFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATError extends Exception {

    /**
     * Resolved from a string resource once, when the class is initialised; it is public and not
     * final, so any code can replace the shared fallback text.
     */
    public static String DEFAULT_ERROR_MESSAGE = ContextFactory.getString(R.string.network_lib_default_error_message);

    /**
     * HTTP status passed in; 500 makes getErrMessage ignore the body entirely.
     */
    private int mCode = 0;
    /**
     * Parsed body; null when the text was not a valid JSON object, a case that getErrMessage and
     * getErrorByFields both guard against.
     */
    private JSONObject mErrJson;

    /**
     * This class never changes it itself, so it stays false unless a caller uses setLogoutNeeded.
     */
    private boolean logoutNeeded = false;

    /**
     * A body that fails to parse is logged and leaves mErrJson null rather than failing
     * construction; the Exception's own message is never set, so getMessage computes it on demand.
     */
    public ATError(int code, String errJson) {
        mCode = code;
        try {
            mErrJson = new JSONObject(errJson);
        } catch (JSONException e) {
            mErrJson = null;
            e.printStackTrace();
        }

    }

    public boolean isLogoutNeeded() {
        return logoutNeeded;
    }

    public void setLogoutNeeded(boolean logoutNeeded) {
        this.logoutNeeded = logoutNeeded;
    }

    public int getErrCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        // Recomputed on each call from mErrJson and mCode, so it reflects any later change to
        // DEFAULT_ERROR_MESSAGE.
        return getErrMessage();
    }

    // {"username":"Usuario ya existente","text":"Unprocessable Entity","code":"422","message":"Usuario ya existente"}
    // {"name":"Error","status":404,"message":"Invalid username or password"}
    protected String getNotFormErrMessage() {
        // Collects text from a flat error object. For each non-empty key, an array value
        // contributes its first element's "message", the "message" key contributes its value, and
        // "error_description" contributes its string; other keys add nothing.
        JSONArray a;
        StringBuilder b = new StringBuilder();
        // A newline follows each key once the builder is non-empty, and trim drops the last one;
        // with the 404 example only "message" counts, giving "Invalid username or password".
        for (Iterator<String> it = mErrJson.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.length() > 0) {
                a = mErrJson.optJSONArray(k);
                if (a != null) {// entry is an array of objects
                    try {
                        // Only the first object of the array is read; a missing "message" or a
                        // non-object element adds nothing.
                        b.append(a.getJSONObject(0).getString("message"));
                    } catch (JSONException e) {
                    }
                } else if (k.equals("message")) {
                    String v;
                    try {
                        v = mErrJson.getString(k);
                    } catch (JSONException e) {
                        try {
                            // Reached when getString rejects the value; toString then supplies its
                            // JSON text.
                            v = mErrJson.get(k).toString();
                        } catch (JSONException e1) {
                            v = null;
                        }
                    }
                    if (v != null) {
                        b.append(v);
                    }
                } else if (k.equals("error_description")) {
                    b.append(mErrJson.optString(k));
                }
                if (b.length() > 0) {
                    b.append('\n');
                }
            }
        }
        // An object with none of the recognised keys yields the default message.
        if (b.length() == 0) {
            b.append(DEFAULT_ERROR_MESSAGE);
        }
        return b.toString().trim();
    }

    // {"text":"Unprocessable Entity","code":"422",
    // "errors":{"children":
    // {"username":{"errors":["Email is invalid","Email cannot be blank","Email must be unique."]},
    // "phone":{"errors":["Phone is invalid","Phone cannot be blank","Phone must be unique."]},
    // "functional_audience":{"errors":["Functional audience is invalid","Functional audience cannot be blank"]},
    // "target_audience":{"errors":["Target audience is invalid","Target audience cannot be blank"]},
    // "category":{"errors":["Category is invalid","Category cannot be blank"]},
    // "name":{"errors":["Name cannot be blank","Name is too short (minimum is 3 characters)"]},
    // "password":{"errors":["Password cannot be blank"]},
    // "latlon":{"errors":["latlon is invalid","latlon cannot be blank"]}
    // }}}
    protected String getFormErrMessage(JSONObject errors) {
        // Lists every error string under errors.children, one per line, skipping the "username"
        // field. Field names are not included, and a child without an "errors" array is skipped
        // silently.
        StringBuilder b = new StringBuilder();
        String s = "";
        try {
            JSONObject children = errors.getJSONObject("children");
            for (Iterator<String> it = children.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.equals("username"))
                    continue;
                try {
                    JSONArray a = children.getJSONObject(k).getJSONArray("errors");
                    for (int i = 0; i < a.length(); i++) {
                        b.append(a.getString(i)).append('\n');
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
            // No "children" object, so the body is read as a flat error instead.
            return getNotFormErrMessage();
        }
        // Two characters or fewer is treated as empty, for example a one-letter message plus its
        // newline, and the whole raw body is then returned as JSON text.
        if (b.length() > 2)
            s = b.toString().trim();
        else
            s = mErrJson.toString();
        return s;
    }

    public String getErrMessage() {
        String errMsg;
        // Status 500 always gives the default message, whatever the body contains.
        if (mCode != 500) // 500 - Internal Server Error
            try {
                // Top-level "children" means mErrJson itself is the form tree, and an "errors"
                // array goes to getErrorsFromErrorArray. Otherwise "errors" must be an object
                // holding the tree; getJSONObject throws JSONException when it is missing or not
                // an object, which sends the body to getNotFormErrMessage.
                if (mErrJson.has("children"))
                    errMsg = getFormErrMessage(mErrJson);
                else if (mErrJson.has("errors") && mErrJson.optJSONArray("errors") != null)
                    errMsg = getErrorsFromErrorArray(mErrJson.getJSONArray("errors"));
                else {
                    JSONObject errors = mErrJson.getJSONObject("errors");
                    errMsg = getFormErrMessage(errors);
                }
            } catch (JSONException e) {
                errMsg = getNotFormErrMessage();
            } catch (NullPointerException e) {
                // Reached when mErrJson is null because the body did not parse.
                errMsg = DEFAULT_ERROR_MESSAGE;
            }
        else
            errMsg = DEFAULT_ERROR_MESSAGE;
        return errMsg;
    }

    /**
     * Returns a map with errors for every field.
     *
     * @return the Map with errors
     */
    public Map<String, String> getErrorByFields() {
        // Keys are field names, and each value is that field's messages, each ending in a newline.
        // Fields without messages are absent, and a body without errors.children yields an empty
        // map.
        Map<String, String> errors = new HashMap<>();
        // If there are errors in http body
        if (mErrJson != null && mErrJson.has("errors")) {
            try {
                // getting the errors object
                JSONObject errorsObject = mErrJson.getJSONObject("errors");
                // getting children object
                JSONObject children = errorsObject.getJSONObject("children");
                // getting the keys, which are fields names
                for (Iterator<String> it = children.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // username errors are not reported per field
                    if (key.equals("username")) {
                        continue;
                    }
                    // Children that are not objects are skipped.
                    JSONObject currentItem = children.optJSONObject(key);
                    if (currentItem != null) {
                        try {
                            if (currentItem.has("errors")) {
                                String error = getErrorFromJsonChild(currentItem);
                                if (!error.isEmpty()) {
                                    errors.put(key, error);
                                }
                            } else {
                                // A "profile" child with no errors of its own is a nested form.
                                // Its children are flattened into the same map under their own
                                // names, so a profile field can share a key with a top-level
                                // field, and the later put wins.
                                if (key.equals("profile")) {
                                    if (currentItem.has("children")) {
                                        JSONObject profileChildren
                                                = currentItem.getJSONObject("children");
                                        Iterator<String> profileFieldsIterator
                                                = profileChildren.keys();
                                        while (profileFieldsIterator.hasNext()) {
                                            String profileFieldsKey = profileFieldsIterator.next();
                                            JSONObject currentProfileItem
                                                    = profileChildren.optJSONObject(
                                                    profileFieldsKey);
                                            if (currentProfileItem != null
                                                    && !profileFieldsKey.equals("username")) {
                                                try {
                                                    if (currentProfileItem.has("errors")) {
                                                        String error = getErrorFromJsonChild(currentProfileItem);
                                                        if (!error.isEmpty()) {
                                                            errors.put(profileFieldsKey, error);
                                                        }
                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing errors or children object lands here and leaves the map empty.
                e.printStackTrace();
            }
        }
        return errors;
    }

    /**
     * Joins each string of the child's "errors" array with a trailing newline, so ["A","B"] gives
     * "A\nB\n"; an empty or absent array gives "". getJSONArray throws when "errors" is not an
     * array, and both callers swallow that.
     */
    private String getErrorFromJsonChild(JSONObject child) throws JSONException {
        if (child.has("errors")) {
            JSONArray array = child.getJSONArray("errors");
            if (array != null && array.length() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    sb.append(array.getString(i)).append("\n");
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Keeps only entries whose "type" is "tcpos" and whose "msg" is non-empty, joined by newlines
     * without a trailing one, so [{"type":"tcpos","msg":"A"},{"type":"x","msg":"B"}] gives "A".
     * Elements that are not objects are logged and skipped.
     */
    private String getErrorsFromErrorArray(JSONArray jsonErrors) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < jsonErrors.length(); i++) {
            try {
                JSONObject jsonError = jsonErrors.getJSONObject(i);
                if (jsonError.optString("type", "").equals("tcpos")) {
                    String message = jsonError.optString("msg", "");
                    if (!message.isEmpty()) {
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                        builder.append(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // No usable entry, including an empty array, yields the default message.
        if (builder.length() == 0) {
            builder.append(DEFAULT_ERROR_MESSAGE);
        }

        return builder.toString();
    }

}
