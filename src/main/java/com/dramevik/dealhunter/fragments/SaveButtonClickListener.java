/*
 * Runs the filter's validateAndSearch and pops the back stack of the fragment's manager only when
 * that call returns true.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class SaveButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    SaveButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.base.validateAndSearch()) {
            this.base.getFragmentManager().popBackStack();
        }
    }
}
