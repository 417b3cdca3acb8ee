/*
 * ButterKnife injector for RegisterPage2Fragment. inject looks up four views by id in the source
 * and assigns them to the fragment's package-private fields, and reset sets those fields back to
 * null. The description strings only appear in error messages. The ids and field types must stay
 * in step with the fragment's @InjectView annotations and its layout.
 */
package com.talmeria.pdp.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

/**
 * Binds RegisterPage2Fragment's views by id (annotation processing is off, so this is written by
 * hand like the other injectors).
 */
public class RegisterPage2Fragment$$ViewInjector<T extends RegisterPage2Fragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the source, so a layout without one
        // of these ids fails at inject time, not later with a null field.
        view = (View) finder.findRequiredView(source, R.id.input_password, "field 'inputPassword'");
        // castView throws if the view found is not of the field's type.
        target.inputPassword = (EditText) finder.castView(view, R.id.input_password, "field 'inputPassword'");
        view = (View) finder.findRequiredView(source, R.id.input_password_confirmation, "field 'inputPasswordConfirmation'");
        target.inputPasswordConfirmation = (EditText) finder.castView(view, R.id.input_password_confirmation, "field 'inputPasswordConfirmation'");
        view = (View) finder.findRequiredView(source, R.id.view_input_password, "field 'errorPassword'");
        target.errorPassword = (TextInputLayout) finder.castView(view, R.id.view_input_password, "field 'errorPassword'");
        view = (View) finder.findRequiredView(source, R.id.view_input_password_confirmation, "field 'errorPasswordConfirmation'");
        target.errorPasswordConfirmation = (TextInputLayout) finder.castView(view, R.id.view_input_password_confirmation, "field 'errorPasswordConfirmation'");
    }

    @Override
    public void reset(T target) {
        // After reset the fragment no longer holds any of the four views.
        target.inputPassword = null;
        target.inputPasswordConfirmation = null;
        target.errorPassword = null;
        target.errorPasswordConfirmation = null;
    }
}
