/*
 * Binds the sign-in screen's views and click handlers to a SignInActivity when ButterKnife.inject
 * is called on it. inject looks up each required view by id in the source, casts it to the field's
 * type and stores it on the target, then installs debounced click listeners. The forgot-password,
 * Facebook and Google buttons all route to target.onClick(view), which tells them apart by id,
 * while the sign-in button calls processSignIn. reset nulls the five view fields but leaves the
 * listeners attached to the views.
 */
package com.talmeria.pdp.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

/**
 * Class that will find all annotated fields and methods in your Activity class.
 */
public class SignInActivity$$ViewInjector<T extends SignInActivity> implements ButterKnife.Injector<T>
{

    /**
     * This is the main method called by ButterKnife to find all the
     * annotated fields and methods in your Activity class
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object s_ource){

        /** Field annotated with: {@code @InjectView(R.id.input_email)} */
        {
            View view;
            // findRequiredView fails when the id is absent from the source, and the description
            // string names the field in that failure; castView likewise fails when the view is not
            // the declared type.
            view = (View) finder.findRequiredView(s_ource, R.id.input_email, "field 'inputEmail'");
            target.inputEmail = (EditText) finder.castView(view, R.id.input_email, "field 'inputEmail'");
        }

        /** Field annotated with: {@code @InjectView(R.id.input_password)} */
        {
            View view;
            view = (View) finder.findRequiredView(s_ource, R.id.input_password, "field 'inputPassword'");
            target.inputPassword = (EditText) finder.castView(view, R.id.input_password, "field 'inputPassword'");
        }

        /** Field annotated with: {@code @InjectView(R.id.view_input_email)} */
        {
            View view;
            view = (View) finder.findRequiredView(s_ource, R.id.view_input_email, "field 'layoutInputEmail'");
            target.layoutInputEmail = (TextInputLayout) finder.castView(view, R.id.view_input_email, "field 'layoutInputEmail'");
        }

        /** Field annotated with: {@code @InjectView(R.id.view_input_password)} */
        {
            View view;
            view = (View) finder.findRequiredView(s_ource, R.id.view_input_password, "field 'layoutInputPassword'");
            target.layoutInputPassword = (TextInputLayout) finder.castView(view, R.id.view_input_password, "field 'layoutInputPassword'");
        }

        /** Field annotated with: {@code @InjectView(R.id.error_message)} */
        {
            View view;
            view = (View) finder.findRequiredView(s_ource, R.id.error_message, "field 'errorMessage'");
            target.errorMessage = (TextView) finder.castView(view, R.id.error_message, "field 'errorMessage'");
        }

        /** Method annotated with: {@code @OnClick(R.id.forgot_password)} */
        {
            View view = (View) finder.findRequiredView(s_ource, R.id.forgot_password, "method 'onClick'");
            // DebouncingOnClickListener drops further clicks until the current one has been
            // handled, so a quick double tap does not start the same action twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    // The clicked view is passed through so onClick can switch on its id; the
                    // Facebook and Google buttons below follow the same pattern.
                    target.onClick(view);
                }
            });
        }

        /** Method annotated with: {@code @OnClick(R.id.button_facebook_connect)} */
        {
            View view = (View) finder.findRequiredView(s_ource, R.id.button_facebook_connect, "method 'onClick'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

        /** Method annotated with: {@code @OnClick(R.id.button_google_sign_in)} */
        {
            View view = (View) finder.findRequiredView(s_ource, R.id.button_google_sign_in, "method 'onClick'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

        /** Method annotated with: {@code @OnClick(R.id.button_sign_in)} */
        {
            View view = (View) finder.findRequiredView(s_ource, R.id.button_sign_in, "method 'processSignIn'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    // processSignIn takes no argument, so the clicked view is not forwarded here.
                    target.processSignIn();
                }
            });
        }
    }

    @Override
    public void reset(T target) {
        // Only the field references are cleared; listeners set in inject remain on their views.
        target.inputEmail = null;
        target.inputPassword = null;
        target.layoutInputEmail = null;
        target.layoutInputPassword = null;
        target.errorMessage = null;
    }
}
