/*
 * Binds the views of the third registration page into a RegisterPage3Fragment through
 * ButterKnife's Injector contract. inject resolves each required view by id, casts it to the field
 * type and stores it, and hooks the SMS checkbox and the terms link to fragment methods. reset
 * clears the stored fields. The checked-change hook keeps the SMS number row in step with the
 * checkbox whenever its state changes.
 */
package com.talmeria.pdp.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

@SuppressWarnings( "ConstantConditions" )
public class RegisterPage3Fragment$$ViewInjector< T extends RegisterPage3Fragment > implements ButterKnife.Injector< T >
{
    @Override
    public void inject( final ButterKnife.Finder finder, final T target, Object source )
    {
        View view;
        view = (View)finder.findRequiredView( source, R.id.input_notification_by_email, "field 'inputNotificationByEmail'" );
        target.inputNotificationByEmail = finder.castView( view, R.id.input_notification_by_email, "field 'inputNotificationByEmail'" );

        // The view is cast to CompoundButton to attach the checked listener, which passes only the
        // new state to updateInputSMSVisibility. It also fires when setChecked changes the state
        // in code.
        view = (View)finder.findRequiredView( source, R.id.input_notification_by_sms, "field 'inputNotificationBySMS' and method 'updateInputSMSVisibility'" );
        target.inputNotificationBySMS = finder.castView( view, R.id.input_notification_by_sms, "field 'inputNotificationBySMS'" );
        ( (CompoundButton)view ).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton p0, boolean p1 )
            {
                target.updateInputSMSVisibility( p1 );
            }
        } );

        view = (View)finder.findRequiredView( source, R.id.input_sms, "field 'inputSMSNumber'" );
        target.inputSMSNumber = finder.castView( view, R.id.input_sms, "field 'inputSMSNumber'" );

        view = (View)finder.findRequiredView( source, R.id.input_cgu, "field 'inputCGU'" );
        target.inputCGU = finder.castView( view, R.id.input_cgu, "field 'inputCGU'" );

        view = (View)finder.findRequiredView( source, R.id.view_input_sms, "field 'errorSMSNumber'" );
        target.errorSMSNumber = finder.castView( view, R.id.view_input_sms, "field 'errorSMSNumber'" );

        view = (View)finder.findRequiredView( source, R.id.error_message_cgu, "field 'errorMessageCGU'" );
        target.errorMessageCGU = finder.castView( view, R.id.error_message_cgu, "field 'errorMessageCGU'" );

        // The terms link is not kept in a field; a debounced click on it calls openCGU.
        view = (View)finder.findRequiredView( source, R.id.link_cgu, "method 'openCGU'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.openCGU();
            }
        } );
    }

    @Override
    public void reset( T target )
    {
        // Nulls the six fields that inject stored. The listeners remain on the views.
        target.inputNotificationByEmail = null;
        target.inputNotificationBySMS = null;
        target.inputSMSNumber = null;
        target.inputCGU = null;
        target.errorSMSNumber = null;
        target.errorMessageCGU = null;
    }
}
