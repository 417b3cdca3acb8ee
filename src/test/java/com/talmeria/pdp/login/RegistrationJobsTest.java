/*
 * Walks the four-page registration wizard in RegisterActivity, starting from the welcome screen.
 * Every helper reads the activity kept in register, so openRegister (or the recreate test) must
 * assign it first. fillIdentity fills page 1, and submitPages moves through the password, terms
 * and card pages. next() clicks button_next and lets 100 ms pass, and page() reads the ViewPager
 * position to show where validation stopped the wizard. Birthdays are entered through a dialog
 * that a synthetic touch opens and that is then found as the latest shown dialog.
 */
package com.talmeria.pdp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Issue 4, job 5: the four-page registration wizard, from the app's start. */
public class RegistrationJobsTest extends AppTestCase {

    /**
     * Null until openRegister or the recreate test sets it; every helper below dereferences it.
     */
    private RegisterActivity register;

    private int page() {
        return ((ViewPager) register.findViewById(R.id.page_content)).getCurrentItem();
    }

    private void next() {
        register.findViewById(R.id.button_next).performClick();
        // The 100 ms advance lets the click's page change and error display run before anything is
        // read.
        advance(100);
    }

    private void openRegister() throws Exception {
        tap(welcome(), R.id.button_create_account);
        register = follow(RegisterActivity.class);
        advance(100);
    }

    /** Page 1, birthday picked in the date dialog (its default: 13 years ago). */
    private void fillIdentity(String email) {
        type(register, R.id.input_first_name, "Chloe");
        type(register, R.id.input_last_name, "Martin");
        type(register, R.id.input_email, email);
        type(register, R.id.input_postal_code, "75011");
        // Validating without touching the wheels keeps the dialog's default date.
        birthdayDialog().findViewById(R.id.validate).performClick();
        advance(100);
    }

