/*
 * Builds the confirm dialog from its title and message arguments. Both buttons go to one onClick,
 * which dismisses the dialog first and then checks the view id.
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
 * Two-button confirm dialog. Only Yes reaches the listener. The title and message are arguments,
 * which the framework restores when it recreates the fragment (on rotation, for example); the
 * listener is a plain field, which a recreated dialog does not have.
 */
public class SimpleYesNoDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener listener;

    public static SimpleYesNoDialog newInstance(String title, String message,
                                                View.OnClickListener listener) {
        final SimpleYesNoDialog simpleDialog = new SimpleYesNoDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        simpleDialog.setArguments(arguments);
        // With a null listener, Yes behaves exactly like No.
        simpleDialog.listener = listener;
        return simpleDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // Both window features are requested before setContentView, as the window requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(2048);
        dialog.setContentView(R.layout.layout_dialog_simple_yes_no);
        dialog.getWindow()
                .setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getArguments().getString("title"));
        final TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(getArguments().getString("message"));
        // Both buttons share this fragment as their handler, so onClick tells them apart by view
        // id.
        dialog.findViewById(R.id.button_yes).setOnClickListener(this);
        dialog.findViewById(R.id.button_no).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed for either button before the id is checked.
        dismiss();
        switch (v.getId()) {
            // No matches no case, so dismissing is its only effect, and the listener cannot tell
            // No apart from the dialog being cancelled.
            case R.id.button_yes:
                if (listener != null) {
                    listener.onClick(v);
                }
                break;
        }
    }
}
