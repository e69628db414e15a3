/*
 * Shows the repository's countries as a tappable list in an AlertDialog, with rows drawn by
 * CountryAdapter. Taps go to CountryDialogClickListener, which receives both this fragment and the
 * adapter. The fragment must be attached when onCreateDialog runs, because the repository is
 * reached through the activity's application.
 */
package com.dramevik.dealhunter.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dramevik.dealhunter.CountryAdapter;
import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.database.HunterDao;

import java.util.List;

public class DialogFragmentCountry extends DialogFragment {
	CountryListener listener;
	public void setCountryListener(CountryListener listener){
		this.listener = listener;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		HunterDao repository = ((DealHunterApp)getActivity().getApplication()).getRepository();
		List list = repository.getAllCountries();
		CountryAdapter adapter = new CountryAdapter(getActivity(),list);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());    
		builder.setAdapter(adapter, new CountryDialogClickListener(this,adapter));
		return builder.create();
	}
}
