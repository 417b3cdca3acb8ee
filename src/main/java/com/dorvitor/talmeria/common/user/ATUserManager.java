/*
 * Sends the user-related REST requests through the execute helpers inherited from ATBaseManager,
 * one method per endpoint. Each method builds its URL with getFullEndPointUrl, fills an
 * OkHttpJsonBodyManager with body parameters and picks an OauthConnectionType. Requests made
 * before sign-in, such as registration, password reset and resending the activation mail, use
 * NO_CONNECTION_REQUIRED, and the others need a non-guest connection. getMe parses the reply with
 * ATUserParser and keeps the result in ATSessionHolder. Several methods read the user id, email or
 * profile id back from that session, so getMe or a sign-in must have run first.
 */
package com.dorvitor.talmeria.common.user;

import android.graphics.Bitmap;

import com.dorvitor.talmeria.common.ATBaseManager;
import com.dorvitor.talmeria.common.R;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.okhttp.OkHttpJsonBodyManager;
import com.dorvitor.network.lib.okhttp.OkHttpManager;
import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.Tools;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ATUserManager extends ATBaseManager {

    /**
     * The scope query names user, profile, address, card, barcode, account, coupon and promotion
     * data for one response, which getLoyaltyUserFromJSON splits into cards, account and coupons.
     * A body that is not a JSON object becomes an ATError with code 400.
     */
    public ATUser getMe() throws ATError {
        String url = getFullEndPointUrl("me?scope=user_full,profile_full,address,card_full,barcode,account_full,coupon_full,promotion");

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        String res = execute(manager, OkHttpManager.Method.GET, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
        try {
            JSONObject json = new JSONObject(res);

            ATLoyaltyUser user = ATUserParser.getInstance().getLoyaltyUserFromJSON(json);
            // Stores the user before returning, so callers that ignore the result still see it
            // through the session.
            ATSessionHolder.getInstance().setUser(user);
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ATError(400, e.getMessage());
        }
    }

    public ATUser createUser(ATUser user, String password, String cardId) throws ATError {
        String url = getFullEndPointUrl("users/");

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        manager.addParameters(user.getUserProfileMap());
        manager.addParameter("plainPassword", password);
        // The card number is optional: a null or empty value leaves the parameter out of the body.
        if (cardId != null && !cardId.isEmpty()) {
            manager.addParameter("cardNumber", cardId);
        }

        String res = execute(manager, OkHttpManager.Method.POST, OauthConnectionType.NO_CONNECTION_REQUIRED);
        try {
            JSONObject json = new JSONObject(res);
            return ATUserParser.getInstance().getLoyaltyUserFromJSON(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Places the parser's message into a localized string resource and wraps the result in
            // an ATError with code 400.
            throw new ATError(400, ContextFactory.getApplicationContext().getString(R.string.json_custom_error_message, e.getMessage()));
        }
    }

    public Bitmap getBarcode(float width, float height) throws ATError {
        // The requested size is scaled to 5%. For example, 400 x 200 becomes 20.0 x 10.0. "%f"
        // writes six decimals with a decimal point in any locale, so 20.0 is sent as "20.000000".
        float adaptWidth = width * 0.05F;
        float adaptHeight = height * 0.05F;

        // The base is the barcode link held in the session, so it must already be set. Height is
        // written before width in the query.
        String url = String.format(Locale.US, "%s?height=%f&width=%f&type=qrcode", ATSessionHolder.getInstance().getBarcodeLink(), adaptHeight, adaptWidth);
        url = getApiBaseUrl(url);
        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        // The raw response stream is decoded straight into a Bitmap instead of being read as JSON
        // text.
        InputStream res = executeWithRawResult(manager, OkHttpManager.Method.GET, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);

        return Tools.loadBitmapFromFile(res);
    }

    public void resetPassword(String email) throws ATError {
        // The email becomes a path segment. The request needs no connection, so it can run while
        // signed out.
        String url = getFullEndPointUrl(String.format("users/%s/password-reset-request", email));

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        execute(manager, OkHttpManager.Method.POST, OauthConnectionType.NO_CONNECTION_REQUIRED);
    }

    public void changePassword(String oldPassword, String newPassword) throws ATError {
        String url = getFullEndPointUrl("users/change-password");

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        manager.addParameter("currentPassword", oldPassword);
        manager.addParameter("new", newPassword);
        execute(manager, OkHttpManager.Method.POST, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
    }

    public void addOAuthProvider(ATUser user, String provider, String token) throws ATError {
        // The user id appears both in the path and as the "user" body parameter.
        String url = getFullEndPointUrl(String.format("users/%d/oauth", user.mId));

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        manager.addParameter("user", user.mId);
        manager.addParameter("provider", provider);
        manager.addParameter("accessToken", token);
        execute(manager, OkHttpManager.Method.POST, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
    }

    public void resendActivationEmail() throws ATError {
        // Reads the email from the session user rather than taking it as an argument, so a user
        // must already be in the session, even though the request itself needs no connection.
        ATUser user = ATSessionHolder.getInstance().getUser();
        String url = getFullEndPointUrl(String.format("users/%s/resend-confirmation-email", user.mPrimaryEmail));

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        execute(manager, OkHttpManager.Method.POST, OauthConnectionType.NO_CONNECTION_REQUIRED);
    }

    public void changeEmail(String newEmail) throws ATError {
        ATUser user = ATSessionHolder.getInstance().getUser();
        // The change is requested for the session user's id, and the new address goes in the body.
        String url = getFullEndPointUrl(String.format("users/%d/change-email-request", user.mId));

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        manager.addParameter("email", newEmail);
        execute(manager, OkHttpManager.Method.POST, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
    }

	public void updateProfile(Map<String,Object> mapProfileToUpdate) throws ATError {
		ATUser user = ATSessionHolder.getInstance().getUser();
        // PATCH sends only the keys in the map, addressed by the profile id of the session user,
        // so that user must have a profile.
        String url = getFullEndPointUrl(String.format("profiles/%d", user.mProfile.id));

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
		manager.addParameters(mapProfileToUpdate);
        execute(manager, OkHttpManager.Method.PATCH, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
    }

    public void sendGCMToken(String token) throws ATError {
        String url = getFullEndPointUrl("cloud-identifiers/");

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        // The body ties the token to the session user's id and sets the platform to "Android", so
        // a user must be in the session.
        manager.addParameter("user", ATSessionHolder.getInstance().getUser().mId);
        manager.addParameter("registrationToken", token);
        manager.addParameter("targetProvider", "Android");

        execute(manager, OkHttpManager.Method.PUT, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
    }

    public void rateApplication(int rating) throws ATError {
        String url = getFullEndPointUrl("users/rate-application");

        OkHttpJsonBodyManager manager = new OkHttpJsonBodyManager(url);
        // The rating is sent unchanged as "mark"; no range is checked here.
        manager.addParameter("mark", rating);
        execute(manager, OkHttpManager.Method.POST, OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED);
    }
}
