/*
 * A text field that opens DateDialog when tapped and shows the chosen date as day, month name and
 * year. It acts as the dialog's own listener: onDateSelected writes the text and then passes the
 * date on to the listener given through setOnDateSelected. setSelectedDate goes through the same
 * path, so a date set in code looks the same as a picked one. The dialog can only be shown when
 * the field's context is an AppCompatActivity, whose fragment manager hosts it.
 */
package com.talmeria.pdp.base.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talmeria.pdp.R;

import java.util.Calendar;

public class DateSelector extends FontTextInputEditText implements DateDialog.OnDateChangeListener {
    private DateDialog dateDialog;
    /**
     * Stays null when the context is not itself an AppCompatActivity, for example a wrapped
     * context; taps then open nothing.
     */
    private AppCompatActivity context;
    private DateDialog.OnDateChangeListener listener;

    public DateSelector(Context context) {
        super(context);
        initialize(context);
    }

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DateSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        if (context instanceof AppCompatActivity) {
            this.context = (AppCompatActivity) context;
        }
        // Created up front so setMinAge and setSelectedDate work before the first tap.
        dateDialog = DateDialog.newInstance(this);
    }

    /**
     * Set minimum age acceptable
     *
     * @param minAge
     */
    public void setMinAge(int minAge) {
        if (dateDialog != null) {
            dateDialog.setMinAge(minAge);
        }
    }

    /**
     * Set interface which react when a date is selected
     *
     * @param listener
     */
    public void setOnDateSelected(DateDialog.OnDateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Get selected date
     *
     * @return selected date
     */
    public Calendar getSelectedDate() {
        return dateDialog != null ? dateDialog.getSelectedDate() : null;
    }

    /**
     * Set selected date to display
     *
     * @param selectedDate
     */
    public void setSelectedDate(Calendar selectedDate) {
        // selectedDate must not be null; it is read with get right below.
        this.dateDialog.setSelectedDate(selectedDate);
        String[] months = getResources().getStringArray(R.array.months);
        int monthIndex = selectedDate.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so it indexes the months array directly; if the array is
        // too short, the text is not updated.
        if (months.length > monthIndex) {
            String month = months[monthIndex];
            onDateSelected(selectedDate, selectedDate.get(Calendar.YEAR), month, selectedDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is consumed without reaching the base text field, and the dialog opens on
        // ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (context != null) {
                if (dateDialog == null) {
                    dateDialog = DateDialog.newInstance(this);
                }
                // The same dialog instance is reused, so its minAge and last selected date carry
                // over between openings.
                dateDialog.show(context.getSupportFragmentManager(), "");
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDateSelected(Calendar calendar, int year, String month, int day) {
        // The text is day, month name and year, separated by spaces.
        setText(String.format("%s %s %s", day, month, year));
        if (listener != null) {
            listener.onDateSelected(calendar, year, month, day);
        }
    }
}
