/*
 * Signs the user in by email and password, by Facebook or by Google, and sends every accepted
 * credential into logInComplete, which loads the current user and routes to home or back to
 * registration. The third-party and completion methods are static and take any BaseActivity,
 * reporting through that activity's loading and error popups. The loading popup appears when a
 * sign-in request is subscribed and is hidden on its failure or, after success, by logInComplete
 * once the user fetch ends, so it spans both chained requests. Requests run on the io scheduler
 * and report on the main thread.
 */
package com.talmeria.pdp.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.EmailNotConfirmedFragment;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.util.ATFacebook;
import com.talmeria.pdp.util.ATGoogleV2;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATLoyaltyUser;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.Validation;
import com.dorvitor.tools.lib.util.ATLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

public class SignInActivity extends BaseActivity {

    /**
     * Views bound by ButterKnife.inject in onCreate; they are null before that call.
     */
    @InjectView(R.id.input_email)
    EditText inputEmail;
    @InjectView(R.id.input_password)
    EditText inputPassword;
    @InjectView(R.id.view_input_email)
    TextInputLayout layoutInputEmail;
    @InjectView(R.id.view_input_password)
    TextInputLayout layoutInputPassword;
    @InjectView(R.id.error_message)
    TextView errorMessage;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in, R.layout.layout_parent_without_side_menu);

        displayToolbarNavigationIcon(true);

        // Must come before any use of the view fields below, which are null until bound.
        ButterKnife.inject(this);

        // Copies the email field's typeface onto the password field so both render alike; a
        // password input type can otherwise switch the font.
        inputPassword.setTypeface(inputEmail.getTypeface());

        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Revalidates on each edit, so the email error appears and goes away while the
                // user types rather than only on submit.
                if (!Validation.isValidEmail(editable.toString())) {
                    layoutInputEmail.setError(SignInActivity.this.getString(R.string.error_email_not_valid));
                }
                else {
                    layoutInputEmail.setError("");
                }
            }
        });
    }

    /**
     * Shared handler for the forgot-password, Google and Facebook buttons, told apart by view id;
     * any other id falls through and does nothing.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password:
                startActivity(new Intent(SignInActivity.this, ForgotPasswordActivity.class));
                break;
            case R.id.button_google_sign_in:
                processGoogleLogin(this);
                break;
            case R.id.button_facebook_connect:
                processFacebookLogin(this);
                break;
        }
    }

    @OnClick
    public void processSignIn() {
        final String email = inputEmail.getText().toString().trim();
        final String password = inputPassword.getText().toString().trim();

        // The request is sent only when both fields pass the local checks; otherwise checkFields
        // has already put the errors on screen.
        if (checkFields()) {
            ATUserAction
                    .signIn(email, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ATUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Shown as soon as the request is subscribed; onSuccess leaves it up
                            // because logInComplete hides it after its own request finishes.
                            showLoadingPopup();
                        }

                        @Override
                        public void onSuccess(ATUser value) {
                            logInComplete(SignInActivity.this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingPopup();
                            String errorMessage = e.getMessage();

                            // The generic error message from the network layer is replaced with
                            // the wrong-credentials text; any other message is shown as received.
                            if (ATError.DEFAULT_ERROR_MESSAGE.equals(errorMessage)) {
                                displayErrorMessage(getString(R.string.credentials_incorrect));
                            }
                            else {
                                displayErrorMessage(errorMessage);
                            }

                            // The password is emptied after every failed attempt while the email
                            // is kept.
                            inputPassword.setText("");
                        }
                    });
        }
    }

    /**
     * Blanks all earlier errors first, then runs both checks without stopping at the first
     * failure, so both messages can show at once. For example email "abc" with an empty password
     * sets both errors and returns false; a valid email with "secret" sets none and returns true.
     * The password is checked after trimming, so one made only of spaces counts as empty.
     */
    private boolean checkFields() {
        boolean validForm = true;
        String email = inputEmail.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();

        layoutInputEmail.setError("");
        layoutInputPassword.setError("");
        hideErrorMessage();

        if (!Validation.isValidEmail(email)) {
            layoutInputEmail.setError(getString(R.string.error_email_not_valid));
            validForm = false;
        }

        if (password.isEmpty()) {
            layoutInputPassword.setError(getString(R.string.error_empty_password));
            validForm = false;
        }

        return validForm;
    }

    private void displayErrorMessage(String message) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
    }

    private void hideErrorMessage() {
        errorMessage.setVisibility(View.GONE);
    }

    /**
     * Reuses an already open Facebook session and goes straight to the server sign-in; otherwise
     * opens Facebook login asking for the public_profile, email and user_birthday permissions.
     * Cancel and error are only logged, and since no loading popup has been shown yet there is
     * nothing to hide.
     */
    public static void processFacebookLogin(final BaseActivity activity) {
        final ATFacebook fb = ATFacebook.getInstance();

        if (fb.isSessionOpened()) {
            facebookLoginComplete(activity);
        }
        else {
            fb.initSession(activity, Arrays.asList("public_profile", "email", "user_birthday"), new FacebookCallback<LoginResult>() {

                @Override
                public void onCancel() {
                    ATLog.d(activity, "Facebook login : Cancel");
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    ATLog.d(activity, "Facebook login : OK");

                    facebookLoginComplete(activity);
                }

                @Override
                public void onError(FacebookException error) {
                    ATLog.w(activity, "Facebook login : KO :" + error.getMessage());
                }

            });
        }
    }

    /**
     * Exchanges the Facebook access token for an app session. Any failure of that call, whatever
     * its cause, is taken as an unregistered user: the popup is hidden, Facebook user data is
     * fetched and RegisterActivity opens with the user and token under "user" and
     * "facebook_user_token".
     */
    public static void facebookLoginComplete(final BaseActivity activity) {
        final ATFacebook fb = ATFacebook.getInstance();
        String token = fb.getAccessToken();

        ATUserAction
                .signInWithThirdParty("facebook", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ATUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        activity.showLoadingPopup();
                    }

                    @Override
                    public void onSuccess(ATUser value) {
                        ATLog.d(activity, "Facebook login : Complete");
                        logInComplete(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ATLog.w(activity, "Facebook login : KO : User not found, redirect to register account");
                        activity.hideLoadingPopup();

                        // User not registered, so we redirect to register account
                        fb.getUserInfo(new ATFacebook.FacebookGetUserListener() {
                            @Override
                            public void onGetUser(ATUser user, String facebookToken) {
                                Intent intent = new Intent(activity, RegisterActivity.class);

                                intent.putExtra("user", user);
                                intent.putExtra("facebook_user_token", facebookToken);
                                activity.startActivity(intent);
                            }
                        });
                    }
                });
    }

    /**
     * Runs Google sign-in and, once connected, sends the Google token to the server; user and
     * token are final so the error callback can pass them to RegisterActivity under "user" and
     * "google_user_token". As with Facebook, every server error leads to registration, while a
     * failed Google connection only logs and shows a snackbar.
     */
    public static void processGoogleLogin(final BaseActivity activity) {
        ATGoogleV2.getInstance().signIn(activity, new ATGoogleV2.GoogleCallback() {
            @Override
            public void onConnected(final ATUser user, final String token) {
                ATUserAction
                        .signInWithThirdParty("google", token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<ATUser>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                activity.showLoadingPopup();
                            }

                            @Override
                            public void onSuccess(ATUser value) {
                                ATLog.d(activity, "Google login : Complete");
                                logInComplete(activity);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ATLog.w(activity, "Google login : KO : User not found, redirect to register account");
                                activity.hideLoadingPopup();

                                // User not registered, so we redirect to register account
                                Intent intent = new Intent(activity, RegisterActivity.class);

                                intent.putExtra("user", user);
                                intent.putExtra("google_user_token", token);
                                activity.startActivity(intent);
                            }
                        });
            }

            @Override
            public void onConnectionFailed(String errorMessage) {
                ATLog.w(activity, "Google login : KO :" + errorMessage);
                App.showSnackBar(activity.getString(R.string.failed_to_connect_with_google), activity);
            }
        });
    }

    /**
     * Final step of every sign-in path: fetches the current user and decides where to go.
     * onSubscribe does nothing because the caller already showed the loading popup, and both
     * outcomes hide it.
     */
    public static void logInComplete(final BaseActivity activity) {
        ATUserAction
                .getMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ATUser>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ATUser resource) {
                        activity.hideLoadingPopup();

                        // A null profile sends the user to RegisterActivity with the fetched user
                        // after a toast; this activity is not finished in this branch, so back
                        // returns to it.
                        if (resource.mProfile == null) {
                            Toast.makeText(activity, R.string.oops_not_finished, Toast.LENGTH_LONG).show();

                            // Redirect to register account
                            Intent intent = new Intent(activity, RegisterActivity.class);

                            intent.putExtra("user", resource);
                            activity.startActivity(intent);
                        }
                        else {
                            // Show all message for email status
                            EmailNotConfirmedFragment.hideFragment = false;
                            // Called only once the profile is present; the flag set just above is
                            // static, so it applies to every later EmailNotConfirmedFragment.
                            App.getInstance().downloadBarcode();

                            // The balance is copied into the session only when the fetched user is
                            // an ATLoyaltyUser; for any other user the stored count is left as it
                            // was.
                            if (resource instanceof ATLoyaltyUser) {
                                ATLoyaltyUser user = (ATLoyaltyUser) resource;

                                ATSessionHolder.getInstance().setBalanceCount(user.mAccount.mBalance);
                            }

                            ATLog.i(activity, "Finish login");

                            Intent startHomePage = new Intent(activity, HomeActivity.class);

                            // Clearing the task removes every screen beneath home, so back does
                            // not return to sign-in.
                            startHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(startHomePage);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed user fetch ends the attempt: the session and any Facebook login
                        // are logged out so the next try starts over, and the error message is
                        // shown in a popup.
                        activity.hideLoadingPopup();
                        // Error when getting user infos from token
                        ATSessionHolder.getInstance().logout(true);
                        ATFacebook.getInstance().logout();
                        activity.showErrorPopup(e.getMessage());
                    }
                });
    }

}
