/*
 * Account screen for the session user. onCreate builds the layout and wires the two buttons once,
 * while onResume reads the user from ATSessionHolder and fills in the name, email and card number.
 * The profile block is hidden when there is no user. Logout goes through App.logoutAndReturnStart,
 * which restarts in a cleared task, so this screen is not returned to.
 */
package com.talmeria.pdp.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATUser;

/**
 * The signed-in user's profile, with access to its update screen and the logout. Without a user
 * the layout's ConnectionRequiredFragment is shown instead.
 */
public class MyAccountActivity extends BaseActivity {

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account, R.layout.layout_parent);
        setTitle(R.string.title_my_account);

        findViewById(R.id.button_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update screen goes on top of this one; returning from it runs onResume
                // again.
                startActivity(new Intent(MyAccountActivity.this, UpdateProfileActivity.class));
            }
        });

        findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the session and the Facebook login and restarts at the splash screen in a
                // new task, which drops this activity.
                App.logoutAndReturnStart();
            }
        });
    }

    /**
     * Filled on every resume, so changes made in UpdateProfileActivity show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ATUser user = ATSessionHolder.getInstance().getUser();
        View profile = findViewById(R.id.layout_account_profile);
        if (user == null) {
            // Returns before the fields are filled, so none of them is read from a null user.
            profile.setVisibility(View.GONE);
            return;
        }
        profile.setVisibility(View.VISIBLE);

        // The name defaults to empty, so a user without a profile gets a blank name line.
        String name = "";
        // trim removes the space left by an empty part: first "A" and last "" give "A".
        if (user.mProfile != null)
            name = (user.mProfile.firstName + " " + user.mProfile.lastName).trim();
        ((TextView) findViewById(R.id.account_name)).setText(name);
        ((TextView) findViewById(R.id.account_email)).setText(user.mPrimaryEmail);
        ((TextView) findViewById(R.id.account_card_number)).setText(ATSessionHolder.getInstance().getLongCardNumber());
    }
}
