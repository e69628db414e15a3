package com.dramevik.dealhunter.fragments;

/**
 * Callback for a chosen price range, with the lower bound first and the upper bound second.
 */
public interface PriceListener {
    void onPriceRangeSet(double d, double d2);
}
