/*
 * Shows the wallet help layout with a toolbar navigation icon and a fixed title, sliding in from
 * the left, inside a parent layout without a side menu.
 */
package com.talmeria.pdp.wallet;

import android.os.Bundle;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;

/**
 * Help text for the wallet, opened from its menu.
 */
public class HelpActivity extends BaseActivity {

    /**
     * Overrides the base activity's transition so this screen slides in from the left.
     */
    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help, R.layout.layout_parent_without_side_menu);
        displayToolbarNavigationIcon(true);
        setTitle(R.string.title_help);
    }
}
