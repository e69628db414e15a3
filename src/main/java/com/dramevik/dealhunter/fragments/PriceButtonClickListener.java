/*
 * Opens the price dialog preloaded with the filter's current bounds, where -1 marks a bound that
 * is not set. The filter fragment is registered to receive the resulting range.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class PriceButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    PriceButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Both text fields drop focus so they don't keep it while the dialog is open.
        this.base.excludedWordsEdit.clearFocus();
        this.base.nameEdit.clearFocus();
        DialogFragmentPrice dialogFragmentPrice = new DialogFragmentPrice();
        dialogFragmentPrice.setPriceListener(this.base);
        dialogFragmentPrice.setPriceRange(this.base.priceFromValue, this.base.priceToValue);
        dialogFragmentPrice.show(this.base.getFragmentManager(), DialogFragmentPrice.TAG);
    }
}
