/*
 * Shows a multi-choice dialog over the services_list array, with one flag per entry in
 * checkedServices. ServicePickerChoiceListener handles each toggle and ServicePickerOkListener
 * handles OK; both receive this fragment at construction. The flags and the mask are written to
 * the saved state and read back in onCreate, so a recreated dialog keeps its choices.
 * setSelectedServices has to run before the dialog is built, since the builder reads
 * checkedServices then.
 */
package com.dramevik.dealhunter.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.dramevik.dealhunter.R;

public class DialogFragmentServicePicker extends DialogFragment {
	/**
	 * Three flags, all checked by default, matching the full mask 7 in FragmentFilterViewBase.
	 */
	boolean[] checkedServices = { true, true, true };
	long selectedServices = -1;
	ServiceListener listener;
	final DialogInterface.OnClickListener positiveListener = new ServicePickerOkListener(this);
	final DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new ServicePickerChoiceListener(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null){
			selectedServices = savedInstanceState.getLong("bundleSevicesDialog");
			checkedServices = savedInstanceState.getBooleanArray("bundleServicesCheckedDialog");
		}

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("bundleSevicesDialog", selectedServices);
		outState.putBooleanArray("bundleServicesCheckedDialog", checkedServices);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Build the dialog and set up the button click handlers
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.choose_sevices)
		.setCancelable(true)
		.setMultiChoiceItems(R.array.services_list,checkedServices, multiChoiceListener)
		.setPositiveButton(R.string.ok_apply, positiveListener);     
		// Return the AlertDialog we built
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public void setServicesListener(Fragment m){
		listener = (ServiceListener) m;
	}
	/**
	 * Splits the mask into bits 2, 1 and 0 of checkedServices. The loop stops at i = -1, because
	 * 2^-1 casts to 0. A mask of 5 gives true, false, true. Any mask outside 0 to 7, including -1,
	 * leaves all three false, since each quotient is then 0, negative or above 1.
	 */
	public void setSelectedServices(long sevices){
		selectedServices = sevices;
		int i = 2;
		while((int)Math.pow(2, i) > 0){
			checkedServices[i] = false;
			if (sevices/(int)Math.pow(2, i) == 1){
				checkedServices[i] = true;
				sevices -= (int)Math.pow(2, i);
			}
			i--;
		}
	}
}
