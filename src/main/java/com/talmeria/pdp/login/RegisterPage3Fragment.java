/*
 * Collects the last registration page: email and SMS notification opt-ins, an SMS number, and
 * acceptance of the terms. onActivityCreated hides the SMS row, attaches live checks on the number
 * and the terms box, then prefills from the activity's "user" extra. The SMS checkbox listener
 * attached during injection shows the row again if the prefill checks the box. The host activity
 * calls onCheckFields to validate, onUpdateUser to copy values into an ATUser, and
 * onDisplayErrors, which handles no server errors on this page.
 */
package com.talmeria.pdp.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talmeria.pdp.R;
import com.dorvitor.talmeria.common.user.model.ATPdPProfile;
import com.dorvitor.talmeria.common.user.model.ATProfile;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;

public class RegisterPage3Fragment extends Fragment implements RegisterActivity.FormControl
{
    /**
     * Layout around the SMS number. It carries the error text and is shown or hidden as a whole
     * with the SMS opt-in.
     */
    @InjectView(R.id.view_input_sms) TextInputLayout errorSMSNumber;
    /**
     * Plain text, made visible only when a terms check finds the box unchecked.
     */
    @InjectView(R.id.error_message_cgu) TextView errorMessageCGU;

    @InjectView(R.id.input_notification_by_email) CheckBox inputNotificationByEmail;
    @InjectView(R.id.input_notification_by_sms) CheckBox inputNotificationBySMS;
    @InjectView(R.id.input_sms) EditText inputSMSNumber;
    @InjectView(R.id.input_cgu) CheckBox inputCGU;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.layout_register_page_3, container, false );

        ButterKnife.inject( this, view );

        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // Hides the row regardless of the checkbox state. If initPage then checks the box, the
        // injected listener fires and shows the row again.
        updateInputSMSVisibility( false );

        inputSMSNumber.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // Revalidates the number on each edit; while the SMS box is unchecked this check
                // always passes.
                checkSMSNumber();
            }
        } );

        inputCGU.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                // Every toggle revalidates, so checking the box hides the terms message and
                // unchecking it shows the message.
                checkCGU();
            }
        } );

        initPage();
    }

    @OnCheckedChanged
    public void updateInputSMSVisibility( boolean isChecked )
    {
        if ( isChecked )
        {
            errorSMSNumber.setVisibility( View.VISIBLE );
            // The icon next to the number has no injected field, so it is looked up from the root
            // view each time. This needs getView() to be non-null, which holds from
            // onActivityCreated onward.
            getView().findViewById( R.id.ic_input_sms ).setVisibility( View.VISIBLE );
        }
        else
        {
            errorSMSNumber.setVisibility( View.GONE );
            getView().findViewById( R.id.ic_input_sms ).setVisibility( View.GONE );
        }
    }

    @Override
    public void onUpdateUser( ATUser user )
    {
        if ( user.mProfile == null )
            user.mProfile = new ATPdPProfile();

        // Opt-ins are stored as 1 or 0.
        user.mProfile.optinEmail = inputNotificationByEmail.isChecked() ? 1 : 0;
        user.mProfile.optinSms = inputNotificationBySMS.isChecked() ? 1 : 0;

        // With SMS unchecked the number is not written, so any earlier profile number stays.
        if ( inputNotificationBySMS.isChecked() )
            user.mProfile.mobileNumber = inputSMSNumber.getText().toString().trim();
    }

    @Override
    public boolean onCheckFields()
    {
        // Both checks always run, so the SMS error and the terms message can show together.
        boolean checkOK = true;

        if ( !checkSMSNumber() )
            checkOK = false;

        if ( !checkCGU() )
            checkOK = false;

        return checkOK;
    }

    @Override
    public boolean onDisplayErrors( ATError atError )
    {
        // This page maps no server field errors; false reports that nothing was shown here.
        return false;
    }

    @OnClick
    public void openCGU()
    {
        Intent intent = new Intent( getContext(), CGUActivity.class );
        startActivity( intent );
    }

    public void initPage()
    {
        Intent intent = getActivity().getIntent();
        if ( intent == null || !intent.hasExtra( "user" ) )
            return;

        ATUser user = intent.getParcelableExtra( "user" );

        if ( user == null )
            return;

        ATProfile profile = user.mProfile;
        if ( profile != null )
        {
            // Only a value equal to 1 checks a box; 0 or any other code leaves it unchecked.
            inputNotificationByEmail.setChecked( profile.optinEmail == 1 );
            inputNotificationBySMS.setChecked( profile.optinSms == 1 );
            // Setting the number fires the watcher. Because the boxes are set first, the number is
            // validated at once if SMS is already checked.
            inputSMSNumber.setText( profile.mobileNumber );
        }
    }

    /**
     * Validates only while SMS opt-in is checked; with it unchecked the method returns true and
     * leaves the error text unchanged. A valid number has at least 10 characters after trimming
     * and starts with 0 or +. For example, "0612345678" passes, "+33612" is too short, and
     * "6123456789" lacks the prefix.
     */
    private boolean checkSMSNumber()
    {
        boolean checkOK = true;

        String aNumber = inputSMSNumber.getText().toString().trim();

        if ( inputNotificationBySMS.isChecked() )
        {
            if ( aNumber.isEmpty() )
            {
                checkOK = false;
                errorSMSNumber.setError( getString( R.string.error_please_enter_sms ) );
            }
            else if ( !( aNumber.length() >= 10 && ( aNumber.startsWith( "0" ) || aNumber.startsWith( "+" ) ) ) )
            {
                checkOK = false;
                errorSMSNumber.setError( getString( R.string.error_sms_number_not_valid ) );
            }
            else
            {
                errorSMSNumber.setError( "" );
            }
        }

        return checkOK;
    }

    /**
     * Returns whether the terms box is checked, hiding the message when it is and showing it
     * otherwise.
     */
    private boolean checkCGU()
    {
        boolean checkOK = false;
        if ( inputCGU.isChecked() )
        {
            checkOK = true;
            errorMessageCGU.setVisibility( View.GONE );
        }
        else
        {
            errorMessageCGU.setVisibility( View.VISIBLE );
        }
        return checkOK;
    }
}
