/*
 * When the filter is cleared, sets both price bounds to -1, the same value PriceOkListener stores
 * when a price field cannot be parsed.
 */
package com.dramevik.dealhunter.fragments;

import com.dramevik.dealhunter.utils.ClearListener;

class FilterResetHandler implements ClearListener {
    final FragmentFilterViewBase base;

    FilterResetHandler(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // com.dramevik.dealhunter.utils.ClearListener
    public void onClear() {
        this.base.priceFromValue = -1.0d;
        this.base.priceToValue = -1.0d;
    }
}
