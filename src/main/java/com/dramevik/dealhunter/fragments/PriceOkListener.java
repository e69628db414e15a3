/*
 * When OK is pressed, reads both price fields, reports the range to the dialog's listener and
 * closes the dialog.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class PriceOkListener implements View.OnClickListener {
    final DialogFragmentPrice price;

    PriceOkListener(DialogFragmentPrice dialogFragmentPrice) {
        this.price = dialogFragmentPrice;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Text that does not parse as a number, including an empty field, becomes -1, so each
        // bound falls back to unset on its own; for example '' and '250' give -1 and 250.
        try {
            this.price.priceFrom = Double.valueOf(this.price.priceFromEdit.getText().toString()).doubleValue();
        } catch (NumberFormatException e) {
            this.price.priceFrom = -1.0d;
        }
        try {
            this.price.priceTo = Double.valueOf(this.price.priceToEdit.getText().toString()).doubleValue();
        } catch (NumberFormatException e2) {
            this.price.priceTo = -1.0d;
        }
        this.price.listener.onPriceRangeSet(this.price.priceFrom, this.price.priceTo);
        this.price.dismiss();
    }
}
