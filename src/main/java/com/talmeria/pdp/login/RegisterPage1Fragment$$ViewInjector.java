/*
 * Binds the views of the first registration page into a RegisterPage1Fragment through
 * ButterKnife's Injector contract. inject looks up each view by id in the source through the
 * finder, casts it to the field's declared type and stores it on the target, attaching click and
 * focus handlers along the way. reset clears the same fields. inject must run before any fragment
 * method reads these fields, and after reset every one of them is null again.
 */
package com.talmeria.pdp.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.widget.DateSelector;

@SuppressWarnings( "ConstantConditions" )
public class RegisterPage1Fragment$$ViewInjector< T extends RegisterPage1Fragment > implements ButterKnife.Injector< T >
{
    @Override
    public void inject( final ButterKnife.Finder finder, final T target, Object source )
    {
        View view;
        // The description string names the field or method that needed the view, so a missing id
        // fails with a message that points at what required it.
        view = (View)finder.findRequiredView( source, R.id.input_gender, "field 'inputGender' and method 'showGender'" );
        target.inputGender = finder.castView( view, R.id.input_gender, "field 'inputGender'" );
        // Tapping the gender field itself opens the gender menu. The debouncing listener collapses
        // rapid repeated clicks into one, so a double tap does not open two menus.
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.showGender( p0 );
            }
        } );

        view = (View)finder.findRequiredView( source, R.id.input_first_name, "field 'inputFirstName'" );
        target.inputFirstName = finder.castView( view, R.id.input_first_name, "field 'inputFirstName'" );

        view = (View)finder.findRequiredView( source, R.id.input_last_name, "field 'inputLastName'" );
        target.inputLastName = finder.castView( view, R.id.input_last_name, "field 'inputLastName'" );

        view = (View)finder.findRequiredView( source, R.id.input_email, "field 'inputEmail' and method 'scrollToInputEmailIfNeeded'" );
        target.inputEmail = finder.castView( view, R.id.input_email, "field 'inputEmail'" );
        // Focus changes pass only the gained or lost flag, and the fragment scrolls only when that
        // flag is true.
        view.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View p0, boolean p1 )
            {
                target.scrollToInputEmailIfNeeded( p1 );
            }
        } );

        view = (View)finder.findRequiredView( source, R.id.input_birth_day, "field 'inputBirthDay'" );
        target.inputBirthDay = finder.castView( view, R.id.input_birth_day, "field 'inputBirthDay'" );

        view = (View)finder.findRequiredView( source, R.id.input_postal_code, "field 'inputPostalCode'" );
        target.inputPostalCode = finder.castView( view, R.id.input_postal_code, "field 'inputPostalCode'" );

        // The view_input_* ids are the TextInputLayout wrappers. They are stored as error* fields
        // because the fragment shows validation messages on them rather than on the EditTexts.
        view = (View)finder.findRequiredView( source, R.id.view_input_first_name, "field 'errorFirstName'" );
        target.errorFirstName = finder.castView( view, R.id.view_input_first_name, "field 'errorFirstName'" );

        view = (View)finder.findRequiredView( source, R.id.view_input_last_name, "field 'errorLastName'" );
        target.errorLastName = finder.castView( view, R.id.view_input_last_name, "field 'errorLastName'" );

        view = (View)finder.findRequiredView( source, R.id.view_input_email, "field 'errorEmail'" );
        target.errorEmail = finder.castView( view, R.id.view_input_email, "field 'errorEmail'" );

        view = (View)finder.findRequiredView( source, R.id.view_input_birth_day, "field 'errorBirthDay'" );
        target.errorBirthDay = finder.castView( view, R.id.view_input_birth_day, "field 'errorBirthDay'" );

        view = (View)finder.findRequiredView( source, R.id.view_input_postal_code, "field 'errorPostalCode'" );
        target.errorPostalCode = finder.castView( view, R.id.view_input_postal_code, "field 'errorPostalCode'" );

        view = (View)finder.findRequiredView( source, R.id.scrollview, "field 'scrollview'" );
        target.scrollview = finder.castView( view, R.id.scrollview, "field 'scrollview'" );

        // The gender wrapper layout gets the same handler, so a tap anywhere on the wrapper, not
        // only on the text field, opens the menu. This view is looked up but not kept in a field.
        view = (View)finder.findRequiredView( source, R.id.view_input_gender, "method 'showGender'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.showGender( p0 );
            }
        } );
    }

    @Override
    public void reset( T target )
    {
        // Nulls exactly the twelve fields that inject assigned. The listeners set in inject stay
        // on the views.
        target.inputGender = null;
        target.inputFirstName = null;
        target.inputLastName = null;
        target.inputEmail = null;
        target.inputBirthDay = null;
        target.inputPostalCode = null;
        target.errorFirstName = null;
        target.errorLastName = null;
        target.errorEmail = null;
        target.errorBirthDay = null;
        target.errorPostalCode = null;
        target.scrollview = null;
    }
}
