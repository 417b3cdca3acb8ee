/*
 * Shows a modal progress dialog built from R.layout.spinning_dialog, with optional text from the
 * "message" argument. Both show overloads go through showAllowingStateLoss and mark the dialog as
 * showing. onDismiss and onCancel clear that mark and report to the listener, passing true for a
 * dismiss and false for a cancel.
 */
package com.dorvitor.network.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvitor.tools.lib.ATDialogFragment;

public class ATSpinningDialog extends ATDialogFragment {

    public interface onDismissListener {
        public void onDismiss(boolean canceledFromCode);
    }

    private onDismissListener listener;
    private boolean isShowingDialog = false;

    /**
     * Kept here as well as in the superclass so onCreateDialog can apply the last requested value;
     * the default is not cancelable.
     */
    private boolean cancelable = false;

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String msg = null;
        if (bundle != null) {
            msg = bundle.getString("message");
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container.
        View v = inflater.inflate(R.layout.spinning_dialog, null);
        b.setView(v);
        if (msg != null) {
            TextView t = (TextView) v.findViewById(R.id.spinning_message);
            t.setText(msg);
        }
        // Reapply the stored cancelable flag
        setCancelable(cancelable);
        return b.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.showAllowingStateLoss(manager, tag);
        isShowingDialog = true;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        isShowingDialog = true;
        return super.showAllowingStateLoss(transaction, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowingDialog = false;
        if (listener != null) {
            // A cancel is normally followed by a dismiss, so after a cancel the listener can be
            // called twice, first with false and then with true.
            listener.onDismiss(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        isShowingDialog = false;
        if (listener != null) {
            listener.onDismiss(false);
        }
    }
}
