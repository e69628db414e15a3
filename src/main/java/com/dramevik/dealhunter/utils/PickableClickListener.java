/*
 * On a tap, a clearable entry notifies its clear listener, if any, and then empties the bottom
 * text, which returns it to the one-line look.
 */
package com.dramevik.dealhunter.utils;

import android.view.View;

class PickableClickListener implements View.OnClickListener {
    final PickableEntry entry;

    PickableClickListener(PickableEntry entry){
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if(entry.clearable){
            if(entry.clearListener != null)
                entry.clearListener.onClear();
            entry.setTextViewBottomText("");
        }
    }
}
