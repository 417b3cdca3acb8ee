/*
 * Gives every activity that extends it a slide animation on the way in and on the way out, chosen
 * by overriding getTransitionType. onCreate applies the forward animation and schedules the two
 * enter hooks. onResume registers a receiver that watches for the home or recent-apps key. onPause
 * unregisters it and applies the reversed animation and the exit hooks, unless that key was seen
 * or the activity is the root of its task. The four hooks are empty here, and the two "ended"
 * hooks fire on a fixed 500 ms delay.
 */
package com.talmeria.pdp.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.talmeria.pdp.R;
import com.dorvitor.tools.lib.util.ATLog;

public class SlidingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set default animation
        setOverridePendingTransition(this, getTransitionType(), false);
        // Posting to the main looper defers the started hook until the current message has
        // finished, by which time the subclass's own onCreate body has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onEnterTransitionStarted();
            }
        });

        // The ended hook is timed by this fixed 500 ms delay, not by the animation itself, so an
        // animation of another length will not line up with it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onEnterTransitionEnded();
            }
        }, 500);
    }

    /**
     * Subclasses override this. The one value drives the entry animation, the exit animation and
     * whether onResume registers the home-key receiver.
     */
    protected TransitionDirection getTransitionType() {
        return TransitionDirection.DEFAULT;
    }

    public void onEnterTransitionStarted(){

    }

    public void onEnterTransitionEnded(){

    }

    public void onExitTransitionStarted(){

    }

    public void onExitTransitionEnded(){

    }

    public enum TransitionDirection {
        DEFAULT, NONE, LEFT, RIGHT, BOTTOM, STACK_FROM_LEFT, STACK_FROM_RIGHT, STACK_FROM_TOP
    }

    /**
     * Static so any activity can use the same table. reverse swaps each pair so the exit mirrors
     * the entry: RIGHT enters with slide_in_right/slide_out_right and leaves with
     * slide_in_left/slide_out_left. DEFAULT and BOTTOM have no case in either switch, so for them
     * this only logs and the platform's own transition stays.
     */
    public static void setOverridePendingTransition(Activity activity, TransitionDirection transition, boolean reverse) {
        ATLog.v("SlidingActivity", String.format("%s - Animation %s - %s", activity.getClass().getSimpleName(), transition.name(), reverse ? "Reversed" : "Normal"));
        if (reverse) {
            switch (transition) {
                case NONE:
                    // Resource ids 0, 0 turn off both the enter and the exit animation.
                    activity.overridePendingTransition(0, 0);
                    break;
                case LEFT:
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    break;
                case RIGHT:
                    activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    break;
                // The stack variants animate one window only, and the other uses anim_slide_none:
                // on entry the new window slides in over a still one, and on exit the leaving
                // window slides out.
                case STACK_FROM_LEFT:
                    activity.overridePendingTransition(R.anim.anim_slide_none, R.anim.anim_slide_out_left);
                    break;
                case STACK_FROM_RIGHT:
                    activity.overridePendingTransition(R.anim.anim_slide_none, R.anim.anim_slide_out_right);
                    break;
                case STACK_FROM_TOP:
                    activity.overridePendingTransition(R.anim.anim_slide_none, R.anim.anim_slide_out_top);
                    break;
            }
        } else {
            switch (transition) {
                case NONE:
                    activity.overridePendingTransition(0, 0);
                    break;
                case LEFT:
                    activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    break;
                case RIGHT:
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    break;
                case STACK_FROM_LEFT:
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_none);
                    break;
                case STACK_FROM_RIGHT:
                    activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_none);
                    break;
                case STACK_FROM_TOP:
                    activity.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_none);
                    break;
            }
        }
    }

    /**
     * Holds a receiver only between registration in onResume and a successful unregister in
     * onPause; onPause checks it for null to know whether to unregister.
     */
    private BroadcastReceiver homeButtonEventListener;
    /**
     * Set by InnerReceiver while the activity is resumed and read in onPause, where true skips the
     * exit animation and the exit hooks.
     */
    private boolean isHomePressed = false;

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS and reads its "reason" extra; the home-key reason and
     * the recent-apps reason both mark the coming pause as one that should not animate.
     */
    class InnerReceiver extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Any other reason, or no reason extra at all, leaves the flag unchanged.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        isHomePressed = true;
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        isHomePressed = true;
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on each resume so that a home press from an earlier visit does not suppress the
        // next exit animation.
        isHomePressed = false;

        // With NONE there is no animation to skip, so no receiver is registered and
        // homeButtonEventListener stays null.
        if (getTransitionType() != TransitionDirection.NONE) {
            homeButtonEventListener = new InnerReceiver();
            registerReceiver(homeButtonEventListener, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    protected void onPause() {
        // The catch lets onPause carry on if unregistering throws; the field is cleared only when
        // unregistering succeeds.
        if (homeButtonEventListener != null) {
            try {
                unregisterReceiver(homeButtonEventListener);
                homeButtonEventListener = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A task root gets no exit animation and no exit hooks. The reversed animation is set
        // before super.onPause runs.
        if (!isHomePressed && !isTaskRoot()) {
            setOverridePendingTransition(this, getTransitionType(), true);
            onExitTransitionStarted();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onExitTransitionEnded();
                }
            }, 500);
        }

        super.onPause();
    }
}
