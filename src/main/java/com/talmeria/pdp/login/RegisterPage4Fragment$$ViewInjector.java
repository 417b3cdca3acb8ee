package com.talmeria.pdp.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

/**
 * Class that will find all annotated fields and methods in your Fragment class.
 */
public class RegisterPage4Fragment$$ViewInjector<T extends RegisterPage4Fragment> implements ButterKnife.Injector<T>
{

    /**
     * This is the main method called by ButterKnife to find all the
     * annotated fields and methods in your Fragment class
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        /** Field annotated with: {@code @InjectView(R.id.input_card)} */
        {
            View view;
            // findRequiredView throws when the layout has no view with this id. A successful
            // inject therefore leaves both fields set.
            view = (View) finder.findRequiredView(source, R.id.input_card, "field 'inputCardId'");
            target.inputCardId = (EditText) finder.castView(view, R.id.input_card, "field 'inputCardId'");
        }

        /** Field annotated with: {@code @InjectView(R.id.view_input_card)} */
        {
            View view;
            view = (View) finder.findRequiredView(source, R.id.view_input_card, "field 'errorInputCardId'");
            target.errorInputCardId = (TextInputLayout) finder.castView(view, R.id.view_input_card, "field 'errorInputCardId'");
        }
    }

    @Override
    public void reset(T target) {
        // Drops the view references. The fields must not be used after reset until the next
        // inject.
        target.inputCardId = null;
        target.errorInputCardId = null;
    }
}
