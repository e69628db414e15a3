/*
 * Shows the dialog_splash_screen layout in a title-less dialog that neither the back key nor an
 * outside touch can cancel, so it stays until code dismisses it.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dramevik.dealhunter.R;

public class DialogFragmentSplashScreen extends DialogFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.dialog_splash_screen,
				container, false);
		return rootView;
	}
	@Override
	public Dialog onCreateDialog(
			Bundle savedInstanceState) {
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		return dialog;
	}
	@Override
	public void onDestroyView() {
	    // For a retained instance, clearing the dismiss message keeps the old dialog's teardown
	    // during a recreation from dismissing this fragment.
	    if (getDialog() != null && getRetainInstance()){
	        getDialog().setDismissMessage(null);
	    }
	    super.onDestroyView();
    }

}
