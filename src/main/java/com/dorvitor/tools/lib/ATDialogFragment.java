/*
 * Lets a DialogFragment be shown through commitAllowingStateLoss, so showing it after
 * onSaveInstanceState does not throw; the dialog can then be lost if the host is recreated.
 */
package com.dorvitor.tools.lib;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * DialogFragment that can be shown after the host saved its state.
 */
public class ATDialogFragment extends DialogFragment {

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        showAllowingStateLoss(manager.beginTransaction(), tag);
    }

    public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        // Returns the commit's back-stack id, which is negative here because the transaction is
        // never added to the back stack.
        return transaction.add(this, tag).commitAllowingStateLoss();
    }
}
