package com.dramevik.dealhunter.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;

import com.dramevik.dealhunter.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogFragmentDatePicker extends DialogFragment {
	

    DatePickerDialog.OnDateSetListener dateSetListener;
    private DatePickerDialog dialog;
	private Calendar selectedDate;
	DatePicker datePicker;

	/**
	 * Accepts "yyyy-MM-dd" text. An empty string, or text that fails to parse, leaves the picker
	 * on today.
	 */
	public void setDate(String date) {
		if (!date.equals("")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        	try {
				// Set before parsing, so a ParseException still leaves a today value rather than
				// null.
				selectedDate = Calendar.getInstance();
				selectedDate.setTime(sdf.parse(date));
			} catch (ParseException e) {
			}
		}
		else{
			selectedDate = Calendar.getInstance();

		}
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        if (selectedDate == null){
        	final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
		    // Create a new instance of DatePickerDialog
		    dialog = new DatePickerDialog(getActivity(), null, year, month, day);
        }
        else{
        	final Calendar c = selectedDate;
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
		    // Create a new instance of DatePickerDialog
		    dialog = new DatePickerDialog(getActivity(), null, year, month, day);
        }
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	    
	    // Tag the inner picker with this fragment's tag so the listener can tell the dialogs apart
	    Field mDatePickerField;
		// If the private field is absent, the exceptions are only logged and the public getter
		// gives the picker.
		try {
			mDatePickerField = DatePickerDialog.class.getDeclaredField("mDatePicker");
		    mDatePickerField.setAccessible(true);
		    datePicker = (DatePicker) mDatePickerField.get(dialog);
		    datePicker.setTag(getTag());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (datePicker == null) {
			datePicker = dialog.getDatePicker();
			datePicker.setTag(getTag());
		}
	    
	    
	    // The dialog is built with a null callback, so the chosen date reaches the listener only
	    // through this positive button.
	    dialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
				getResources().getString(R.string.ok_apply), new DatePickerOkListener(this));

	    return dialog;
	    
    }

    /**
     * The fragment must implement OnDateSetListener, or the cast throws ClassCastException.
     */
    public void setDateSetListener(Fragment fragment){
    	dateSetListener = (DatePickerDialog.OnDateSetListener) fragment;
    }
}
