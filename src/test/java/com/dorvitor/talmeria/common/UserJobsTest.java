/*
 * Runs the user library calls against the in-JVM API server and its seeded accounts: sign-in,
 * profile fetch, account creation, password reset and change, profile and email update, the
 * barcode image, rating, push token, third-party sign-in and token refresh. Each test checks both
 * the returned user and what ATSessionHolder keeps afterwards, since later calls read tokens and
 * card data from it. Failures come back as ATError, read through errorOf for the status or the
 * per-field messages.
 */
package com.dorvitor.talmeria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dorvitor.network.lib.ATError;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATPdPProfile;
import com.dorvitor.talmeria.common.user.model.ATUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends ServerTestCase {

    /**
     * Blocks until sign-in finishes and casts the result so its cards and account can be read.
     */
    private static ATLoyaltyUser signIn(String email, String password) {
        return (ATLoyaltyUser) ATUserAction.signIn(email, password).blockingGet();
    }

    private static ATLoyaltyUser alice() {
        // Signs in as the seeded account with id 1; the server is reset before each test, so its
        // password is always the seeded one here.
        return signIn("alice@example.com", "Alice-2024");
    }

    @Test
    public void signInThenGetMe() {
        ATLoyaltyUser user = alice();
        assertEquals(1, user.mId);
        assertEquals("41234 56789 01", user.getMobileCard().mNumber);
        assertEquals(1250, user.mAccount.mBalance);
        assertNotNull(user.mAccount.balanceExpirationDate);
        assertEquals(1, user.mAccount.mListCoupons.size());
        // Sign-in also keeps the mobile card number and barcode link in the session.
        assertEquals("41234 56789 01", ATSessionHolder.getInstance().getCardNumber());
        assertEquals("api/v1/cards/7/barcode", ATSessionHolder.getInstance().getBarcodeLink());

        ATLoyaltyUser me = (ATLoyaltyUser) ATUserAction.getMe().blockingGet();
        assertEquals("Alice", me.mProfile.getDisplayName());
        assertEquals("27010", me.mProfile.postcode);
        assertTrue(ATSessionHolder.getInstance().hasOpenedSession());

        ATSessionHolder.getInstance().logout(true);
        // logout(true) clears the card data, and a wrong password then gives 400 and leaves no
        // user in the session.
        assertEquals("", ATSessionHolder.getInstance().getLongCardNumber());
        assertEquals(400, errorOf(ATUserAction.signIn("alice@example.com", "wrong").test()).getErrCode());
        assertNull(ATSessionHolder.getInstance().getUser());
    }

    @Test
    public void createUser() {
        ATUser user = new ATUser();
        user.mPrimaryEmail = "chloe@example.com";
        user.mProfile = new ATPdPProfile(0, 2, "Chloé", "Durand", "", "", "", "1995-05-05", null, 1, 0, 0, "FR", "27010");
        ATLoyaltyUser created = (ATLoyaltyUser) ATUserAction.createUser(user, "Chloe-2024", "").blockingGet();
        assertEquals("chloe@example.com", created.mPrimaryEmail);
        assertEquals("Chloé", created.mProfile.firstName);
        assertEquals(0, created.mAccount.mBalance);
        // Creating an account also signs it in, so the session user is the new one.
        assertEquals(created.mId, ATSessionHolder.getInstance().getUser().mId);

        user.mPrimaryEmail = "alice@example.com";
        user.mProfile.postcode = "270";
        // The email already in use and a 3-digit postcode both come back as field errors.
        Map<String, String> fields = errorOf(ATUserAction.createUser(user, "Chloe-2024", "").test()).getErrorByFields();
        assertTrue(fields.get("email").contains("already used"));
        assertTrue(fields.get("postcode").contains("5 digits"));
    }

    @Test
    public void resetPassword() {
        ATUserAction.resetPassword("alice@example.com").blockingAwait();
        // A second request for the same email gives 409, and an unknown email gives 404.
        assertEquals(409, errorOf(ATUserAction.resetPassword("alice@example.com").test()).getErrCode());
        assertEquals(404, errorOf(ATUserAction.resetPassword("nobody@example.com").test()).getErrCode());
    }

    @Test
    public void changePassword() {
        alice();
        ATError wrong = errorOf(ATUserAction.changePassword("Wrong-2024", "Alice-2025").test());
        // A wrong current password is reported on the currentPassword field.
        assertTrue(wrong.getErrorByFields().containsKey("currentPassword"));
        ATUserAction.changePassword("Alice-2024", "Alice-2025").blockingAwait();
        assertEquals(1, signIn("alice@example.com", "Alice-2025").mId);
        // After the change only the new password works.
        assertEquals(400, errorOf(ATUserAction.signIn("alice@example.com", "Alice-2024").test()).getErrCode());
    }

    @Test
    public void updateUser() {
        alice();
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "Lili");
        profile.put("postcode", "76020");
        ATUserAction.updateUser(profile, null).blockingAwait();
        ATUser me = ATUserAction.getMe().blockingGet();
        assertEquals("Lili", me.mProfile.nickName);
        assertEquals("76020", me.mProfile.postcode);
        // Only the fields passed are changed, so the last name stays as seeded.
        assertEquals("Marchal", me.mProfile.lastName);

        ATUserAction.updateUser(null, Collections.<String, Object>singletonMap("email", "alice.new@example.com")).blockingAwait();
        // The second argument carries account fields; changing to an email that belongs to another
        // seeded user is refused on the email field.
        ATError taken = errorOf(ATUserAction.updateUser(null, Collections.<String, Object>singletonMap("email", "bruno@example.com")).test());
        assertTrue(taken.getErrorByFields().get("email").contains("already used"));
    }

    @Test
    public void barcode() {
        alice();
        Locale locale = Locale.getDefault();
        // The call runs under the French locale, restored in finally so other tests keep the
        // default.
        Locale.setDefault(Locale.FRANCE);
        Bitmap barcode;
        try {
            barcode = ATUserAction.getBarcode(800, 400).blockingGet();
        } finally {
            Locale.setDefault(locale);
        }
        // 5% of the asked size: 40 x 20, widened by the server to the QR code's own size.
        assertEquals(40, barcode.getWidth());
        // The height lies between 20 and 39 pixels.
        assertTrue(barcode.getHeight() >= 20 && barcode.getHeight() < 40);
        // The fetched image is also kept in the session.
        assertNotNull(ATSessionHolder.getInstance().getBarcodeImage());
    }

    @Test
    public void ratingAndPushTokenReachTheServer() {
        alice();
        ATUserAction.rateApplication(4).blockingAwait();
        // The server records the rating, and the push token as user 1's cloud identifier.
        assertEquals(Integer.valueOf(4), ApiServer.lastRating());
        ATUserAction.sendGCMToken("gcm-token-alice").blockingAwait();
        assertEquals("gcm-token-alice", ApiServer.cloudIdentifier(1));
    }

    @Test
    public void linkedProviderSignsIn() {
        // Before linking, the provider token matches no account, so sign-in gives 400.
        assertEquals(400, errorOf(ATUserAction.signInWithThirdParty("facebook", "fb-token-bruno").test()).getErrCode());
        ATUser bruno = signIn("bruno@example.com", "Bruno-2024");
        ATUserAction.addOAuthProvider(bruno, "facebook", "fb-token-bruno").blockingAwait();
        ATSessionHolder.getInstance().logout(true);
        // After linking and logging out, the provider token alone signs in user 2 and fills the
        // session.
        assertEquals(2, ATUserAction.signInWithThirdParty("facebook", "fb-token-bruno").blockingGet().mId);
        assertEquals(2, ATSessionHolder.getInstance().getUser().mId);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws InterruptedException {
        // A token lifetime of 1 with the 1100 ms sleep below leaves the session token expired
        // before the calls.
        System.setProperty("api.tokenLifetime", "1");
        try {
            alice();
            String token = ATSessionHolder.getInstance().getSessionToken();
            String refresh = ATSessionHolder.getInstance().getRefreshToken();
            Thread.sleep(1100);
            // Calls on several threads get their 401 together; each refresh sends the latest token.
            List<Single<ATUser>> calls = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                // Four getMe calls on io threads, merged, must each end as user 1 after the
                // refresh.
                calls.add(ATUserAction.getMe().subscribeOn(Schedulers.io()));
            }
            for (ATUser me : Single.merge(calls).toList().blockingGet()) {
                assertEquals(1, me.mId);
            }
            assertTrue(ATSessionHolder.getInstance().hasSessionToken());
            // Both the session token and the refresh token are replaced.
            assertNotEquals(token, ATSessionHolder.getInstance().getSessionToken());
            assertNotEquals(refresh, ATSessionHolder.getInstance().getRefreshToken());
        } finally {
            System.clearProperty("api.tokenLifetime");
        }
    }

    @Test
    public void failedRefreshLogsOut() {
        alice();
        // The server forgets every token, as after a revocation.
        ApiServer.reset();
        // The refresh fails because the server no longer knows the refresh token, so the error
        // asks for logout.
        ATError error = errorOf(ATUserAction.getMe().test());
        assertTrue(error.isLogoutNeeded());
        assertFalse(ATSessionHolder.getInstance().hasSessionToken());
        assertNull(ATSessionHolder.getInstance().getSessionToken());
        // The session loses its tokens and its user.
        assertNull(ATSessionHolder.getInstance().getUser());
    }
}
