/*
 * Collects the first page of registration data: gender, first and last name, email, birthday and
 * postal code. Views are bound in onCreateView, then onActivityCreated attaches live validation
 * and prefills the fields from a "user" extra on the host activity's intent. The host activity
 * drives the page through the FormControl methods: onCheckFields runs the local checks,
 * onUpdateUser copies field values into an ATUser, and onDisplayErrors maps server field errors
 * back onto the layouts. The check methods share the scroll view so that a failing field is
 * brought into view.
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
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.widget.DateSelector;
import com.dorvitor.talmeria.common.user.model.ATPdPProfile;
import com.dorvitor.talmeria.common.user.model.ATProfile;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;
import com.dorvitor.tools.lib.Tools;
import com.dorvitor.tools.lib.Validation;

import java.util.Calendar;
import java.util.Map;

public class RegisterPage1Fragment extends Fragment implements RegisterActivity.FormControl
{
    /**
     * Gender is free text read back by onUpdateUser, which compares it with the male, female and
     * miss strings.
     */
    @InjectView(R.id.input_gender) EditText inputGender;
    @InjectView(R.id.input_first_name) EditText inputFirstName;
    @InjectView(R.id.input_last_name) EditText inputLastName;
    @InjectView(R.id.input_email) EditText inputEmail;
    /**
     * Birthday selector. onActivityCreated gives it a minimum age of 13, and onUpdateUser reads
     * its selected date, which may be null.
     */
    @InjectView(R.id.input_birth_day) DateSelector inputBirthDay;
    @InjectView(R.id.input_postal_code) EditText inputPostalCode;

    /**
     * The error* fields are the TextInputLayouts around the inputs. Setting their error text shows
     * a message, and the check methods set "" to clear it.
     */
    @InjectView(R.id.view_input_first_name) TextInputLayout errorFirstName;
    @InjectView(R.id.view_input_last_name) TextInputLayout errorLastName;
    @InjectView(R.id.view_input_email) TextInputLayout errorEmail;
    @InjectView(R.id.view_input_birth_day) TextInputLayout errorBirthDay;
    @InjectView(R.id.view_input_postal_code) TextInputLayout errorPostalCode;

    @InjectView(R.id.scrollview) ScrollView scrollview;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.layout_register_page_1, container, false );

        // Must run before onActivityCreated, which reads the injected fields.
        ButterKnife.inject( this, view );

        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // TextWatcher

        inputFirstName.addTextChangedListener( new TextWatcher()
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
                // Revalidates after every edit, so an emptied field shows its error at once and
                // scrolls to it.
                checkFirstName();
            }
        } );

        inputLastName.addTextChangedListener( new TextWatcher()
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
                checkLastName();
            }
        } );

        inputEmail.addTextChangedListener( new TextWatcher()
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
                checkEmail();
            }
        } );

        // DatePicker

        inputBirthDay.setMinAge( 13 );

        // Runs after the watchers are attached, so prefilled text goes through checkFirstName,
        // checkLastName and checkEmail right away. An absent or empty email in the extra therefore
        // shows the enter-email error immediately.
        initPage();
    }

    @Override
    public void onUpdateUser( ATUser user )
    {
        // Creates an empty profile when none exists, so the writes below never hit a null profile.
        if ( user.mProfile == null )
            user.mProfile = new ATPdPProfile();

        String gender = inputGender.getText().toString().trim();
        // Maps the displayed label to a code: male is 1, female 2, miss 4, and anything else,
        // including an empty field, is 3. initPage maps 1, 2 and 4 back to labels but leaves the
        // field blank for 3.
        if ( gender.equals( getString( R.string.male ) ) )
            user.mProfile.gender = 1;
        else if ( gender.equals( getString( R.string.female ) ) )
            user.mProfile.gender = 2;
        else if ( gender.equals( getString( R.string.miss ) ) )
            user.mProfile.gender = 4;
        else
            user.mProfile.gender = 3;

        // Names and email are always overwritten, even with empty strings.
        user.mProfile.firstName = inputFirstName.getText().toString().trim();
        user.mProfile.lastName = inputLastName.getText().toString().trim();
        user.mPrimaryEmail = inputEmail.getText().toString().trim();

        Calendar birthday = inputBirthDay.getSelectedDate();
        // Birthday is written only when a date is selected, in Tools.DATE_FORMAT, the same format
        // that initPage parses.
        if ( birthday != null )
            user.mProfile.birthday = Tools.calendarToString( birthday, Tools.DATE_FORMAT );

        String postcode = inputPostalCode.getText().toString().trim();
        // An empty postcode leaves any earlier profile postcode in place rather than clearing it.
        if ( !postcode.isEmpty() )
            user.mProfile.postcode = postcode;
    }

    @Override
    public boolean onCheckFields()
    {
        // Each check runs regardless of earlier failures, so every invalid field gets its message.
        // Birthday and postcode have no local check and are reported only through onDisplayErrors.
        boolean checkOK = true;

        if ( !checkFirstName() )
            checkOK = false;

        if ( !checkLastName() )
            checkOK = false;

        if ( !checkEmail() )
            checkOK = false;

        return checkOK;
    }

    @Override
    public boolean onDisplayErrors( ATError atError )
    {
        // Keys are server field names. Only email, postcode and birthday are handled here, and any
        // other key is ignored.
        Map< String, String > errors = atError.getErrorByFields();

        if ( errors.containsKey( "email" ) )
        {
            errorEmail.setError( errors.get( "email" ) );
            scrollToView( errorEmail );
        }

        if ( errors.containsKey( "postcode" ) )
        {
            errorPostalCode.setError( errors.get( "postcode" ) );
            scrollToView( errorPostalCode );
        }

        if ( errors.containsKey( "birthday" ) )
        {
            errorBirthDay.setError( errors.get( "birthday" ) );
            scrollToView( errorBirthDay );
        }

        // True means at least one error was shown on this page; false means none of this page's
        // keys matched.
        return errors.containsKey( "email" ) || errors.containsKey( "postcode" ) || errors.containsKey( "birthday" );
    }

    @OnClick
    public void showGender( View v )
    {
        // The popup menu helper lives on BaseActivity, so under any other host activity the tap
        // does nothing.
        if ( getActivity() instanceof BaseActivity )
        {
            BaseActivity activity = (BaseActivity)getActivity();
            activity.showPopupMenu( R.menu.gender, inputGender );
        }
    }

    @OnFocusChange
    public void scrollToInputEmailIfNeeded( boolean hasFocus )
    {
        // Acts only on gaining focus; losing focus leaves the scroll position alone.
        if ( hasFocus )
            scrollview.smoothScrollTo( 0, errorEmail.getBottom() );
    }

    public void initPage()
    {
        // Expects an attached activity; initPage is called from onActivityCreated.
        Intent intent = getActivity().getIntent();
        // With no "user" extra the page keeps its inflated contents.
        if ( intent == null || !intent.hasExtra( "user" ) )
            return;

        ATUser user = intent.getParcelableExtra( "user" );

        if ( user == null )
            return;

        ATProfile profile = user.mProfile;
        // Email is filled even when the profile is null.
        inputEmail.setText( user.mPrimaryEmail );

        if ( profile != null )
        {
            inputFirstName.setText( profile.firstName );
            inputLastName.setText( profile.lastName );

            // Gender 3, or any other code, leaves the field empty.
            if ( profile.gender == 1 )
                inputGender.setText( R.string.male );
            else if ( profile.gender == 2 )
                inputGender.setText( R.string.female );
            else if ( profile.gender == 4 )
                inputGender.setText( R.string.miss );

            if ( profile.birthday != null && !profile.birthday.isEmpty() )
            {
                Calendar date = Calendar.getInstance();
                // Parsed with the same DATE_FORMAT that onUpdateUser writes, so a stored birthday
                // goes back into the selector unchanged.
                date.setTime( Tools.stringToDate( user.mProfile.birthday, Tools.DATE_FORMAT ) );

                inputBirthDay.setSelectedDate( date );
            }

            // A null postcode leaves the field as inflated.
            if ( profile.postcode != null )
                inputPostalCode.setText( profile.postcode );
        }
    }

    /**
     * Text that is blank after trimming, for example three spaces, counts as empty: the method
     * shows the message, scrolls to the field and returns false. Otherwise it clears the message
     * and returns true. It is called both from the watcher and from onCheckFields.
     */
    private boolean checkFirstName()
    {
        boolean checkOK;

        String firstname = inputFirstName.getText().toString().trim();

        if ( firstname.isEmpty() )
        {
            checkOK = false;
            errorFirstName.setError( getString( R.string.error_please_enter_first_name ) );
            scrollToView( errorFirstName );
        }
        else
        {
            checkOK = true;
            errorFirstName.setError( "" );
        }

        return checkOK;
    }

    /**
     * Applies the same rule as checkFirstName to the last name.
     */
    private boolean checkLastName()
    {
        boolean checkOK;

        String lastname = inputLastName.getText().toString().trim();

        if ( lastname.isEmpty() )
        {
            checkOK = false;
            errorLastName.setError( getString( R.string.error_please_enter_last_name ) );
            scrollToView( errorLastName );
        }
        else
        {
            checkOK = true;
            errorLastName.setError( "" );
        }

        return checkOK;
    }

    /**
     * Has two failure cases with different messages: empty after trimming, or rejected by
     * Validation.isValidEmail. checkOK starts false, so only the passing branch sets it to true.
     */
    private boolean checkEmail()
    {
        boolean checkOK = false;

        String email = inputEmail.getText().toString().trim();

        if ( email.isEmpty() )
        {
            errorEmail.setError( getString( R.string.error_please_enter_email ) );
            scrollToView( errorEmail );
        }
        else if ( !Validation.isValidEmail( email ) )
        {
            errorEmail.setError( getString( R.string.error_email_not_valid ) );
            scrollToView( errorEmail );
        }
        else
        {
            checkOK = true;
            errorEmail.setError( "" );
        }

        return checkOK;
    }

    private void scrollToView( View view )
    {
        // Targets 10 px above the bottom edge of the view within its parent; a layout whose bottom
        // is at 480 scrolls to y 470.
        scrollview.smoothScrollTo( 0, view.getBottom() - 10 );
    }
}
