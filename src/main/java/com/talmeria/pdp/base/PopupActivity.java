/*
 * Minimal message screen: onCreate shows the Intent's "message" string extra in its text view, and
 * the OK button finishes the activity.
 */
package com.talmeria.pdp.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmeria.pdp.R;

/**
 * Dialog-like screen showing the "message" extra; OK closes it.
 */
public class PopupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        TextView message = (TextView) findViewById(R.id.message);
        // Without the extra, getStringExtra returns null and the text view stays empty.
        message.setText(getIntent().getStringExtra("message"));

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and returns to the one that launched it; no result is set.
                finish();
            }
        });
    }
}
