/*
 * Holds app settings parsed once from a config JSON object and builds media URLs from a stored
 * template. Every field is filled in the constructor, and missing keys fall back to defaults
 * instead of failing, so a partial response still yields an object.
 */
package com.dorvitor.talmeria.common.config.model;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class ATConfig {

    private String termOfUsageUrl;
    private String clientId;
    private int appVersion;
    private String faqUrl;
    private String appStoreUrl;
    private String mediaUrl;
    private String gcmSenderId;
    private String forceUpdateMessage;
    private String guestClientId;
    private String guestClientSecret;
    private Location defaultLocation;

    public ATConfig(JSONObject jsonObject) {
        appVersion = jsonObject.optInt("app_version", 0);
        termOfUsageUrl = jsonObject.optString("term_of_usage_url", "");
        faqUrl = jsonObject.optString("faq_url", "");
        clientId = jsonObject.optString("client_id", "");
        appStoreUrl = jsonObject.optString("playStore_link", "");
        // The {format} placeholder is fixed to jpeg here, leaving {slug}, {width}, {height} and
        // {filter} for getMediaUrl to fill.
        mediaUrl = jsonObject.optString("media_url", "").replace("{format}", "jpeg");
        gcmSenderId = jsonObject.optString("gcm_sender_id", "");
        forceUpdateMessage = jsonObject.optString("force_update_msg", "");
        // Without both coordinates the location stays at 0,0; if only latitude is present, it is
        // set and longitude stays 0.
        defaultLocation = new Location("config");
        try {
            defaultLocation.setLatitude(jsonObject.getDouble("default_latitude"));
            defaultLocation.setLongitude(jsonObject.getDouble("default_longitude"));
        } catch (JSONException e) {
        }
        // Unlike the other strings, these two default to null when the key is absent.
        guestClientId = jsonObject.optString("guest_client_id", null);
        guestClientSecret = jsonObject.optString("guest_client_secret", null);
    }

    public String getTermOfUsageUrl() {
        return termOfUsageUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getGuestClientId() {
        return guestClientId;
    }

    public String getGuestClientSecret() {
        return guestClientSecret;
    }

    /**
     * Example: template "{slug}/{width}x{height}/{filter}.{format}" with ("abc", 100, 50) gives
     * "abc/100x50/thumbnail.jpeg".
     */
    public String getMediaUrl(String slug, int width, int height) {
        return mediaUrl.replace("{slug}", slug)
                .replace("{width}", "" + width)
                .replace("{height}", "" + height)
                .replace("{filter}", "thumbnail");
    }

    public String getMediaUrl(String slug, int width, int height, String filter, String extension) {
        // Every occurrence of jpeg in the template is replaced, including the one written over
        // {format}, so extension sets the file type.
        return mediaUrl.replace("{slug}", slug)
                .replace("{width}", "" + width)
                .replace("{height}", "" + height)
                .replace("{filter}", filter)
                .replace("jpeg", extension);
    }


    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getForceUpdateMessage() {
        return forceUpdateMessage;
    }
}
