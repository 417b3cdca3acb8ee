/*
 * Covers the tutorial, welcome, sign-in and forgot-password screens, each reached from the app's
 * start. Tests drive views with tap and type, follow the activities those actions launch, and read
 * texts and field errors back. ApiServer holds accounts such as alice, so sign-in tests can check
 * both server failures and local validation that never sends a request. forgotPassword opens the
 * reset screen from a SignInActivity and submits an email, and sent() reports success through the
 * visibility of the success layout.
 */
package com.talmeria.pdp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Issue 4, jobs 1-4: tutorial, welcome, sign in, forgot password, each from the app's start. */
public class SignInJobsTest extends AppTestCase {

    @Test
    public void tutorialPagesLeadToWelcomeAndTheNextLaunchSkipsThem() throws Exception {
        TutorialActivity tutorial = firstStart();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        // Moving to pages 1 to 3 reaches the last of the four pages, whose button reads "Get
        // started".
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
        }
        assertEquals("Get started", text(tutorial, R.id.button_tutorial_next));
        tap(tutorial, R.id.button_tutorial_next);
        follow(WelcomeActivity.class);

        // The session holder is dropped before relaunching, so skipping the tutorial must come
        // from stored state rather than memory.
        dropInstance(ATSessionHolder.class);
        startApp();
        advance(2000);
        follow(WelcomeActivity.class);
    }

    @Test
    public void welcomeButtonsOpenTheirRoutes() throws Exception {
        WelcomeActivity welcome = welcome();
        tap(welcome, R.id.button_sign_in);
        follow(SignInActivity.class);
        // The welcome screen stays alive after each launch, so its other buttons can still be
        // tapped.
        tap(welcome, R.id.button_create_account);
        follow(RegisterActivity.class);

        tap(welcome, R.id.button_facebook_connect);
        Intent facebook = follow(RegisterActivity.class).getIntent();
        assertEquals("facebook-john.smith@example.com", facebook.getStringExtra("facebook_user_token"));

        tap(welcome, R.id.button_google_sign_in);
        Intent google = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Google sign-in is started for a result; the same intent is handed back as the result
        // data with RESULT_OK.
        shadowOf(welcome).receiveResult(google, Activity.RESULT_OK, google);
        assertEquals("google-jane.doe@example.com", follow(RegisterActivity.class).getIntent().getStringExtra("google_user_token"));
    }

    @Test
    public void goingOnWithoutAccountShowsHomeNotConnected() throws Exception {
        tap(welcome(), R.id.button_continue_without_account);
        HomeActivity home = homeWithNews();
        assertEquals("Sign in to see your wallet", text(home, R.id.expiration_date));
        // Formatting the wallet_value resource with 0f gives the expected zero balance text.
        assertEquals(home.getString(R.string.wallet_value, 0f), text(home, R.id.wallet_value));
    }

    @Test
    public void signInReachesHomeWithTheBalance() throws Exception {
        signIn("alice@example.com", "Alice-2024");
        HomeActivity home = homeWithNews();
        assertEquals(home.getString(R.string.wallet_value, 12.5f), text(home, R.id.wallet_value));
    }

    @Test
    public void signInFieldErrorsSendNothing() throws Exception {
        // "alice@example" has no top-level domain, and the password is only a space, so both
        // fields fail locally.
        SignInActivity signIn = signIn("alice@example", " ");
        advance(500);
        assertEquals("This email address is not valid", error(signIn, R.id.view_input_email));
        assertEquals("Please enter your password", error(signIn, R.id.view_input_password));
        // No fragments means no loading spinner was opened, and neither a user nor an activity
        // start shows that nothing was sent.
        assertTrue(signIn.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(ATSessionHolder.getInstance().getUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsIncorrectCredentialsAndClearsIt() throws Exception {
        SignInActivity signIn = signIn("alice@example.com", "wrong-password");
        waitFor(() -> signIn.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("Wrong email or password.", text(signIn, R.id.error_message));
        assertEquals("", text(signIn, R.id.input_password));
        assertEquals("alice@example.com", text(signIn, R.id.input_email));

        // Tapped twice while the server is slow: both loads share one spinner, which the error closes.
        type(signIn, R.id.input_password, "wrong-again");
        // Holding ApiServer's lock keeps the server from answering, so both taps start loads while
        // the first is still in flight.
        synchronized (ApiServer.class) {
            tap(signIn, R.id.button_sign_in);
            tap(signIn, R.id.button_sign_in);
        }
        waitFor(() -> text(signIn, R.id.input_password).isEmpty());
        // Once the calls end, the single spinner both loads shared must be gone.
        finishBackgroundCalls();
        assertTrue(signIn.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static ForgotPasswordActivity forgotPassword(SignInActivity signIn, String email) throws Exception {
        tap(signIn, R.id.forgot_password);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.input_email, email);
        tap(forgot, R.id.button_send);
        return forgot;
    }

    private static boolean sent(Activity forgot) {
        return forgot.findViewById(R.id.layout_forgot_password_success).getVisibility() == View.VISIBLE;
    }

    @Test
    public void forgotPasswordSendsTheConfirmation() throws Exception {
        tap(welcome(), R.id.button_sign_in);
        SignInActivity signIn = follow(SignInActivity.class);
        ForgotPasswordActivity forgot = forgotPassword(signIn, "alice@example.com");
        waitFor(() -> sent(forgot));
        assertEquals("We sent an email to alice@example.com. Follow its link to choose a new password.",
                text(forgot, R.id.text_email_sent));
    }

    @Test
    public void forgotPasswordUnknownLooksSentAndRepeatIsAlreadySent() throws Exception {
        tap(welcome(), R.id.button_sign_in);
        SignInActivity signIn = follow(SignInActivity.class);
        ForgotPasswordActivity unknown = forgotPassword(signIn, "nobody@example.com");
        // An unknown address gets the same success screen as a known one.
        waitFor(() -> sent(unknown));
        assertEquals("We sent an email to nobody@example.com. Follow its link to choose a new password.",
                text(unknown, R.id.text_email_sent));

        ForgotPasswordActivity first = forgotPassword(signIn, "alice@example.com");
        waitFor(() -> sent(first));
        ForgotPasswordActivity again = forgotPassword(signIn, "alice@example.com");
        // A second request for the same address fails with an error on the email field instead of
        // the success layout.
        waitFor(() -> !error(again, R.id.layout_input_email).isEmpty());
        assertEquals("A reset email has already been sent to this address.", error(again, R.id.layout_input_email));
        assertTrue(!sent(again));
    }
}
