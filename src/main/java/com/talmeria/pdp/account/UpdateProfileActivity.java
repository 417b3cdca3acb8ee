/*
 * Lets a signed-in loyalty user edit gender, names, birth date, email, postal code and the email
 * and SMS opt-ins, and submits only what changed. initPage fills the fields from the session user.
 * Each edit rebuilds a user from the fields, diffs it against the session user, and sets the
 * button label to back when nothing differs or to update otherwise. Fields are validated as the
 * user types and again on submit. processUpdateAccount then sends the user and profile diff maps
 * through ATUserAction.updateUser on an io thread and reports on the main thread; an email change
 * asks for confirmation first and ends in a logout popup on success.
 */
package com.talmeria.pdp.account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.base.widget.DateDialog;
import com.talmeria.pdp.base.widget.DateSelector;
import com.talmeria.pdp.base.widget.SimpleYesNoDialog;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATPdPProfile;
import com.dorvitor.talmeria.common.user.model.ATProfile;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.tools.lib.Tools;
import com.dorvitor.tools.lib.Validation;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Map;

/**
 * Page for updating the user profile
 */
public class UpdateProfileActivity extends BaseActivity implements DateDialog.OnDateChangeListener {

    /**
     * These fields are filled by ButterKnife.inject in onCreate and are null before it runs.
     */
    @InjectView(R.id.input_gender)
    EditText inputGender;
    @InjectView(R.id.input_first_name)
    EditText inputFirstName;
    @InjectView(R.id.input_last_name)
    EditText inputLastName;
    @InjectView(R.id.input_birth_day)
    DateSelector inputBirthDay;
    @InjectView(R.id.input_email)
    EditText inputEmail;
    @InjectView(R.id.input_postal_code)
    EditText inputPostalCode;
    @InjectView(R.id.input_notification_by_email)
    CheckBox inputNotificationByEmail;
    @InjectView(R.id.input_notification_by_sms)
    CheckBox inputNotificationBySMS;
    @InjectView(R.id.input_sms)
    EditText inputSMSNumber;
    /**
     * Its text doubles as state: processUpdateAccount compares it with the back string to tell
     * whether there is anything to submit.
     */
    @InjectView(R.id.button_update_profile)
    TextView buttonUpdateProfile;
    /**
     * Wrappers of the inputs. The check methods write or clear the error text shown in them.
     */
    @InjectView(R.id.view_input_first_name)
    TextInputLayout errorFirstName;
    @InjectView(R.id.view_input_last_name)
    TextInputLayout errorLastName;
    @InjectView(R.id.view_input_email)
    TextInputLayout errorEmail;
    @InjectView(R.id.view_input_postal_code)
    TextInputLayout errorPostalCode;
    @InjectView(R.id.view_input_sms)
    TextInputLayout errorSMSNumber;
    /**
     * Assigned in this class only by onDateSelected, so it stays null until a date is picked.
     * getUserFromFields formats it into the profile birthday.
     */
    private Calendar birthday;


    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    /**
     * Order matters here. inject must run before the selector and watchers are configured, and
     * initPage runs last so that its setText calls reach the listeners attached here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile, R.layout.layout_parent_without_side_menu);
        displayToolbarNavigationIcon(true);
        ButterKnife.inject(this);

        inputBirthDay.setMinAge(13);
        inputBirthDay.setOnDateSelected(this);

        // These watchers add validation on top of the label watchers bound by inject. Each one
        // re-checks its own field after every change and shows or clears that field's error.
        inputFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFirstName();
            }
        });
        inputLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLastName();
            }
        });
        inputEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEmail();
            }
        });
        // The SMS check passes while the opt-in is off, so typing here shows errors only when SMS
        // is chosen.
        inputSMSNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSMSNumber();
            }
        });

        initPage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the label each time the page comes back to the foreground, against whatever
        // the session user holds then.
        updateUpdateProfileButtonLabel();
    }

    /**
     * The calendar is kept for getUserFromFields. The year, month and day arguments are not used
     * here.
     */
    @Override
    public void onDateSelected(Calendar calendar, int year, String month, int day) {
        birthday = calendar;

        updateUpdateProfileButtonLabel();
    }

