/*
 * Opens a date picker for the lower date bound, seeded with the text the 'from' entry currently
 * shows. The filter fragment is registered to receive the chosen date.
 */
package com.dramevik.dealhunter.fragments;

import android.view.View;

class DateFromButtonClickListener implements View.OnClickListener {
    final FragmentFilterViewBase base;

    DateFromButtonClickListener(FragmentFilterViewBase fragmentFilterViewBase) {
        this.base = fragmentFilterViewBase;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Both text fields drop focus before the dialog opens, so neither keeps it while the
        // picker is up.
        this.base.excludedWordsEdit.clearFocus();
        this.base.nameEdit.clearFocus();
        DialogFragmentDatePicker dialogFragmentDatePicker = new DialogFragmentDatePicker();
        dialogFragmentDatePicker.setDate(this.base.dateFromEntry.getTextViewBottomText());
        dialogFragmentDatePicker.setDateSetListener(this.base);
        // The tag tells this dialog apart from the 'to' picker, which reports to the same
        // callback.
        dialogFragmentDatePicker.show(this.base.getFragmentManager(), "dialogFragmentDatePickerFrom");
    }
}
