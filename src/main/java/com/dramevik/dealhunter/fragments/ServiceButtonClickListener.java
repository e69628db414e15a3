/*
 * Opens the service picker dialog with the filter's current service mask preselected. The filter
 * fragment is registered to receive the outcome.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class ServiceButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    ServiceButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.base.excludedWordsEdit.clearFocus();
        this.base.nameEdit.clearFocus();
        DialogFragmentServicePicker dialogFragmentServicePicker = new DialogFragmentServicePicker();
        dialogFragmentServicePicker.setServicesListener(this.base);
        // The mask is a long with one bit per service, as maintained by
        // ServicePickerChoiceListener.
        dialogFragmentServicePicker.setSelectedServices(this.base.servicesMask);
        dialogFragmentServicePicker.show(this.base.getFragmentManager(), "DialogFragmentServicePicker");
    }
}
