package com.velridex.bupa.views.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.velridex.bupa.utility.TimeHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker that defaults to today, or to the date set before showing, and does not allow future
 * dates.
 */
public class DateDialogFragment extends DialogFragment {
    private Date date = null;
    private DateDialogFragmentListener listener;

    public void setDateDialogFragmentListener(DateDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the dialog is created; it is read only in onCreateDialog.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public static DateDialogFragment instantiate(int title) {
        DateDialogFragment dateDialogFragment = new DateDialogFragment();

        Bundle arguments = new Bundle();
        // The title is stored but not read anywhere in this class.
        arguments.putInt("title", title);
        dateDialogFragment.setArguments(arguments);

        return dateDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar;

        if (date == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = TimeHelper.getCalendarFromDate(date);
        }

        DatePickerDialog dialog = new DatePickerDialog(
                getActivity(),
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Caps the choice at the moment the dialog opens, so future dates cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());

        return dialog;
    }

    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar dateSetDate = Calendar.getInstance();

            // Only year, month and day are set. The time of day stays at the current time, not
            // midnight.
            dateSetDate.set(year, monthOfYear, dayOfMonth);

            // A listener must be set before the user picks a date, or this throws.
            listener.dateDialogFragmentDateSet(dateSetDate);
        }
    };

    public interface DateDialogFragmentListener {
        void dateDialogFragmentDateSet(Calendar dateSetDate);
    }
}