    @OnClick({R.id.input_gender, R.id.view_input_gender})
    public void showGender(final View view) {
        // The menu is anchored on inputGender whether the field or its wrapper was tapped.
        showPopupMenu(R.menu.gender, inputGender, new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The label update is posted to the view's queue, so it runs after this callback
                // returns instead of inside it. Returning false marks the item click as not
                // consumed here.
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        updateUpdateProfileButtonLabel();
                    }
                });


                return false;
            }
        });

    }

    /**
     * Also called from initPage. The icon has no field, so it is looked up by id on each call.
     */
    @OnCheckedChanged(R.id.input_notification_by_sms)
    public void updateInputSMSVisibility(boolean checked) {
        if (checked) {
            errorSMSNumber.setVisibility(View.VISIBLE);
            findViewById(R.id.ic_input_sms).setVisibility(View.VISIBLE);
        } else {
            errorSMSNumber.setVisibility(View.GONE);
            findViewById(R.id.ic_input_sms).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.button_update_profile)
    public void processUpdateAccount() {

        // A back label means updateUpdateProfileButtonLabel found no difference, so the page is
        // closed and nothing is sent.
        if (buttonUpdateProfile.getText().toString().equals(getString(R.string.back))) {

            onBackPressed();

        } else if (checkFields()) {

            // checkFields has already shown every field error before this point. The diffs are
            // computed the same way as for the label, so what is sent matches what made the button
            // read update.
            ATUser user = ATSessionHolder.getInstance().getUser();
            ATProfile profile = user.mProfile;
            ATUser modifiedUser = getUserFromFields();
            final Map<String, Object> userChanges = modifiedUser.getDiffUserMap(user);
            final Map<String, Object> profileChanges = modifiedUser.mProfile.getDiffProfileMap(profile);
            // optinPush is dropped from the sent changes, matching the label logic, where it never
            // counts as a change.
            profileChanges.remove("optinPush");

            // One observer serves both submit paths below. It shows the loader on subscribe and
            // picks its messages by whether email is among the changes.
            final CompletableObserver observer = new CompletableObserver() {

                @Override
                public void onSubscribe(Disposable d) {
                    showLoadingPopup();
                }

                @Override
                public void onComplete() {
                    hideLoadingPopup();
                    updateUpdateProfileButtonLabel();
                    
                    // With an email change, success is reported through the logout popup. Other
                    // updates get a plain confirmation.
                    if (userChanges != null && userChanges.containsKey("email")) {
                        showLogoutErrorPopup(getString(R.string.account_updated_with_logout));
                    } else {
                        showMessagePopup(getString(R.string.information), getString(R.string.update_applied), null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    hideLoadingPopup();
                    // With an email change, the error's own message is replaced by a fixed
                    // mail-not-updated text.
                    if (userChanges != null && userChanges.containsKey("email")) {
                        showErrorPopup(getString(R.string.mail_not_updated));
                    } else {
                        showErrorPopup(e.getMessage());
                    }
                }
            };

            // An email change is sent only from the confirm button of a dialog that names the new
            // address. Without that click, nothing is sent.
            if (userChanges != null && userChanges.containsKey("email")) {
                final String email = (String) userChanges.get("email");
                SimpleYesNoDialog
                        .newInstance(getString(R.string.information), getString(R.string.update_email, email), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The call is subscribed on the io scheduler and observed on the
                                // main thread, where the observer touches views.
                                ATUserAction.updateUser(profileChanges, userChanges).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                            }
                        }).show(getSupportFragmentManager(), "");
            } else {
                ATUserAction.updateUser(profileChanges, userChanges).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            }
        }
    }

    /**
     * Builds a detached ATLoyaltyUser from the current field values for diffing; it never reads
     * the session user. Text values are trimmed, so added spaces alone do not count as a change.
     */
    public ATUser getUserFromFields() {
        ATUser user = new ATUser();
        user.mPrimaryEmail = inputEmail.getText().toString().trim();

        int gender;
        // Gender text maps back to codes: male is 1, female 2, miss 4, and empty or any other text
        // 3. For example, a stored gender 3 leaves the field empty in initPage, and the empty
        // field maps back to 3, so no change is shown.
        if (inputGender.getText().toString().isEmpty()) {
            gender = 3;
        } else if (inputGender.getText().toString().equals(getString(R.string.male))) {
            gender = 1;
        } else if (inputGender.getText().toString().equals(getString(R.string.female))) {
            gender = 2;
        } else if (inputGender.getText().toString().equals(getString(R.string.miss))) {
            gender = 4;
        } else {
            gender = 3;
        }

        // Each opt-in becomes 1 when checked and 0 otherwise, the same values initPage compares
        // with 1.
        user.mProfile = new ATPdPProfile(0, gender, inputFirstName.getText().toString().trim(), inputLastName.getText().toString().trim(),
                inputFirstName.getText().toString().trim(), inputSMSNumber.getText().toString().trim(), "",
                Tools.calendarToString(birthday, Tools.DATE_FORMAT), null, inputNotificationByEmail.isChecked() ? 1 : 0,
                inputNotificationBySMS.isChecked() ? 1 : 0, 0, "",
                inputPostalCode.getText().toString().trim());

        return new ATLoyaltyUser(user);
    }

    /**
     * Anyone who is not a loyalty user gets the logout popup and a tracked event, and the fields
     * stay unfilled.
     */
    private void initPage() {
        ATUser user = ATSessionHolder.getInstance().getUser();

        if (!(user instanceof ATLoyaltyUser)) {
            showLogoutErrorPopup(getString(R.string.connection_required));
            App.trackEvent("Force logout - UpdateProfileActivity");
            return;
        }

        // Only codes 1, 2 and 4 have a label. Any other code leaves the gender field empty.
        if (user.mProfile.gender == 1) {
            inputGender.setText(R.string.male);
        } else if (user.mProfile.gender == 2) {
            inputGender.setText(R.string.female);
        } else if (user.mProfile.gender == 4) {
            inputGender.setText(R.string.miss);
        }
        inputFirstName.setText(user.mProfile.firstName);
        inputLastName.setText(user.mProfile.lastName);
        // The birthday string is parsed only when it is present; null or empty leaves the selector
        // as it is.
        if (user.mProfile.birthday != null && !user.mProfile.birthday.isEmpty()) {
            Calendar date = Calendar.getInstance();
            date.setTime(Tools.stringToDate(user.mProfile.birthday, Tools.DATE_FORMAT));
            inputBirthDay.setSelectedDate(date);
        }
        inputEmail.setText(user.mPrimaryEmail);
        // When the checked state changes, setChecked fires the bound listener, which recomputes
        // the label and, for SMS, the field's visibility.
        inputNotificationByEmail.setChecked(user.mProfile.optinEmail == 1);
        inputNotificationBySMS.setChecked(user.mProfile.optinSms == 1);
        // The stored mobile number is put in the field whatever the SMS opt-in, so an unchanged
        // page keeps it; the field shows only when the opt-in is on.
        inputSMSNumber.setText(user.mProfile.mobileNumber);
        // Visibility is set explicitly here because setChecked fires the listener only when the
        // state changes, so an unchecked box that stays unchecked would otherwise keep the
        // layout's default visibility.
        if (inputNotificationBySMS.isChecked()) {
            updateInputSMSVisibility(true);
        } else {
            updateInputSMSVisibility(false);
        }
        inputPostalCode.setText(user.mProfile.postcode);
    }

    /**
     * Each check method sets or clears its field's error and returns whether the field is valid.
     * They run from the watchers and all together from checkFields.
     */
    private boolean checkFirstName() {
        String firstName = inputFirstName.getText().toString().trim();

        if (firstName.isEmpty()) {
            errorFirstName.setError(this.getString(R.string.error_please_enter_first_name));
            return false;
        } else {
            errorFirstName.setError("");
            return true;
        }
    }

    private boolean checkLastName() {
        String lastName = inputLastName.getText().toString().trim();

        if (lastName.isEmpty()) {
            errorLastName.setError(this.getString(R.string.error_please_enter_last_name));
            return false;
        } else {
            errorLastName.setError("");
            return true;
        }
    }

    private boolean checkEmail() {
        String email = inputEmail.getText().toString().trim();

        // Emptiness is tested before format, so each case gets its own message. The format itself
        // is judged by Validation.isValidEmail.
        if (email.isEmpty()) {
            errorEmail.setError(this.getString(R.string.error_please_enter_email));
            return false;
        } else if (!Validation.isValidEmail(email)) {
            errorEmail.setError(this.getString(R.string.error_email_not_valid));
            return false;
        } else {
            errorEmail.setError("");
            return true;
        }
    }

    /**
     * The number is validated only while the SMS opt-in is on. Otherwise it passes without
     * touching the error, whose wrapper is hidden then.
     */
    private boolean checkSMSNumber() {
        String phoneNumber = inputSMSNumber.getText().toString().trim();

        if (inputNotificationBySMS.isChecked()) {
            if (phoneNumber.isEmpty()) {
                errorSMSNumber.setError(this.getString(R.string.error_please_enter_sms));
                return false;
            } else if (phoneNumber.length() < 10 || (!phoneNumber.startsWith("0") && !phoneNumber.startsWith("+"))) {
                errorSMSNumber.setError(this.getString(R.string.error_sms_number_not_valid));
                return false;
            } else {
                errorSMSNumber.setError("");
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Every check runs, with no stop at the first failure, so all field errors appear at once.
     */
    private boolean checkFields() {
        boolean isValid = true;

        if (!checkFirstName())
            isValid = false;

        if (!checkLastName())
            isValid = false;

        if (!checkEmail())
            isValid = false;

        if (!checkSMSNumber())
            isValid = false;

        return isValid;
    }

    /**
     * Bound to all five text inputs and both checkboxes, and also called after date and gender
     * changes and on resume, so the label follows every editable field.
     */
    @OnCheckedChanged({R.id.input_notification_by_email, R.id.input_notification_by_sms})
    @OnTextChanged({R.id.input_first_name, R.id.input_last_name, R.id.input_email, R.id.input_postal_code, R.id.input_sms})
    public void updateUpdateProfileButtonLabel() {
        ATUser user = ATSessionHolder.getInstance().getUser();
        // Without a session user initPage has sent the page to the logout popup, and there is no
        // user to compare the fields with.
        if (user == null)
            return;
        ATProfile profile = user.mProfile;
        ATUser modifiedUser = getUserFromFields();
        Map<String, Object> userChanges = modifiedUser.getDiffUserMap(user);
        Map<String, Object> profileChanges = modifiedUser.mProfile.getDiffProfileMap(profile);
        profileChanges.remove("optinPush");

        // When both maps are empty the form equals the session user, so the button becomes a back
        // button.
        if (userChanges.size() == 0 && profileChanges.size() == 0) {
            buttonUpdateProfile.setText(R.string.back);
        } else {
            buttonUpdateProfile.setText(R.string.update_profile);
        }
    }
}
