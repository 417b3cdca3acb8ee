/*
 * Binds FullscreenPromotionActivity's views: the promotion image, whose click calls onClick, and
 * the loading indicator. Each lookup is required, so inject fails if the layout lacks either ID,
 * and reset clears both fields.
 */
package com.talmeria.pdp.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

public class FullscreenPromotionActivity$$ViewInjector<T extends com.talmeria.pdp.home.FullscreenPromotionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_promotion, "field 'imagePromotion' and method 'onClick'");
    target.imagePromotion = finder.castView(view, R.id.image_promotion, "field 'imagePromotion'");
    // A debouncing listener, so a burst of taps is handled as a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    target.loader = view;
  }

  @Override public void reset(T target) {
    target.imagePromotion = null;
    target.loader = null;
  }
}
