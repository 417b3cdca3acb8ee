/*
 * Holds the app-wide session as a lazily created singleton: the access and refresh tokens, the
 * current user and the general config, each mirrored in ATPreferences so they survive restarts. On
 * the first getInstance call the tokens and the cached config are read back from preferences.
 * setSession and deleteSession keep the static token fields and their preference keys in step.
 * setUser writes card data, the nickname and a JSON copy of a loyalty user, and getUser rebuilds
 * that user from JSON when none is held. logout removes the tokens, the user and the card keys
 * together.
 */
package com.dorvitor.talmeria.common.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.config.model.ATConfigKFC;
import com.dorvitor.talmeria.common.user.model.ATCard;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATPreferences;
import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.Tools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ATSessionHolder {
    /**
     * Created by the first getInstance call and never reassigned afterwards, so the loaded config
     * and user last for the process.
     */
    private static ATSessionHolder instance = null;

    private ATUser user;

    private ATConfig config;

    /**
     * Static, so every caller shares one value. hasSessionToken reads this field, while
     * getSessionToken reads the preference directly; setSession and deleteSession update both.
     */
    public static String accessToken;

    public static String tokenRefresh;

    public static ATSessionHolder getInstance() {
        if (instance == null) {
            instance = new ATSessionHolder();
            // initialize runs before the instance is returned, so tokens and config are already
            // loaded for the first caller.
            instance.initialize();
        }
        return instance;
    }

    private void initialize() {
        accessToken     = ATPreferences.getString("SESSION_TOKEN");
        tokenRefresh    = ATPreferences.getString("REFRESH_TOKEN");
        // Stays null until a GENERAL_CONFIG string has been saved and parses as JSON, so getConfig
        // callers must handle null.
        this.config     = getGeneralConfig();

    }

    public ATConfig getConfig(){
        return this.config;
    }

    public void setConfig(ATConfig config){
        this.config = config;
    }

    /**
     * Checks only the in-memory user and its id, not the token; a held user with id 0 counts as no
     * session.
     */
    public boolean hasOpenedSession() {
        return (user != null && user.mId != 0);
    }

    public boolean hasSessionToken() {
        return (accessToken != null && !accessToken.isEmpty());
    }

    public String getSessionToken() {
        return ATPreferences.getString("SESSION_TOKEN", null);
    }

    public String getRefreshToken() {
        return ATPreferences.getString("REFRESH_TOKEN", null);
    }

    public void deleteSession() {
        accessToken = null;
        tokenRefresh =null;
        ATPreferences.removeSessionData();
    }

    /**
     * @param access_token valeur du token avec lequel on signe les requête
     * @param access_refresh valeur du token ont ont reçoit lorsque le premier token expire
     */
    public void setSession(String access_token, String access_refresh) {
        accessToken     = access_token;
        tokenRefresh    = access_refresh;
        ATPreferences.setString("SESSION_TOKEN", access_token);
        ATPreferences.setString("REFRESH_TOKEN", access_refresh);
    }

    /** Enregistrer l'objet ATUser localement */
    public void setUser(ATUser user) {
        // Only an ATLoyaltyUser has its card, nickname and JSON copy persisted. Any other user, or
        // null, only replaces the in-memory field.
        this.user = user;

        if (user instanceof ATLoyaltyUser) {
            ATCard card = ((ATLoyaltyUser) user).getMobileCard();
            // Card keys are written only when a mobile card exists; otherwise their earlier values
            // stay in preferences.
            if (card != null) {
                setCardNumber(card.mNumber);
                setLongCardNumber(card.longCardNumber);
                setBarcodeLink(card.mBarcodeLink);
            }
            if (user.mProfile != null) {
                setNickname(user.mProfile.getDisplayName());
            }
            Gson gson = new Gson();
            saveUserInPreferences(gson.toJson(user));
        }
    }

    public ATUser getUser() {
        // Without a token this returns null even when a user is held. A held user that is not an
        // ATLoyaltyUser, null included, is replaced by the one parsed from USER, so a plain ATUser
        // passed to setUser is not returned here.
        if (hasSessionToken()) {
            if (!(user instanceof ATLoyaltyUser)) {
                Gson gson = new Gson();
                String user_preferences = getUserInPreferences();
                try {
                    user = gson.fromJson(user_preferences, ATLoyaltyUser.class);
                } catch (JsonSyntaxException e) {
                    // Second attempt for stored JSON whose dates the default Gson parsing rejects;
                    // if this also fails, the exception reaches the caller.
                    final String dateFormat = "MMM d, yyyy HH:mm:ss";
                    gson = new GsonBuilder().setDateFormat(dateFormat).create();
                    user = gson.fromJson(user_preferences, ATLoyaltyUser.class);
                }
            }
            return user;
        }
        return null;
    }

    public synchronized void saveUserInPreferences(String userGSON) {
        ATPreferences.setString("USER", userGSON);
    }

    public String getUserInPreferences() {
        return ATPreferences.getString("USER");
    }

    public void saveGeneralConfig(JSONObject config){
        // Only persists the JSON. The held config is read from it in initialize alone, so
        // setConfig is needed to change the current instance.
        ATPreferences.setString("GENERAL_CONFIG",config.toString());
    }

    private ATConfig getGeneralConfig(){
        ATConfig config = null;
        String s = ATPreferences.getString("GENERAL_CONFIG");

        if(!s.isEmpty()){
            try {
                JSONObject obj = new JSONObject(s);
                config = new ATConfigKFC(obj);
            } catch (JSONException e) {
                // A malformed stored config is logged and leaves the result null.
                e.printStackTrace();
            }
        }

        return config;
    }


    private void setNickname(String nickname) {
        ATPreferences.setString("NICKNAME", nickname);
    }

    private void setCardNumber(String cardNumber) {
        ATPreferences.setString("CARD_NUMBER", cardNumber);
    }

    public String getCardNumber() {
        return ATPreferences.getString("CARD_NUMBER");
    }

    private void setLongCardNumber(String cardNumber) {
        ATPreferences.setString("LONG_CARD_NUMBER", cardNumber);
    }

    public String getLongCardNumber() {
        return ATPreferences.getString("LONG_CARD_NUMBER");
    }

    private void setBarcodeLink(String barcodeLink) {
        ATPreferences.setString("BARCODE_LINK", barcodeLink);
    }

    public String getBarcodeLink() {
        return ATPreferences.getString("BARCODE_LINK");
    }

    public void saveBarcodeImage(Bitmap bitmapImage) {
        // Writes into the app-private "img" directory as barcode.png, the same path
        // getBarcodeImage reads.
        File dir = ContextFactory.getApplicationContext().getDir("img", Context.MODE_PRIVATE);
        File path = new File(dir, "barcode.png");
        Tools.saveBitmapToFile(bitmapImage, path);
    }

    public Bitmap getBarcodeImage() {
        File dir = ContextFactory.getApplicationContext().getDir("img", Context.MODE_PRIVATE);
        File path = new File(dir, "barcode.png");
        return Tools.loadBitmapFromFile(path);
    }

    public void logout(boolean resetOldBalance) {
        // Tokens are cleared first, then the barcode file and in-memory user. The preference keys
        // are removed in one editor batch, and apply writes it asynchronously.
        deleteSession();
        saveBarcodeImage(null);
        user = null;
        SharedPreferences shared = ATPreferences.getAppPreferences();
        final SharedPreferences.Editor editor = shared.edit();
        // OLD_BALANCE, written by setBalanceCount, survives logout unless the caller asks to reset
        // it.
        if (resetOldBalance) {
            editor.remove("OLD_BALANCE");
        }
        editor.remove("BARCODE_LINK");
        editor.remove("CARD_NUMBER");
        editor.remove("LONG_CARD_NUMBER");
        editor.remove("NICKNAME");
        editor.remove("USER");
        editor.apply();
    }

    public boolean isTutorialAlreadyDisplayed() {
        // Defaults to false when never set, and logout does not clear it.
        return ATPreferences.getBoolean("TUTO_DISPLAYED", false);
    }

    public void setTutorialAlreadyDisplayed(boolean displayed) {
        ATPreferences.setBoolean("TUTO_DISPLAYED", displayed);
    }

    public void setBalanceCount(int balance) {
        ATPreferences.setInt("OLD_BALANCE", balance);
    }

    /** SharedPreference value
     *
     * true si le pop de rating est en attente de passage
     * false si l'utilisateur l'a déja passé, ou que le pop vient de s'afficher
     * @return need display
     */
    public boolean isRatingNeedDisplay(){
        // Defaults to false when the key has never been written, and logout leaves it in place.
        return ATPreferences.getBoolean("RATING_NEED_DISPLAY",false);
    }

    /** SharedPreference value
     *
     * true si le pop de rating est en attente de passage
     * false si l'utilisateur l'a déja passé, ou que le pop vient de s'afficher
     * @param  displayed isDisplayed
     */
    public void setRatingNeedDisplay(boolean displayed){
        ATPreferences.setBoolean("RATING_NEED_DISPLAY",displayed);
    }
}
