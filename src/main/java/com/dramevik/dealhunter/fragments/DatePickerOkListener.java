/*
 * When the dialog's positive button is pressed, forwards the picker's current year, month and day
 * to the registered date-set listener.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

class DatePickerOkListener implements DialogInterface.OnClickListener {
    final DialogFragmentDatePicker picker;

    DatePickerOkListener(DialogFragmentDatePicker dialogFragmentDatePicker) {
        this.picker = dialogFragmentDatePicker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The month comes straight from DatePicker, so it is zero-based: January arrives as 0.
        this.picker.dateSetListener.onDateSet(this.picker.datePicker, this.picker.datePicker.getYear(), this.picker.datePicker.getMonth(), this.picker.datePicker.getDayOfMonth());
    }
}
