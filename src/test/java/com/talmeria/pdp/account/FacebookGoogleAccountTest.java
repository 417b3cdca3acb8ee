/*
 * Drives Facebook and Google sign-in and the My account screens through the real activities
 * against the seeded API server. thirdParty taps a provider button on Welcome and, for Google,
 * hands the request back as a RESULT_OK result. finishRegistration fills the remaining register
 * pages and follows the success screen to Home. updateProfile signs in, opens My account from the
 * side menu, checks the shown profile and opens the edit screen that the profile tests start from.
 */
package com.talmeria.pdp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.talmeria.pdp.App;
import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.PopupActivity;
import com.talmeria.pdp.base.widget.DateSelector;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.RegisterActivity;
import com.talmeria.pdp.login.RegisterSuccessActivity;
import com.talmeria.pdp.login.SplashActivity;
import com.talmeria.pdp.login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/** Issue 4, jobs 6-7: Facebook and Google sign-in through their stand-ins, and My account. */
public class FacebookGoogleAccountTest extends AppTestCase {

    /** Taps the Facebook or Google button of Welcome; Google's sign-in intent is handed back. */
    private static void thirdParty(WelcomeActivity welcome, int button) {
        // Unlike tap, the click result is not asserted and the looper is not idled here; a later
        // follow or waitFor runs the posted work.
        welcome.findViewById(button).performClick();
        if (button == R.id.button_google_sign_in) {
            // Google's flow starts an activity for result. The same start is also queued on the
            // application, so it is drained and a later follow sees the next screen instead.
            ShadowActivity.IntentForResult google = shadowOf(welcome).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The request intent itself is passed back as the result data, with RESULT_OK.
            shadowOf(welcome).receiveResult(google.intent, Activity.RESULT_OK, google.intent);
        }
    }

    /** Fills the pages the provider left empty, submits and closes the success screen. */
    private static HomeActivity finishRegistration(RegisterActivity register) throws Exception {
        ((DateSelector) register.findViewById(R.id.input_birth_day)).setSelectedDate(new GregorianCalendar(1990, 3, 12));
        type(register, R.id.input_postal_code, "27010");
        // Each button_next tap leaves one page: birth date and postal code first, then the
        // password pair, then the terms checkbox.
        tap(register, R.id.button_next);
        type(register, R.id.input_password, "Secret-2024");
        type(register, R.id.input_password_confirmation, "Secret-2024");
        tap(register, R.id.button_next);
        // The terms checkbox is clicked without tap's assertion or idle; the following tap idles
        // the looper.
        register.findViewById(R.id.input_cgu).performClick();
        tap(register, R.id.button_next);
        // The last page needs no input; this fourth tap sends the registration.
        tap(register, R.id.button_next);
        // The success screen must be closed with its OK button before Home is started.
        RegisterSuccessActivity success = follow(RegisterSuccessActivity.class);
        tap(success, R.id.button_ok);
        return follow(HomeActivity.class);
    }

    /**
     * Shared by both providers. A first sign-in with an unknown account opens registration
     * prefilled from the provider profile. After logout, the same provider leads straight to Home.
     */
    private void unknownAccountRegistersThenSignsInDirectly(int button, String email, String first, String last) throws Exception {
        thirdParty(welcome(), button);
        RegisterActivity register = follow(RegisterActivity.class);
        assertEquals(email, text(register, R.id.input_email));
        assertEquals(first, text(register, R.id.input_first_name));
        assertEquals(last, text(register, R.id.input_last_name));
        finishRegistration(register);
        // The session user's primary email shows that registration also signed the new account in.
        assertEquals(email, ATSessionHolder.getInstance().getUser().mPrimaryEmail);

        // Logout returns to the splash, and 2 s of looper time lets it route to Welcome. There the
        // same button now reaches Home without registering.
        App.logoutAndReturnStart();
        follow(SplashActivity.class);
        advance(2000);
        thirdParty(follow(WelcomeActivity.class), button);
        follow(HomeActivity.class);
        assertEquals(email, ATSessionHolder.getInstance().getUser().mPrimaryEmail);
    }

