/*
 * Asks for an email address, requests a password reset for it, then swaps the form for a
 * confirmation view. The address is validated on every edit and again before sending. Only a
 * valid, trimmed address reaches ATUserAction.resetPassword, which runs in the background while a
 * loading popup is shown. Server errors become error text on the input, except an unknown user,
 * which gets the same confirmation as a success.
 */
package com.talmeria.pdp.login;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.Validation;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ForgotPasswordActivity extends BaseActivity {

    @InjectView(R.id.input_email)
    EditText inputEmail;
    @InjectView(R.id.layout_input_email)
    TextInputLayout layoutInputEmail;
    @InjectView(R.id.text_email_sent)
    TextView textEmailSent;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password, R.layout.layout_parent_without_side_menu);
        ButterKnife.inject(this);
        displayToolbarNavigationIcon(true);

        // The form starts visible and the success view invisible; only onComplete swaps them, and
        // nothing swaps them back.
        findViewById(R.id.layout_forgot_password_form).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_forgot_password_success).setVisibility(View.INVISIBLE);

        // -- Text watcher for inputEmail layout --
        inputEmail.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Validating on every change shows the error as soon as the field holds an invalid
            // address, even while it is still being typed, and clears it once the address becomes
            // valid.
            public void afterTextChanged(Editable editable) {
                checkEmail();
            }
        });
    }

    @OnClick
    public void processResetPassword() {

        if (checkEmail()) {

            final String email = inputEmail.getText().toString().trim();

            ATUserAction.resetPassword(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoadingPopup();
                        }

                        @Override
                        public void onComplete() {
                            hideLoadingPopup();

                            textEmailSent.setText(getString(R.string.forgot_password_email_sent_instructions, email));

                            findViewById(R.id.layout_forgot_password_form).setVisibility(View.INVISIBLE);
                            findViewById(R.id.layout_forgot_password_success).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingPopup();

                            // Errors that are not ATError get the default message, as an
                            // unexpected server error does.
                            if (e instanceof ATError) {
                                int errorCode = ((ATError) e).getErrCode();

                                switch (errorCode) {
                                    case 404: // Unknown user: show the same success view.
                                        // Calling onComplete here hides the popup a second time
                                        // and shows the sent message, so the screen looks the same
                                        // whether or not the address is registered.
                                        onComplete();
                                        break;
                                    case 409: // The reset password email has already been sent.
                                        layoutInputEmail.setError(getString(R.string.query_already_sent));
                                        break;
                                    default:
                                        layoutInputEmail.setError(getString(R.string.default_error_message));
                                        break;
                                }
                            } else {
                                layoutInputEmail.setError(getString(R.string.default_error_message));
                            }
                        }
                    });
        }
    }

    /**
     * Adds nothing to the inherited behaviour; the back button's click is routed here.
     */
    @Override
    @OnClick
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Returns whether the trimmed field passes Validation.isValidEmail, setting the
     * invalid-address error on failure and replacing it on success; it serves both as the live
     * check and as the submit guard.
     */
    public boolean checkEmail() {

        String email = inputEmail.getText().toString().trim();

        if (!Validation.isValidEmail(email)) {
            layoutInputEmail.setError(getString(R.string.error_email_not_valid));
            return false;
        } else {
            layoutInputEmail.setError("");
        }

        return true;
    }

}
