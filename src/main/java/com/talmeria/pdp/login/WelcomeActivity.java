package com.talmeria.pdp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.home.HomeActivity;

/**
 * Start screen without a session: the ConnectionRequiredFragment of the layout offers sign-in,
 * account creation, Facebook and Google; the last button goes on to Home without an account.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.button_continue_without_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
