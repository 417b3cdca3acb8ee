/*
 * Attaches OAuth tokens to webservice requests and keeps those tokens current. execute and
 * executeWithRawResult add a bearer according to the connection type and set the JSON headers. If
 * the server answers 401 while a token is held, they send the request once more with a token from
 * refreshToken. Tokens come from four grants posted to the token endpoint: password, guest client
 * credentials, third-party token exchange and refresh token. Each grant that succeeds writes the
 * new pair to the static fields and to the session holder. Every new instance reloads the static
 * pair from the session, so requests sent afterwards use the session's current tokens.
 */
package com.dorvitor.talmeria.common;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.okhttp.OkHttpJsonBodyManager;
import com.dorvitor.network.lib.okhttp.OkHttpManager;
import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.util.ATLog;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the webservice calls
 */
public class ATBaseManager {

    /**
     * Static, so the tokens are shared by every instance. Each constructor reloads them from the
     * session, and every token call writes the new pair back to the session. The constructor and
     * the refresh hold the class lock, so neither sees the other half done.
     */
    private static String bearer;
    private static String refresh_token = "";

    /**
     * Sent as Content-Type on every request built here, including the four token requests.
     */
    private String header_content_type = "application/vnd.vendor.client+json";
    private String header_accept = "application/json,*/*";

    /**
     * Set connection type for calling a webservice
     */
    public enum OauthConnectionType {
        /**
         * A bearer is attached only when a token is already held; no token is fetched for this
         * type.
         */
        CONNECTION_REQUIRED_GUEST_NOT_ALLOWED,
        /**
         * A null or empty token triggers a guest grant before the request is sent.
         */
        CONNECTION_REQUIRED_GUEST_ALLOWED,
        /**
         * No bearer is set before sending, but a 401 while a token is held still leads to a
         * refresh and a retry that carries the new bearer.
         */
        NO_CONNECTION_REQUIRED
    }

    /**
     * Class builder
     */
    public ATBaseManager() {
        synchronized (ATBaseManager.class) {
            bearer = ATSessionHolder.getInstance().getSessionToken();
            refresh_token = ATSessionHolder.getInstance().getRefreshToken();
        }
    }

    /**
     * Execute an http request
     *
     * @param query  Query to execute
     * @param method GET/POST
     */
    protected String execute(OkHttpManager query, OkHttpManager.Method method, OauthConnectionType oauthConnectionType) throws ATError {
        // A null token skips this branch, and no other branch matches this type, so the request
        // goes out without a bearer; an empty but non-null token is still attached.
        if ((oauthConnectionType == OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED) && (bearer != null)) {
            query.setBearer(bearer);
        }

        // Guest grant
        else if (oauthConnectionType == OauthConnectionType.CONNECTION_REQUIRED_GUEST_ALLOWED) {
            if (bearer == null || bearer.isEmpty()) {
                // If the grant response fails to parse, bearer keeps its null or empty value and
                // that value is attached; an ATError from the grant request propagates to the
                // caller.
                guestAuthenticate();
            }
            query.setBearer(bearer);
        }

        query.setHeader("Content-Type", header_content_type);
        query.setHeader("Accept", header_accept);
        String strJson;

        try {
            strJson = query.submit(method);
        } catch (ATError e) {
            // Only a 401 while a token is held leads to a refresh; for example a 500, or a 401
            // with bearer null, is rethrown unchanged.
            if ((bearer != null) && (e.getErrCode() == 401)) { // Unauthorized
                // Token has expired: refresh token
                if (refreshToken()) {
                    query.setBearer(bearer);
                    // The retry happens once: an ATError from it, even a second 401, reaches the
                    // caller without another refresh and without the logout flag.
                    strJson = query.submit(method);
                } else {
                    // Tells the caller that the session cannot be renewed; refreshToken may
                    // already have logged the session out for a 400 or 401.
                    e.setLogoutNeeded(true);
                    throw e;
                }
            } else {
                throw e;
            }
        }

        return strJson;
    }

