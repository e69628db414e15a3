/*
 * Opens a date picker for the upper date bound, seeded with the text the 'to' entry currently
 * shows. The filter fragment is registered to receive the chosen date.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class DateToButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    DateToButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Both text fields drop focus before the dialog opens, so neither keeps it while the
        // picker is up.
        this.base.excludedWordsEdit.clearFocus();
        this.base.nameEdit.clearFocus();
        DialogFragmentDatePicker dialogFragmentDatePicker = new DialogFragmentDatePicker();
        dialogFragmentDatePicker.setDate(this.base.dateToEntry.getTextViewBottomText());
        dialogFragmentDatePicker.setDateSetListener(this.base);
        // The tag tells this dialog apart from the 'from' picker, which reports to the same
        // callback.
        dialogFragmentDatePicker.show(this.base.getFragmentManager(), "dialogFragmentDatePickerTo");
    }
}
