/*
 * Wires an UpdateProfileActivity to its layout. inject looks up each view by id in source, stores
 * it in the matching target field, and attaches listeners that forward clicks, text edits and
 * check changes to the activity's methods. Every text field and both checkboxes forward to
 * updateUpdateProfileButtonLabel, so the button label is recomputed on each edit. The gender field
 * and its wrapper open the gender menu, and the update button submits. reset clears the stored
 * view fields but leaves the listeners on the views.
 */
package com.talmeria.pdp.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

/**
 * The type parameter lets one injector serve UpdateProfileActivity and its subclasses. The target
 * is final so the anonymous listeners below can capture it.
 */
public class UpdateProfileActivity$$ViewInjector<T extends com.talmeria.pdp.account.UpdateProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * inject must run before the activity touches any of these fields. When an id is absent from
   * source, each required lookup fails through the finder, using the quoted description in its
   * message. A layout missing one of these views therefore fails here rather than leaving a null
   * field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The gender field is both stored and made clickable. The view local is reused for each
    // binding in turn.
    view = finder.findRequiredView(source, R.id.input_gender, "field 'inputGender' and method 'showGender'");
    target.inputGender = finder.castView(view, R.id.input_gender, "field 'inputGender'");
    // The debouncing listener drops a click that arrives before it has re-enabled itself on the
    // main thread, so a quick double tap runs showGender once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showGender(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.input_first_name, "field 'inputFirstName' and method 'updateUpdateProfileButtonLabel'");
    target.inputFirstName = finder.castView(view, R.id.input_first_name, "field 'inputFirstName'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        // Fires on every edit, including setText calls made by the activity, so loading stored
        // values also recomputes the label.
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.updateUpdateProfileButtonLabel();
        }
        // The before and after callbacks are required by TextWatcher and do nothing here. The
        // activity attaches its own watchers for validation.
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(Editable p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.input_last_name, "field 'inputLastName' and method 'updateUpdateProfileButtonLabel'");
    target.inputLastName = finder.castView(view, R.id.input_last_name, "field 'inputLastName'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.updateUpdateProfileButtonLabel();
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(Editable p0) {
        }
      });
    // The birth-date selector is only stored. Its changes reach the label through the activity's
    // date listener, not through a binding here.
    view = finder.findRequiredView(source, R.id.input_birth_day, "field 'inputBirthDay'");
    target.inputBirthDay = finder.castView(view, R.id.input_birth_day, "field 'inputBirthDay'");
    view = finder.findRequiredView(source, R.id.input_email, "field 'inputEmail' and method 'updateUpdateProfileButtonLabel'");
    target.inputEmail = finder.castView(view, R.id.input_email, "field 'inputEmail'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.updateUpdateProfileButtonLabel();
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(Editable p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.input_postal_code, "field 'inputPostalCode' and method 'updateUpdateProfileButtonLabel'");
    target.inputPostalCode = finder.castView(view, R.id.input_postal_code, "field 'inputPostalCode'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.updateUpdateProfileButtonLabel();
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(Editable p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.input_notification_by_email, "field 'inputNotificationByEmail' and method 'updateUpdateProfileButtonLabel'");
    target.inputNotificationByEmail = finder.castView(view, R.id.input_notification_by_email, "field 'inputNotificationByEmail'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // A CompoundButton holds a single check listener, so setting it here replaces any listener
        // set before.
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.updateUpdateProfileButtonLabel();
        }
      });
    view = finder.findRequiredView(source, R.id.input_notification_by_sms, "field 'inputNotificationBySMS', method 'updateInputSMSVisibility', and method 'updateUpdateProfileButtonLabel'");
    target.inputNotificationBySMS = finder.castView(view, R.id.input_notification_by_sms, "field 'inputNotificationBySMS'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Both annotated methods share this one listener. Visibility is updated before the label
          // is recomputed.
          target.updateInputSMSVisibility(p1);
          target.updateUpdateProfileButtonLabel();
        }
      });
    view = finder.findRequiredView(source, R.id.input_sms, "field 'inputSMSNumber' and method 'updateUpdateProfileButtonLabel'");
    target.inputSMSNumber = finder.castView(view, R.id.input_sms, "field 'inputSMSNumber'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          target.updateUpdateProfileButtonLabel();
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void afterTextChanged(Editable p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.button_update_profile, "field 'buttonUpdateProfile' and method 'processUpdateAccount'");
    target.buttonUpdateProfile = finder.castView(view, R.id.button_update_profile, "field 'buttonUpdateProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // processUpdateAccount reads the button's current label to decide between going back and
          // submitting.
          target.processUpdateAccount();
        }
      });
    // The wrapper layouts only receive fields and get no listeners. The activity writes its
    // validation errors into them.
    view = finder.findRequiredView(source, R.id.view_input_first_name, "field 'errorFirstName'");
    target.errorFirstName = finder.castView(view, R.id.view_input_first_name, "field 'errorFirstName'");
    view = finder.findRequiredView(source, R.id.view_input_last_name, "field 'errorLastName'");
    target.errorLastName = finder.castView(view, R.id.view_input_last_name, "field 'errorLastName'");
    view = finder.findRequiredView(source, R.id.view_input_email, "field 'errorEmail'");
    target.errorEmail = finder.castView(view, R.id.view_input_email, "field 'errorEmail'");
    view = finder.findRequiredView(source, R.id.view_input_postal_code, "field 'errorPostalCode'");
    target.errorPostalCode = finder.castView(view, R.id.view_input_postal_code, "field 'errorPostalCode'");
    view = finder.findRequiredView(source, R.id.view_input_sms, "field 'errorSMSNumber'");
    target.errorSMSNumber = finder.castView(view, R.id.view_input_sms, "field 'errorSMSNumber'");
    // The gender wrapper has no field, only a click binding to the same showGender, so tapping the
    // area around the field also opens the menu.
    view = finder.findRequiredView(source, R.id.view_input_gender, "method 'showGender'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showGender(p0);
        }
      });
  }

  /**
   * Nulls every field that inject set. The listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.inputGender = null;
    target.inputFirstName = null;
    target.inputLastName = null;
    target.inputBirthDay = null;
    target.inputEmail = null;
    target.inputPostalCode = null;
    target.inputNotificationByEmail = null;
    target.inputNotificationBySMS = null;
    target.inputSMSNumber = null;
    target.buttonUpdateProfile = null;
    target.errorFirstName = null;
    target.errorLastName = null;
    target.errorEmail = null;
    target.errorPostalCode = null;
    target.errorSMSNumber = null;
  }
}
