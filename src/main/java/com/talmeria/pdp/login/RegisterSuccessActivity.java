/*
 * Shows the registration-success screen as a full-size window over a transparent background,
 * ignoring back presses so the OK button is the only way on. Pressing it starts HomeActivity and
 * passes along every extra from the Intent that opened this screen.
 */
package com.talmeria.pdp.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.home.HomeActivity;

public class RegisterSuccessActivity extends BaseActivity {

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_success);

        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ButterKnife.inject(this);
    }

    @Override
    public void onBackPressed() {
        // Blocked back button
    }

    @OnClick
    public void onclick() {
        Intent startHomePage = new Intent(RegisterSuccessActivity.this, HomeActivity.class);
        startHomePage.putExtras(getIntent());
        // Clearing the task removes every screen beneath home, including this one, so back from
        // home does not return to the sign-up flow.
        startHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startHomePage);
    }
}
