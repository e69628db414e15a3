/*
 * When the positive button is pressed, passes the selected services mask to the listener only if
 * it is above zero, so an empty selection reports nothing.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

class ServicePickerOkListener implements DialogInterface.OnClickListener {
    final DialogFragmentServicePicker picker;

    ServicePickerOkListener(DialogFragmentServicePicker dialogFragmentServicePicker) {
        this.picker = dialogFragmentServicePicker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.picker.selectedServices > 0) {
            this.picker.listener.onServicesSelected(this.picker.selectedServices);
        }
    }
}