    /**
     * Follows the same bearer, header and single-retry flow as execute, but returns the stream
     * from submitWithRawResult instead of a string body.
     */
    protected InputStream executeWithRawResult(OkHttpManager query, OkHttpManager.Method method,
                                               OauthConnectionType oauthConnectionType) throws ATError {

        if ((oauthConnectionType == OauthConnectionType.CONNECTION_REQUIRED_GUEST_NOT_ALLOWED) && (bearer != null)) {
            query.setBearer(bearer);
        }

        // Guest grant
        else if (oauthConnectionType == OauthConnectionType.CONNECTION_REQUIRED_GUEST_ALLOWED) {
            if (bearer == null || bearer.isEmpty()) {
                guestAuthenticate();
            }
            query.setBearer(bearer);
        }

        query.setHeader("Content-Type", header_content_type);
        query.setHeader("Accept", header_accept);
        InputStream inputStream;

        try {
            inputStream = query.submitWithRawResult(method);
        } catch (ATError e) {
            if ((bearer != null) && (e.getErrCode() == 401)) { // Unauthorized
                // Token has expired: refresh token
                if (refreshToken()) {
                    query.setBearer(bearer);
                    inputStream = query.submitWithRawResult(method);
                } else {
                    e.setLogoutNeeded(true);
                    throw e;
                }
            } else {
                throw e;
            }
        }
        return inputStream;
    }

    /**
     * Returns false without a request when no refresh token is held. On success, both tokens are
     * replaced in memory and in the session. Refreshes run one at a time, so a request that waited
     * sends the refresh token that the one before it received.
     */
    private boolean refreshToken() {
        synchronized (ATBaseManager.class) {
            boolean isSuccess = false;
            if (refresh_token != null && !refresh_token.isEmpty()) {
                // The token URL is the API host plus the config_token resource, without the API
                // root that getFullEndPointUrl adds.
                String tokenRootUrl = getApiBaseUrl(ContextFactory.getApplicationContext().getString(R.string.config_token));
                OkHttpManager query = new OkHttpJsonBodyManager(tokenRootUrl);
                query.addParameter("grant_type", "refresh_token");
                query.addParameter("refresh_token", refresh_token);
                query.addParameter("client_id", ATSessionHolder.getInstance().getConfig().getClientId());

                try {
                    query.setHeader("Content-Type", header_content_type);
                    query.setHeader("Accept", header_accept);
                    String strJson = query.submit(OkHttpManager.Method.POST);

                    JSONObject oJson;
                    oJson = new JSONObject(strJson);

                    // optString gives an empty string for a missing key, so a response without a
                    // new refresh_token leaves it empty, and the next refresh returns false
                    // without a request.
                    bearer = oJson.optString("access_token");
                    refresh_token = oJson.optString("refresh_token");
                    isSuccess = true;

                    ATSessionHolder.getInstance().setSession(bearer, refresh_token);

                } catch (JSONException | ATError e) {
                    if (e instanceof ATError) {
                        // A 400 or 401 from the token endpoint means the refresh token was
                        // rejected, so the session is logged out; other codes and JSON errors only
                        // make this method return false.
                        if ((((ATError) e).getErrCode() == 401) || (((ATError) e).getErrCode() == 400)) {
                            // if the refresh token does not work -> Make logout
                            ATLog.w("Fail to refresh token - logout");
                            ATSessionHolder.getInstance().logout(true);
                        }
                    }
                    e.printStackTrace();
                    isSuccess = false;
                }
            }

            return isSuccess;
        }
    }