    @Test
    public void facebookUnknownAccountIsRegisteredThenLinked() throws Exception {
        unknownAccountRegistersThenSignsInDirectly(R.id.button_facebook_connect, "john.smith@example.com", "John", "Smith");
    }

    @Test
    public void googleUnknownAccountIsRegisteredThenLinked() throws Exception {
        unknownAccountRegistersThenSignsInDirectly(R.id.button_google_sign_in, "jane.doe@example.com", "Jane", "Doe");
    }

    @Test
    public void unreadableProviderProfilesStillOpenRegistration() throws Exception {
        // With these two properties set, registration must still open: Facebook's with an empty
        // email, Google's with the email filled.
        System.setProperty("stub.facebook.offline", "true");
        System.setProperty("stub.google.gender", "");
        try {
            WelcomeActivity welcome = welcome();
            thirdParty(welcome, R.id.button_facebook_connect);
            assertEquals("", text(follow(RegisterActivity.class), R.id.input_email));
            // The client connects, as while the sign-in screen shows, before the result comes back.
            tap(welcome, R.id.button_google_sign_in);
            // Drains the application's copy of the Google start so that follow later finds the
            // register screen.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent google = shadowOf(welcome).getNextStartedActivityForResult().intent;
            shadowOf(welcome).receiveResult(google, Activity.RESULT_OK, google);
            assertEquals("jane.doe@example.com", text(follow(RegisterActivity.class), R.id.input_email));
        } finally {
            System.clearProperty("stub.facebook.offline");
            System.clearProperty("stub.google.gender");
        }
    }

