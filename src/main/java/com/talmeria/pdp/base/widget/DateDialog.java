/*
 * Shows a dialog with month, day and year wheels for picking a date, with the years running from
 * 110 years ago up to minAge years ago. onCreateDialog builds the view and starts the wheels at
 * selectedDate, or at today minus minAge years when none is set. The validate button checks the
 * day against the chosen month and reports the date through the callback. minAge, selectedDate and
 * callback are plain fields, so they must be set before the dialog is shown and are lost if the
 * framework recreates the fragment.
 */
package com.talmeria.pdp.base.widget;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.talmeria.pdp.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DateDialog extends DialogFragment {

    private View mButtonValidate;
    private Calendar selectedDate;
    private DateDialog.OnDateChangeListener callback;
    /**
     * Number of years taken from today to get the newest allowed year; 0 allows the current year.
     */
    private int minAge = 0;

    /**
     * month is the displayed name taken from the months array, not a number.
     */
    public interface OnDateChangeListener {
        void onDateSelected(Calendar calendar, int year, String month, int day);
    }

    /**
     * The callback is stored in a field, not in the fragment's arguments.
     */
    public static DateDialog newInstance(DateDialog.OnDateChangeListener callback) {
        DateDialog dateDialog = new DateDialog();
        dateDialog.setCallback(callback);
        dateDialog.setCancelable(true);
        return dateDialog;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar date) {
        selectedDate = date;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setCallback(DateDialog.OnDateChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());

        // Window features must be requested before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(2048);

        dialog.setContentView(R.layout.dialog_date);

        // Set after the content, so the dialog spans the full width, and the transparent
        // background leaves only the layout's own drawing visible.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Set up button
        mButtonValidate = dialog.findViewById(R.id.validate);

        //Set up picker value
        Calendar calMinAge = Calendar.getInstance();
        // Only the YEAR of this calendar and of calMaxAge sets the year wheel's range, and this
        // one also gives the default month and day. With minAge 18, the year wheel ends 18 years
        // before the current year.
        calMinAge.setTime(new Date());
        calMinAge.set(Calendar.MILLISECOND, 0);
        calMinAge.set(Calendar.HOUR, 0);
        calMinAge.set(Calendar.MINUTE, 0);
        calMinAge.set(Calendar.SECOND, 0);
        calMinAge.add(Calendar.YEAR, -minAge);

        Calendar calMaxAge = Calendar.getInstance();
        calMaxAge.setTime(new Date());
        calMaxAge.set(Calendar.MILLISECOND, 0);
        calMaxAge.set(Calendar.HOUR, 0);
        calMaxAge.set(Calendar.MINUTE, 0);
        calMaxAge.set(Calendar.SECOND, 0);
        calMaxAge.add(Calendar.YEAR, -110);

        final NumberPicker npMonth = (NumberPicker) dialog.findViewById(R.id.numberPickerMonth);
        setDividerColor(npMonth);
        // Each wheel value v shows months[v - 1], so the array is expected to hold 12 names.
        String[] months = this.getResources().getStringArray(R.array.months);
        npMonth.setDisplayedValues(months);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);

        final NumberPicker npDay = (NumberPicker) dialog.findViewById(R.id.numberPickerDay);
        // The day wheel always offers 31 days; impossible dates are refused when the user
        // validates instead.
        npDay.setMinValue(1);
        npDay.setMaxValue(31);
        setDividerColor(npDay);

        final NumberPicker npYear = (NumberPicker) dialog.findViewById(R.id.numberPickerYear);
        // The oldest allowed year is the wheel's minimum, and the newest, minAge years ago, is its
        // maximum.
        npYear.setMinValue(calMaxAge.get(Calendar.YEAR));
        npYear.setMaxValue(calMinAge.get(Calendar.YEAR));
        setDividerColor(npYear);

        // Picker months run from 1 to 12
        if (selectedDate == null) {
            npMonth.setValue(calMinAge.get(Calendar.MONTH) + 1);
            npDay.setValue(calMinAge.get(Calendar.DAY_OF_MONTH));
            npYear.setValue(calMinAge.get(Calendar.YEAR));
        } else {
            npMonth.setValue(selectedDate.get(Calendar.MONTH) + 1);
            npDay.setValue((selectedDate.get(Calendar.DAY_OF_MONTH)));
            npYear.setValue(selectedDate.get(Calendar.YEAR));
        }

        mButtonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Calendar is created on each validation, so a Calendar already handed to
                // the callback is not changed. The day is first set to 1, so today's day cannot
                // roll the chosen month over, and month and year are set before getActualMaximum
                // is read, so 31 April is refused with a toast, the earlier selection is put back
                // and the dialog stays open.
                Calendar previous = selectedDate;
                selectedDate = Calendar.getInstance();
                selectedDate.set(Calendar.MILLISECOND, 0);
                selectedDate.set(Calendar.HOUR_OF_DAY, 0);
                selectedDate.set(Calendar.MINUTE, 0);
                selectedDate.set(Calendar.SECOND, 0);
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
                selectedDate.set(Calendar.MONTH, npMonth.getValue() - 1);
                selectedDate.set(Calendar.YEAR, npYear.getValue());
                if (npDay.getValue() <= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    selectedDate.set(Calendar.DAY_OF_MONTH, npDay.getValue());
                    if (callback != null) {
                        // Displayed values are indexed from 0, hence value - 1: wheel value 4
                        // gives months[3].
                        String month = npMonth.getDisplayedValues()[npMonth.getValue() - 1];
                        callback.onDateSelected(selectedDate, selectedDate.get(Calendar.YEAR), month, selectedDate.get(Calendar.DAY_OF_MONTH));
                    }
                    // dismiss runs after the callback, so the listener gets the date while the
                    // dialog is still attached.
                    dismiss();
                } else {
                    selectedDate = previous;
                    Toast.makeText(getContext(), R.string.incorrect_date, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return dialog;
    }

    /**
     * Replaces the wheel's selection divider by setting NumberPicker's declared field of that name
     * through reflection. If no field has that name, nothing changes, and the caught failures are
     * only printed.
     */
    private void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, getResources().getDrawable(R.drawable.np_numberpicker_selection_divider_red));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field with a matching name.
                break;
            }
        }
    }
}
