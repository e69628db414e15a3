/*
 * Shows a title-less, cancelable dialog that holds an expandable list from
 * LocalizationExpandableAdapter, with its first group opened. The OK button, group taps and child
 * taps are each handled by a separate listener class that receives this fragment, so those classes
 * can read the package-visible listener, adapter and list fields. FragmentFilterViewBase passes
 * itself to setLocalizationListener again after a recreation, finding this dialog under the tag
 * dialogLocalization.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dramevik.dealhunter.LocalizationExpandableAdapter;
import com.dramevik.dealhunter.R;

public class DialogFragmentLocalization extends DialogFragment {
	LocalizationSelectListener listener;
	LocalizationExpandableAdapter adapter;
	ExpandableListView localizationList;
    private Button positiveButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_localization, container, false);
		localizationList = (ExpandableListView) v.findViewById(R.id.expandableListViewDialogLocalization);
		positiveButton = (Button) v.findViewById(R.id.buttonDialogPositive);
		positiveButton.setOnClickListener(new LocalizationOkListener(this));
		adapter = new LocalizationExpandableAdapter(getActivity().getApplicationContext());
		localizationList.setAdapter(adapter);
		localizationList.setOnGroupClickListener(new LocalizationGroupClickListener(this));
		localizationList.setOnChildClickListener(new LocalizationChildClickListener(this));
		// expandGroup works on the adapter's groups, so it has to come after setAdapter.
		localizationList.expandGroup(0);
		return v;
	}
	
	
    /**
     * The fragment must implement LocalizationSelectListener, or the cast throws
     * ClassCastException.
     */
    public void setLocalizationListener(Fragment fragment){
        listener = (LocalizationSelectListener) fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // The base dialog is reused so that onCreateView's layout becomes its content. The title
	    // feature has to be dropped here, before that content is set.
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.setCancelable(true);
	    return dialog;
    }
}
