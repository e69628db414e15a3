package com.dramevik.dealhunter.fragments;

/**
 * LocalizationOkListener calls onDateSet2 with the value, then the one-based group, then the
 * one-based child.
 */
public interface DateListener {
    void onDateSet2(int i, int i2, int i3);
}
