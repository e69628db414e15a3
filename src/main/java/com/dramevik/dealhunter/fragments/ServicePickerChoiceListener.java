/*
 * Keeps the service picker's checked array and its selection mask in step as items are ticked and
 * unticked.
 */
package com.dramevik.dealhunter.fragments;

import android.content.DialogInterface;

class ServicePickerChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final DialogFragmentServicePicker picker;

    ServicePickerChoiceListener(DialogFragmentServicePicker dialogFragmentServicePicker) {
        this.picker = dialogFragmentServicePicker;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public void onClick(DialogInterface dialogInterface, int i, boolean z) {
        // Ticking item i adds 2^i and unticking subtracts it: ticking items 0 and 3 gives 1 + 8 =
        // 9, and unticking 0 then leaves 8. The mask stays correct only if each call reflects a
        // real change in that item's state.
        this.picker.checkedServices[i] = z;
        // each service is one bit of the selection mask
        if (z) {
            DialogFragmentServicePicker dialogFragmentServicePicker = this.picker;
            dialogFragmentServicePicker.selectedServices = (long) (dialogFragmentServicePicker.selectedServices + Math.pow(2.0d, i));
            return;
        }
        DialogFragmentServicePicker dialogFragmentServicePicker2 = this.picker;
        dialogFragmentServicePicker2.selectedServices = (long) (dialogFragmentServicePicker2.selectedServices - Math.pow(2.0d, i));
    }
}