    private Dialog birthdayDialog() {
        long now = SystemClock.uptimeMillis();
        // The field opens its dialog on an ACTION_UP event, so a single up event at (0, 0) with
        // down and event time both set to now is enough.
        register.findViewById(R.id.input_birth_day).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        advance(100);
        // The latest dialog is the birthday dialog the touch has just opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the birthday dialog, turns its wheels to the date and validates it. */
    private Dialog pickBirthday(int year, int month, int day) {
        Dialog dialog = birthdayDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPickerYear)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerMonth)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerDay)).setValue(day);
        dialog.findViewById(R.id.validate).performClick();
        return dialog;
    }

    private void fillPassword() {
        type(register, R.id.input_password, "Chloe-2024");
        type(register, R.id.input_password_confirmation, "Chloe-2024");
    }

    private void submitValidForm(String email, String card) {
        fillIdentity(email);
        submitPages(card);
    }

    private void submitPages(String card) {
        next();
        fillPassword();
        next();
        // Ticking input_cgu satisfies the terms check on the third page (index 2).
        register.findViewById(R.id.input_cgu).performClick();
        next();
        // The valid path passes "" here, so the card number is optional.
        type(register, R.id.input_card, card);
        next();
    }

    @Test
    public void validFormCreatesTheAccountAndReachesHome() throws Exception {
        openRegister();
        submitValidForm("chloe@example.com", "");
        Activity success = follow(RegisterSuccessActivity.class);
        success.findViewById(R.id.button_ok).performClick();
        homeWithNews();
        assertEquals("chloe@example.com", ATSessionHolder.getInstance().getUser().mPrimaryEmail);
        // The barcode image arrives asynchronously after sign-up, hence the wait.
        waitFor(() -> ATSessionHolder.getInstance().getBarcodeImage() != null);
    }

    @Test
    public void eachPageBlocksNextOnItsLocalErrors() throws Exception {
        openRegister();
        // With every field empty, next() stays on page 0 and shows one error per required field.
        next();
        assertEquals(0, page());
        assertEquals("Please enter your first name", error(register, R.id.view_input_first_name));
        assertEquals("Please enter your last name", error(register, R.id.view_input_last_name));
        assertEquals("Please enter your email address", error(register, R.id.view_input_email));

        fillIdentity("chloe@example.com");
        next();
        type(register, R.id.input_password, "short");
        type(register, R.id.input_password_confirmation, "other");
        next();
        assertEquals(1, page());
        assertEquals(register.getString(R.string.error_password_policy), error(register, R.id.view_input_password));
        assertEquals(register.getString(R.string.error_password_confirmation), error(register, R.id.view_input_password_confirmation));

        fillPassword();
        next();
        // Turning on SMS notifications makes input_sms validated: nine digits are refused here,
        // and ten starting with 06 pass below.
        register.findViewById(R.id.input_notification_by_sms).performClick();
        type(register, R.id.input_sms, "123456789");
        next();
        assertEquals(2, page());
        assertEquals(View.VISIBLE, register.findViewById(R.id.error_message_cgu).getVisibility());
        assertEquals("This mobile number is not valid", error(register, R.id.view_input_sms));

        register.findViewById(R.id.input_cgu).performClick();
        type(register, R.id.input_sms, "0612345678");
        next();
        // This card number is refused on the last page (index 3).
        type(register, R.id.input_card, "70123456789");
        next();
        assertEquals(3, page());
        assertEquals("This card number is not valid", error(register, R.id.view_input_card));
    }

    @Test
    public void aRefusedBirthdayLeftWithBackKeepsTheChosenOne() throws Exception {
        openRegister();
        fillIdentity("chloe@example.com");
        pickBirthday(1990, 4, 12);
        // April 31 is refused, and cancelling the dialog, as the back key does, must leave the
        // earlier date in place.
        pickBirthday(1990, 4, 31).cancel();
        assertEquals("12 April 1990", text(register, R.id.input_birth_day));
        submitPages("");
        follow(RegisterSuccessActivity.class);
        // The server receives the birthday in year-month-day form.
        assertEquals("1990-04-12", ATUserAction.getMe().blockingGet().mProfile.birthday);
    }

    @Test
    public void birthdayPickedOnAMonthsLastDaysRefusesAnImpossibleDate() throws Exception {
        // The device's clock shows a 29th, 30th or 31st: a zone up to 24 days away reaches one
        // (on the last days of a short February none does, and the date is refused all the same).
        TimeZone zone = TimeZone.getDefault();
        // The loop shifts the default zone one hour at a time from -596 h to +596 h and stops at
        // the first zone whose date is the 29th or later; if none reaches it, the last zone set is
        // +596 h.
        for (int hours = -596; hours <= 596 && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 29; hours++) {
            TimeZone.setDefault(new SimpleTimeZone(hours * 3_600_000, "month end"));
        }
        try {
            openRegister();
            // 1990 is not a leap year, so 29 February 1990 does not exist.
            pickBirthday(1990, 2, 29);
            assertEquals("This date does not exist", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(register, R.id.input_birth_day));
        } finally {
            // The default zone is restored so later tests run with the original clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void turnedWizardMovesOnFromThePageItShows() throws Exception {
        tap(welcome(), R.id.button_create_account);
        // recreate() rebuilds the activity as a rotation would, before any input, and get()
        // returns the new instance the helpers then use.
        register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().recreate().get();
        advance(100);
        fillIdentity("chloe@example.com");
        next();
        assertEquals(1, page());
    }

    @Test
    public void takenEmailComesBackOnPageOne() throws Exception {
        openRegister();
        submitValidForm("alice@example.com", "705555566666777778");
        waitFor(() -> !error(register, R.id.view_input_email).isEmpty());
        // trim() drops surrounding whitespace from the server's message.
        assertEquals("This email address is already used.", error(register, R.id.view_input_email).trim());
        assertEquals(0, page());
        // The first page's indicator radio button is checked again along with the pager position.
        assertTrue(((RadioButton) register.findViewById(R.id.page_1)).isChecked());
    }
}