    @Test
    public void cancelledGoogleSignInShowsTheFailure() throws Exception {
        WelcomeActivity welcome = welcome();
        tap(welcome, R.id.button_google_sign_in);
        // A cancelled result carries no data; the failure is shown as a snackbar rather than a
        // dialog.
        shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The snackbar text view exists only once the snackbar is shown, so waitFor polls for its
        // id.
        waitFor(() -> welcome.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(welcome.getString(R.string.failed_to_connect_with_google), text(welcome, android.support.design.R.id.snackbar_text));
    }

    private static UpdateProfileActivity updateProfile() throws Exception {
        // Signs in with the seeded account and opens My account by its menu title, which tapRow
        // matches as a prefix of a row's texts.
        MyAccountActivity account = openFromMenu(signInToHome("alice@example.com", "Alice-2024"), R.string.title_my_account, MyAccountActivity.class);
        assertEquals("Alice Marchal", text(account, R.id.account_name));
        assertEquals("alice@example.com", text(account, R.id.account_email));
        assertEquals("70123 45678 90123 456", text(account, R.id.account_card_number));
        tap(account, R.id.button_edit_profile);
        return follow(UpdateProfileActivity.class);
    }

    @Test
    public void myAccountUpdatesFirstNameAndOptInsOnly() throws Exception {
        UpdateProfileActivity update = updateProfile();
        // The button reads Back while nothing differs from the profile and Save changes once a
        // field is edited. After a save it reads Back again, which the tests poll for.
        assertEquals("Back", text(update, R.id.button_update_profile));
        type(update, R.id.input_first_name, "Alicia");
        // Clicking the email opt-in turns it off, checked below as optinEmail 0.
        update.findViewById(R.id.input_notification_by_email).performClick();
        assertEquals("Save changes", text(update, R.id.button_update_profile));
        tap(update, R.id.button_update_profile);
        waitFor(() -> "Back".equals(text(update, R.id.button_update_profile)));
        assertEquals("Your changes have been saved.", dialog(0));
        // Reads the profile back from the server rather than from the session, so the asserts
        // check what was actually sent.
        ATUser me = ATUserAction.getMe().blockingGet();
        assertEquals("Alicia", me.mProfile.firstName);
        assertEquals(0, me.mProfile.optinEmail);
        // The push opt-in is not on the screen: it is not sent, so it stays on. The mobile number
        // is kept though the SMS opt-in is off.
        assertEquals(1, me.mProfile.optinPush);
        assertEquals("0611223344", me.mProfile.mobileNumber);

        // With no edits left, the same button acts as Back and finishes the activity.
        tap(update, R.id.button_update_profile);
        assertTrue(update.isFinishing());
    }

    @Test
    public void dialogsKeepTheirTextWhenTheScreenTurns() throws Exception {
        UpdateProfileActivity update = updateProfile();
        type(update, R.id.input_first_name, "Alicia");
        tap(update, R.id.button_update_profile);
        waitFor(() -> "Back".equals(text(update, R.id.button_update_profile)));
        update.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the dialog belongs to the new activity instance, so the rest of the test
        // works on that owner.
        Activity turned = ShadowDialog.getLatestDialog().getOwnerActivity();
        // dialog reads the message before pressing OK, so the text is checked after recreation and
        // the dialog is then closed.
        assertEquals("Your changes have been saved.", dialog(R.id.button_ok));

        type(turned, R.id.input_email, "alice.new@example.com");
        // An email change first asks for confirmation; recreating while that question is open must
        // keep its title and message.
        tap(turned, R.id.button_update_profile);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(update.getString(R.string.information), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        assertEquals(update.getString(R.string.update_email, "alice.new@example.com"), dialog(R.id.button_no));
    }

    @Test
    public void emailChangeIsConfirmedThenLogsOutWithThePopup() throws Exception {
        UpdateProfileActivity update = updateProfile();
        // This address is already held by another seeded account, so the change is refused and the
        // session email stays the same.
        type(update, R.id.input_email, "bruno@example.com");
        tap(update, R.id.button_update_profile);
        dialog(R.id.button_yes);
        // dialog(0) presses nothing, so repeated polling does not close the error dialog.
        waitFor(() -> "Your email address could not be changed.".equals(dialog(0)));
        assertEquals("alice@example.com", ATSessionHolder.getInstance().getUser().mPrimaryEmail);

        type(update, R.id.input_email, "alice.new@example.com");
        tap(update, R.id.button_update_profile);
        assertEquals(update.getString(R.string.update_email, "alice.new@example.com"), dialog(R.id.button_yes));
        // A confirmed email change logs out: the popup activity opens, then the splash, and the
        // session user is cleared.
        PopupActivity popup = follow(PopupActivity.class);
        follow(SplashActivity.class);
        assertEquals("Your account was updated. Please confirm your new email address and sign in again.", text(popup, R.id.message));
        assertNull(ATSessionHolder.getInstance().getUser());
    }

    @Test
    public void profileUpdateWithoutSessionUserShowsTheLogoutPopup() throws Exception {
        // Built directly with no one signed in, the edit screen finds no session user and opens
        // the connection-required popup and the splash.
        Robolectric.buildActivity(UpdateProfileActivity.class).setup();
        PopupActivity popup = follow(PopupActivity.class);
        follow(SplashActivity.class);
        assertEquals(popup.getString(R.string.connection_required), text(popup, R.id.message));
    }

    @Test
    public void logoutReturnsToTheStartWithoutSessionOrBarcode() throws Exception {
        HomeActivity home = signInToHome("alice@example.com", "Alice-2024");
        // Waiting for the barcode first shows that logout clears it, rather than it never having
        // been set.
        waitFor(() -> ATSessionHolder.getInstance().getBarcodeImage() != null);
        tap(openFromMenu(home, R.string.title_my_account, MyAccountActivity.class), R.id.button_logout);
        follow(SplashActivity.class);
        advance(2000);
        follow(WelcomeActivity.class);
        assertNull(ATSessionHolder.getInstance().getUser());
        assertNull(ATSessionHolder.getInstance().getSessionToken());
        assertNull(ATSessionHolder.getInstance().getBarcodeImage());
    }
}
