/*
 * Draws a progress bar as a rounded white track with six evenly spaced dots, a pale inner track on
 * top, and a dark fill that grows from the left and colours each dot once progress reaches it. The
 * first setProgress call is applied at once. Later values are clamped to 0..max and approached in
 * steps of at most 3 every 10 ms, with animateProgress rescheduling itself through postDelayed.
 * wantedProgress and animationRunning are shared by setProgress and the running loop, so a new
 * target given mid-animation redirects that loop instead of starting a second one.
 */
package com.talmeria.pdp.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

public class CustomProgress extends ProgressBar {
    Paint p = new Paint();
    /**
     * Delay in milliseconds between animation steps.
     */
    private int refreshTime = 10;
    /**
     * Largest change per step: going from 0 to 90 takes 30 steps, about 300 ms.
     */
    private int step = 3;
    private boolean firstLoad = true;
    private int wantedProgress = 0;
    private boolean animationRunning = false;

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        p.setAntiAlias(true);

        // Sizes are given in dp and scaled by density: the outer dots have a 6 dp radius and the
        // outer track is 7 dp tall.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthdens = metrics.density;

        int width = getWidth();
        int center_y = getHeight() / 2;

        //Draw background
        p.setColor(Color.WHITE);

        float radius2 = 6 * widthdens;
        float a2 = 7 * widthdens;
        float pas2 = 0;
        // pas2 is the distance between the centres of the first and last dots. On a 300 px view at
        // density 1 it is 288, so the dots sit at x = 6, 63.6, 121.2, 178.8, 236.4 and 294.
        if (getWidth() > 2 * radius2) {
            pas2 = (getWidth() - 2 * radius2);
        } else
            pas2 = (getWidth());

        c.drawRect(radius2, center_y - a2 / 2, width - radius2, center_y + a2 / 2, p);
        c.drawCircle(radius2, center_y, radius2, p);
        c.drawCircle(radius2 + pas2 * 0.2f, center_y, radius2, p);
        c.drawCircle(radius2 + pas2 * 0.4f, center_y, radius2, p);
        c.drawCircle(radius2 + pas2 * 0.6f, center_y, radius2, p);
        c.drawCircle(radius2 + pas2 * 0.8f, center_y, radius2, p);
        c.drawCircle(width - radius2, center_y, radius2, p);

        p.setColor(Color.parseColor("#FEEBC5"));

        // The inner layer is 1 dp smaller in radius and 2 dp thinner, so the white layer shows as
        // a border around it; pas is that 1 dp difference, which makes radius + pas equal to
        // radius2.
        float radius = 5 * widthdens;
        float a = 5 * widthdens;
        float pas = (radius2 - radius);
        c.drawRect(radius + pas, center_y - a / 2, width - (radius + pas), center_y + a / 2, p);
        c.drawCircle(radius + pas, center_y, radius, p);
        c.drawCircle(radius2 + pas2 * 0.2f, center_y, radius, p);
        c.drawCircle(radius2 + pas2 * 0.4f, center_y, radius, p);
        c.drawCircle(radius2 + pas2 * 0.6f, center_y, radius, p);
        c.drawCircle(radius2 + pas2 * 0.8f, center_y, radius, p);
        c.drawCircle(width - (radius + pas), center_y, radius, p);

        //Draw progression
        p.setColor(Color.parseColor("#e2a605"));
        // Fraction of max. With progress 50 of 100 and pas2 at 288, the fill ends at x = 0.5 × 288
        // + 6 = 150, and Math.min stops it at the last dot.
        float progress = getProgress() / (getMax() * 1f);
        float rightX = Math.min((progress * pas2), pas2) + radius2;
        c.drawRect(radius + pas, center_y - a / 2, rightX, center_y + a / 2, p);
        c.drawCircle(radius + pas, center_y, radius, p);

        // Each dot is filled only once progress reaches its position, from 0.2 for the second dot
        // up to 1 for the last.
        if (progress >= 0.2) {
            c.drawCircle(radius2 + pas2 * 0.2f, center_y, radius, p);
        }
        if (progress >= 0.2) {
            c.drawCircle(radius2 + pas2 * 0.2f, center_y, radius, p);
        }
        if (progress >= 0.4) {
            c.drawCircle(radius2 + pas2 * 0.4f, center_y, radius, p);
        }
        if (progress >= 0.6) {
            c.drawCircle(radius2 + pas2 * 0.6f, center_y, radius, p);
        }
        if (progress >= 0.8) {
            c.drawCircle(radius2 + pas2 * 0.8f, center_y, radius, p);
        }
        if (progress >= 1) {
            c.drawCircle(width - (radius + pas), center_y, radius, p);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The first call sets the value at once, with no animation.
        if (this.firstLoad) {
            super.setProgress(progress);
            this.firstLoad = false;
        } else {
            if (progress < 0) {
                progress = 0;
            }
            // Clamped to the range, so a value of 150 with max 100 sets the target to 100.
            this.wantedProgress = progress < this.getMax() ? progress : this.getMax();
            // If a loop is already running, it picks up the new wantedProgress on its next step.
            if (!animationRunning) {
                animateProgress();
            }
        }
    }

    /**
     * Moves one step toward wantedProgress. With current 10 and target 4, diff is -6 and is
     * limited to -3, so the bar shows 7, then 4, and the loop stops there.
     */
    private synchronized void animateProgress() {
        this.animationRunning = true;
        int currentProgress = getProgress();
        int diff = this.wantedProgress - currentProgress;
        if (diff < 0) {
            diff = Math.max(diff, this.step * -1);
        } else {
            diff = Math.min(diff, this.step);
        }
        int newProgress = currentProgress + diff;
        // Calls super.setProgress so each step skips the clamping and re-targeting done in this
        // class's override.
        super.setProgress(newProgress);
        // Reschedules itself on the view's handler until the target is reached; the running flag
        // is cleared only on the final step.
        if (newProgress != this.wantedProgress) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateProgress();
                }
            }, this.refreshTime);
        } else {
            this.animationRunning = false;
        }
    }
}
