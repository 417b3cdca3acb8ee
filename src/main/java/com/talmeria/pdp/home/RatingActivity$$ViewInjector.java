/*
 * Binds a RatingActivity's two page containers, its rating bar and four buttons from the inflated
 * layout, so inject must run before any of those fields or handlers is used. button_now switches
 * to the rating page and button_validate submits. Both button_later and button_no go to
 * discardRating with the clicked view, and that one method tells them apart by id. reset clears
 * the three field references again.
 */
package com.talmeria.pdp.home;

import android.view.View;
import android.widget.RatingBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

public class RatingActivity$$ViewInjector<T extends RatingActivity> implements ButterKnife.Injector<T> {

    public void reset(T target) {
        target.page1 = null;
        target.page2 = null;
        target.ratingBar = null;
    }

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        target.page1 = (View) finder.findRequiredView(source, R.id.page_1, "field 'page1'");
        target.page2 = (View) finder.findRequiredView(source, R.id.page_2, "field 'page2'");
        // The rating view is looked up as required and then cast, so a missing view or a view of
        // another type fails here rather than at first use.
        target.ratingBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating, "field 'ratingBar'"), R.id.rating, "field 'ratingBar'");
        view = (View) finder.findRequiredView(source, R.id.button_now, "method 'showRatingView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.showRatingView();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_validate, "method 'submitRating'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.submitRating();
            }
        });
        // The clicked view p0 is passed on because discardRating branches on its id.
        view = (View) finder.findRequiredView(source, R.id.button_later, "method 'discardRating'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.discardRating(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_no, "method 'discardRating'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.discardRating(p0);
            }
        });
    }
}
