/*
 * Fades views in and out over 300 ms. Each fade first cancels the view's running animation, so a
 * fade-in and a fade-out never run at the same time on one view.
 */
package com.dorvitor.tools.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class Animations {

    private static final int DURATION = 300;

    public static void fadeIn(View view) {
        view.animate().cancel();
        // Visibility is set after the cancel, so the view ends up VISIBLE even if cancelling a
        // fade-out reaches its listener.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // setListener(null) clears a fade-out's listener, which the view's animator would
        // otherwise keep and run at the end of this fade, hiding the view.
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    /**
     * The view is GONE once the fade ends.
     */
    public static void fadeOut(final View view) {
        view.animate().cancel();
        // The fade starts from the current alpha, so an interrupted fade-in continues down from
        // where it stopped.
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }
}
