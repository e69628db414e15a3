package com.dramevik.dealhunter.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dramevik.dealhunter.R;

/**
 * Dialog that lists R.array.sort_list and passes clicks to SortDialogClickListener. The caller
 * sets sortListener after constructing it.
 */
public class FragmentOffers$SortDialogFragment extends DialogFragment {
    SortListener sortListener;
    final FragmentOffers offersFragment;

    public FragmentOffers$SortDialogFragment(FragmentOffers offersFragment) {
        super();
        this.offersFragment = offersFragment;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(k());
        builder.setTitle(R.string.sort).setItems(R.array.sort_list, new SortDialogClickListener(this));
        return builder.create();
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }
}
