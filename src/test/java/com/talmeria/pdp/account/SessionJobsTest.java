/*
 * Covers Home's email-not-confirmed banner and token expiry. The banner tests sign in with an
 * unconfirmed account. They then resend after a yes dialog, try to resend with the server stopped,
 * or close the banner; banner reads the banner's visibility. The expiry test sets
 * api.tokenLifetime to 1 and waits past it so the token is renewed. It then resets the server, so
 * the next refresh is refused and the app logs out through the popup and the splash.
 */
package com.talmeria.pdp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.PopupActivity;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.SplashActivity;

import org.junit.Test;

import server.ApiServer;

/** Issue 4, jobs 8-9: the email-not-confirmed banner and the expired session. */
public class SessionJobsTest extends AppTestCase {

    private static int banner(HomeActivity home) {
        return home.findViewById(R.id.email_not_confirmed).getVisibility();
    }

    @Test
    public void unconfirmedEmailBannerResendsTheEmail() throws Exception {
        HomeActivity home = signInToHome("bruno@example.com", "Bruno-2024");
        assertEquals(View.VISIBLE, banner(home));
        tap(home, R.id.button_resend_email);
        assertEquals("Send the confirmation email again to bruno@example.com?", dialog(R.id.button_yes));
        // Confirming the resend hides the banner.
        assertEquals(View.GONE, banner(home));
    }

    @Test
    public void failedResendShowsTheError() throws Exception {
        HomeActivity home = signInToHome("bruno@example.com", "Bruno-2024");
        // The server is stopped only after sign-in, so only the resend fails; finally restarts it
        // for later tests.
        ApiServer.stop();
        try {
            tap(home, R.id.button_resend_email);
            dialog(R.id.button_yes);
            waitFor(() -> home.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertEquals("Unable to reach the server, please check your connection.",
                    text(home, android.support.design.R.id.snackbar_text));
        } finally {
            startServer();
        }
    }

    @Test
    public void closingHidesTheBanner() throws Exception {
        HomeActivity home = signInToHome("bruno@example.com", "Bruno-2024");
        tap(home, R.id.button_close_resend_email);
        assertEquals(View.GONE, banner(home));
    }

    @Test
    public void expiredTokenIsRenewedThenARefusedRefreshLogsOut() throws Exception {
        System.setProperty("api.tokenLifetime", "1");
        try {
            HomeActivity home = signInToHome("alice@example.com", "Alice-2024");
            // Home's own getMe on resume answers first: only the refresh may change the user below.
            finishBackgroundCalls();
            String token = ATSessionHolder.getInstance().getSessionToken();
            ATUser before = ATSessionHolder.getInstance().getUser();
            // The sleep lets wall-clock time pass the short token lifetime, and the 30 s advance
            // runs the looper's timed work that renews it.
            Thread.sleep(1100);
            advance(30_000);
            // The refreshed getMe stores a new user once the renewed token was accepted.
            waitFor(() -> ATSessionHolder.getInstance().getUser() != before);
            assertNotNull(ATSessionHolder.getInstance().getUser());
            assertNotEquals(token, ATSessionHolder.getInstance().getSessionToken());
            // The wallet text is the wallet_value string formatted with 12.5, so Home shows the
            // refreshed user's data.
            assertEquals(home.getString(R.string.wallet_value, 12.5f), text(home, R.id.wallet_value));

            // Resetting reseeds the server, so the renewed token is refused at the next refresh
            // and the app logs out.
            ApiServer.reset();
            advance(30_000);
            PopupActivity popup = follow(PopupActivity.class);
            follow(SplashActivity.class);
            assertEquals("Your session has expired, please sign in again.", text(popup, R.id.message));
            assertNull(ATSessionHolder.getInstance().getUser());
        } finally {
            System.clearProperty("api.tokenLifetime");
        }
    }
}
