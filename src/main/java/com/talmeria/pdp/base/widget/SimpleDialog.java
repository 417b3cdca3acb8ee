/*
 * Builds a one-button message dialog from its title and message arguments. Pressing OK dismisses
 * the dialog and then hands the click to the listener given to newInstance.
 */
package com.talmeria.pdp.base.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmeria.pdp.R;

/**
 * One-button message dialog. newInstance stores the title and message as arguments, which the
 * framework restores when it recreates the fragment (on rotation, for example), and the listener
 * in a plain field, which a recreated dialog does not have.
 */
public class SimpleDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener listener;

    public static SimpleDialog newInstance(String title, String message,
                                           View.OnClickListener listener) {
        final SimpleDialog simpleDialog = new SimpleDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        simpleDialog.setArguments(arguments);
        // A null listener means OK only dismisses the dialog.
        simpleDialog.listener = listener;
        return simpleDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // Both window features are requested before setContentView, as the window requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(2048);
        dialog.setContentView(R.layout.layout_dialog_simple);
        // Sized after the content is set, so the dialog wraps its text in both directions.
        dialog.getWindow()
                .setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        // getArguments is only filled when the dialog is made through newInstance.
        title.setText(getArguments().getString("title"));
        final TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(getArguments().getString("message"));
        dialog.findViewById(R.id.button_ok).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed for any click, before the view id is checked.
        dismiss();
        // onCreateDialog wires only button_ok to this handler, and the switch passes only that id
        // on to the listener.
        switch (v.getId()) {
            case R.id.button_ok:
                if (listener != null) {
                    listener.onClick(v);
                }
                break;
        }
    }
}
