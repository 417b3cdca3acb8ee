/*
 * Collects and checks a card number for one step of the registration form through the
 * RegisterActivity.FormControl callbacks. Views are bound in onCreateView, then onActivityCreated
 * attaches a watcher that reruns the check after every edit, so the inline error follows typing.
 * onCheckFields applies the same check on demand, onDisplayErrors shows a server error for the
 * field, and getCardId returns the trimmed entry.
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

import java.util.Map;

public class RegisterPage4Fragment extends Fragment implements RegisterActivity.FormControl {

    @InjectView(R.id.input_card)
    EditText inputCardId;
    @InjectView(R.id.view_input_card)
    TextInputLayout errorInputCardId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_register_page_4, container, false);

        // Binds inputCardId and errorInputCardId; both stay null until this runs, so
        // onActivityCreated depends on onCreateView having run first.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inputCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkCardId();
            }
        });
    }

    @Override
    public void onUpdateUser(ATUser user) {
    }

    @Override
    public boolean onCheckFields() {
        boolean validForm = true;

        if (!checkCardId()) {
            validForm = false;
        }

        return validForm;
    }

    /**
     * An empty entry counts as valid, so the field may be left blank; any other trimmed length
     * must be exactly 18. For example "12345" (length 5) sets the error and returns false, while
     * "" or an 18-character value blanks the message and returns true.
     */
    public boolean checkCardId() {
        boolean valid = false;
        String cardId = inputCardId.getText().toString().trim();

        if (cardId.length() > 0 && cardId.length() != 18) {
            errorInputCardId.setError(getString(R.string.error_invald_card_id));
        }
        else {
            valid = true;
            errorInputCardId.setError("");
        }

        return valid;
    }

    @Override
    public boolean onDisplayErrors(ATError error) {
        boolean errors = false;
        // Only the "cardNumber" entry is read and other keys are ignored; true tells the caller
        // this page showed an error.
        Map<String, String> errorMap = error.getErrorByFields();

        if (errorMap.containsKey("cardNumber")) {
            errors = true;
            errorInputCardId.setError(errorMap.get("cardNumber"));
        }

        return errors;
    }

    public String getCardId() {
        return inputCardId.getText().toString().trim();
    }
}
