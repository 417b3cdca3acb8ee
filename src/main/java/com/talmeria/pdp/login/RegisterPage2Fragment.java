/*
 * Second registration page, with a password and its confirmation. ButterKnife binds the four views
 * in onCreateView, and onActivityCreated then adds watchers so each field is checked on every
 * edit. Through the FormControl methods the host validates the page (onCheckFields), passes in
 * server field errors (onDisplayErrors) and pushes user data (onUpdateUser, which this page
 * ignores).
 */
package com.talmeria.pdp.login;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.Validation;

import java.util.Map;

/**
 * Password step of the registration form: the password must follow the password policy and be
 * typed twice. The hosting RegisterActivity reads it through getPassword.
 */
public class RegisterPage2Fragment extends Fragment implements RegisterActivity.FormControl {

    @InjectView(R.id.input_password)
    EditText inputPassword;
    @InjectView(R.id.input_password_confirmation)
    EditText inputPasswordConfirmation;
    @InjectView(R.id.view_input_password)
    TextInputLayout errorPassword;
    @InjectView(R.id.view_input_password_confirmation)
    TextInputLayout errorPasswordConfirmation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_register_page_2, container, false);

        // This must run before onActivityCreated, where the bound fields are first used.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The check runs after each change, so errors show while typing, from the first character
        // on.
        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing the password does not recheck the confirmation; its message changes only
                // on its own edits or in onCheckFields.
                checkPassword();
            }
        });

        inputPasswordConfirmation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPasswordConfirmation();
            }
        });
    }

    /**
     * This page shows no user data, so there is nothing to fill in.
     */
    @Override
    public void onUpdateUser(ATUser user) {
    }

    @Override
    public boolean onCheckFields() {
        // Both checks always run, even when the first fails, so both fields show their errors at
        // once; with && the second check would be skipped.
        boolean validForm = true;

        if (!checkPassword()) {
            validForm = false;
        }

        if (!checkPasswordConfirmation()) {
            validForm = false;
        }

        return validForm;
    }

    public boolean checkPassword() {
        boolean valid = false;
        String password = inputPassword.getText().toString();

        // Empty is tested first so that it gets its own message before the policy check.
        if (password.isEmpty()) {
            errorPassword.setError(getString(R.string.error_empty_password));
        } else if (!Validation.isValidPassword(password, getString(R.string.config_password_policy))) {
            errorPassword.setError(getString(R.string.error_password_policy));
        } else {
            valid = true;
            // An empty error clears the message shown by the TextInputLayout.
            errorPassword.setError("");
        }

        return valid;
    }

    public boolean checkPasswordConfirmation() {
        boolean valid = false;

        // Exact, case-sensitive comparison; two empty fields count as a match, which leaves the
        // empty password to checkPassword.
        if (!inputPasswordConfirmation.getText().toString().equals(inputPassword.getText().toString())) {
            errorPasswordConfirmation.setError(getString(R.string.error_password_confirmation));
        } else {
            valid = true;
            errorPasswordConfirmation.setError("");
        }

        return valid;
    }

    @Override
    public boolean onDisplayErrors(ATError error) {
        boolean errors = false;
        // Maps each server field name to its message.
        Map<String, String> errorMap = error.getErrorByFields();

        // The password is sent as "plainPassword".
        if (errorMap.containsKey("plainPassword")) {
            errors = true;
            errorPassword.setError(errorMap.get("plainPassword"));
        }

        // True only when a plainPassword error was set on this page.
        return errors;
    }

    public String getPassword() {
        // Returns the text as typed, without trimming or validation; onCheckFields should pass
        // first.
        return inputPassword.getText().toString();
    }
}
