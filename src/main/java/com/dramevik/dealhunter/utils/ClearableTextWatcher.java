/*
 * Switches a ClearableEditText's clear icon as its text moves between empty and non-empty.
 * beforeTextChanged saves the old text in the view's previousText, and onTextChanged compares
 * against it. The other three drawable slots are kept as they are.
 */
package com.dramevik.dealhunter.utils;

import android.text.Editable;
import android.text.TextWatcher;

class ClearableTextWatcher implements TextWatcher {
    final ClearableEditText editText;

    ClearableTextWatcher(ClearableEditText editText){
        this.editText = editText;
    }

    /**
     * Going from empty to some text shows the icon and going from some text to empty removes it;
     * edits that stay non-empty change nothing, and setText("") from the icon tap takes the second
     * branch.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (editText.previousText.equals("") && count > 0) {
            editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
                    editText.getCompoundDrawables()[1],
                    editText.clearIcon,
                    editText.getCompoundDrawables()[3]);
        } else if (!editText.previousText.equals("")
                && s.toString().equals("")) {

            editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
                    editText.getCompoundDrawables()[1], null,
                    editText.getCompoundDrawables()[3]);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        editText.previousText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
