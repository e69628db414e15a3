/*
 * Lets the user enter a price range in two text fields, each paired with a list of preset prices
 * from the prices array, and confirms through PriceOkListener. setPriceRange must be called before
 * the view is created for the fields and lists to be prefilled. A bound of 0 or less leaves its
 * field empty.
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
import android.widget.EditText;
import android.widget.ListView;

import com.dramevik.dealhunter.R;

public class DialogFragmentPrice extends DialogFragment {
	public static String TAG = "dialogFragmentPrice";
	EditText priceFromEdit;
	EditText priceToEdit;
	double priceFrom;
	double priceTo;
	private ListView priceFromList;
	ListView priceToList;
	PriceListener listener;
    private Button okButton;

	public void setPriceListener(Fragment fragment){
        // Rethrowing keeps the ClassCastException but names the fragment that lacks PriceListener.
        try {
            listener = (PriceListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement PriceListener");
        }

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_price, container, false);

		priceFromEdit = (EditText) v.findViewById(R.id.editTextDialogPriceFrom);
		priceToEdit = (EditText) v.findViewById(R.id.editTextDialogPriceTo);
		priceFromList = (ListView) v.findViewById(R.id.listViewDialogPriceFrom);
		priceToList = (ListView) v.findViewById(R.id.listViewDialogPriceTo);

		okButton = (Button) v.findViewById(R.id.buttonDialogPriceOK);
		okButton.setOnClickListener(new PriceOkListener(this));
		priceFromList.setOnItemClickListener(new PriceSuggestionClickListener(this));
		priceToList.setOnItemClickListener(new PriceFieldSuggestionListener(this));

		// Whole values show without decimals: 150.0 prints as 150, 19.99 as 19.99, and 10.004 as
		// 10 because its fraction is under 0.005.
		if(priceFrom > 0){
			priceFromEdit.setText(Math.abs(priceFrom - (int)priceFrom) > 0.005 ? 
					String.valueOf(priceFrom) : String.valueOf((int)priceFrom));
			int index = indexOfPrice(priceFrom);
			priceFromList.setSelection(index);
		}
		if(priceTo > 0){
			priceToEdit.setText(Math.abs(priceTo - (int)priceTo) > 0.005 ? 
					String.valueOf(priceTo) : String.valueOf((int)priceTo));
			int index = indexOfPrice(priceTo);
			priceToList.setSelection(index);
		}

		return v;
	}
	/**
	 * Returns the lower index of the band (prices[i-1], prices[i]] that holds value. With prices
	 * 0, 100, 200, a value of 150 gives 1 and a value of 100 gives 0. Values at or below the first
	 * entry, or above the last, give 0. Each entry must parse as a double, or Double.valueOf
	 * throws NumberFormatException.
	 */
	int indexOfPrice(double value){
		String[] prices = getResources().getStringArray(R.array.prices);
		for (int i=1; i<prices.length; i++) {
			double a = Double.valueOf(prices[i-1]);
			double b = Double.valueOf(prices[i]);
			if (a < value && value <= b) {
				return i - 1;
			}
		}
		return 0;
	}
	public void setPriceRange(double priceFrom2, double priceTo2){
		priceFrom = priceFrom2;
		priceTo = priceTo2;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
