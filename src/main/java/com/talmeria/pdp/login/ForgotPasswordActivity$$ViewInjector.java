/*
 * Binds ForgotPasswordActivity's email field, its wrapping input layout and the confirmation text,
 * and wires the send and back buttons. Each lookup is required and the three fields are also
 * cast-checked, so a layout missing any of them fails during inject instead of at first use.
 * Clicks go through debouncing listeners, so quick repeated taps do not each fire the handler.
 */
package com.talmeria.pdp.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

public class ForgotPasswordActivity$$ViewInjector<T extends ForgotPasswordActivity> implements ButterKnife.Injector<T> {

    public void reset(T target) {
        target.inputEmail = null;
        target.layoutInputEmail = null;
        target.textEmailSent = null;
    }

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.inputEmail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.input_email, "field 'inputEmail'"), R.id.input_email, "field 'inputEmail'");
        target.layoutInputEmail = (TextInputLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_input_email, "field 'layoutInputEmail'"), R.id.layout_input_email, "field 'layoutInputEmail'");
        target.textEmailSent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_email_sent, "field 'textEmailSent'"), R.id.text_email_sent, "field 'textEmailSent'");
        View view = (View) finder.findRequiredView(source, R.id.button_send, "method 'processResetPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.processResetPassword();
            }
        });
        // The back button goes through the same onBackPressed as the system back key.
        view = (View) finder.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }
}