    /**
     * Authentication of the user
     *
     * @param login    Login of the user
     * @param password Password of the user
     * @return Authentication success: true/false
     */
    public boolean authenticate(String login, String password) throws ATError {
        boolean isSuccess = false;

        String tokenRootUrl = getApiBaseUrl(ContextFactory.getApplicationContext().getString(R.string.config_token));
        OkHttpManager query = new OkHttpJsonBodyManager(tokenRootUrl);
        query.addParameter("grant_type", "password");
        query.addParameter("username", login);
        query.addParameter("password", password);
        query.addParameter("client_id", ATSessionHolder.getInstance().getConfig().getClientId());

        // Unlike refreshToken, an ATError from this request propagates to the caller; only a JSON
        // parse failure returns false.
        try {
            query.setHeader("Content-Type", header_content_type);
            query.setHeader("Accept", header_accept);
            String strJson = query.submit(OkHttpManager.Method.POST);

            JSONObject oJson;
            oJson = new JSONObject(strJson);

            // A success response that lacks these keys still returns true and stores empty tokens.
            bearer = oJson.optString("access_token");
            refresh_token = oJson.optString("refresh_token");
            isSuccess = true;

            ATSessionHolder.getInstance().setSession(bearer, refresh_token);
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Guest authentication
     *
     * @return Authentication success: true/false
     */
    public boolean guestAuthenticate() throws ATError {
        boolean isSuccess = false;

        String tokenRootUrl = getApiBaseUrl(ContextFactory.getApplicationContext().getString(R.string.config_token));
        OkHttpManager query = new OkHttpJsonBodyManager(tokenRootUrl);
        // Uses the guest client id and secret instead of the regular client id, so the token
        // obtained carries the guest scope.
        query.addParameter("grant_type", "client_credentials");
        query.addParameter("scope", "guest");
        query.addParameter("client_id", ATSessionHolder.getInstance().getConfig().getGuestClientId());
        query.addParameter("client_secret", ATSessionHolder.getInstance().getConfig().getGuestClientSecret());

        try {
            query.setHeader("Content-Type", header_content_type);
            query.setHeader("Accept", header_accept);
            String strJson = query.submit(OkHttpManager.Method.POST);

            JSONObject oJson;
            oJson = new JSONObject(strJson);

            bearer = oJson.optString("access_token");
            refresh_token = oJson.optString("refresh_token");
            isSuccess = true;

            ATSessionHolder.getInstance().setSession(bearer, refresh_token);
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Exchanges a token from an outside identity provider, named by idProvider, for this API's
     * token pair; storage and error handling match authenticate.
     */
    public boolean getSessionWithThirdParty(String token, String idProvider) throws ATError {
        boolean isSuccess = false;

        String tokenRootUrl = getApiBaseUrl(ContextFactory.getApplicationContext().getString(R.string.config_token));
        OkHttpJsonBodyManager query = new OkHttpJsonBodyManager(tokenRootUrl);
        query.addParameter("grant_type", "https://auth.example/grants/exchange_oauth");
        query.addParameter("client_id", ATSessionHolder.getInstance().getConfig().getClientId());
        query.addParameter("access_token", token);
        query.addParameter("provider", idProvider);

        try {
            query.setHeader("Content-Type", header_content_type);
            query.setHeader("Accept", header_accept);
            String strJson = query.submit(OkHttpManager.Method.POST);

            JSONObject oJson;
            oJson = new JSONObject(strJson);

            bearer = oJson.optString("access_token");
            refresh_token = oJson.optString("refresh_token");
            isSuccess = true;

            ATSessionHolder.getInstance().setSession(bearer, refresh_token);

        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Plain concatenation of host, API root and endPoint, so any separators must already be in the
     * resources or in the argument; for example host "h", root "/api" and "/me" give "h/api/me".
     */
    public String getFullEndPointUrl(String endPoint) {
        return ContextFactory.getApplicationContext().getString(R.string.config_api_host)
                + ContextFactory.getApplicationContext().getString(R.string.config_api_root)
                + endPoint;
    }

    /**
     * Host plus endPoint only; every token request builds its URL here from the config_token
     * resource.
     */
    public String getApiBaseUrl(String endPoint) {
        return ContextFactory.getApplicationContext().getString(R.string.config_api_host)
                + endPoint;
    }

}
