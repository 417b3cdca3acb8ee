/*
 * Binds HomeActivity's views by ID: the carousel, its indicator, the wallet amount, the expiration
 * date and the progress widget. It also adds a click listener that calls openMyWallet. Every
 * lookup is required, so a layout that lacks any of these IDs makes inject fail.
 */
package com.talmeria.pdp.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

public class HomeActivity$$ViewInjector<T extends com.talmeria.pdp.home.HomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.carousel, "field 'carousel'");
    target.carousel = finder.castView(view, R.id.carousel, "field 'carousel'");
    // The indicator is kept as a plain View, so it is not cast.
    view = finder.findRequiredView(source, R.id.indicator, "field 'carouselIndicator'");
    target.carouselIndicator = view;
    view = finder.findRequiredView(source, R.id.wallet_value, "field 'walletValue'");
    target.walletValue = finder.castView(view, R.id.wallet_value, "field 'walletValue'");
    view = finder.findRequiredView(source, R.id.expiration_date, "field 'expirationDate'");
    target.expirationDate = finder.castView(view, R.id.expiration_date, "field 'expirationDate'");
    view = finder.findRequiredView(source, R.id.wallet_visual, "field 'walletVisualisation'");
    target.walletVisualisation = finder.castView(view, R.id.wallet_visual, "field 'walletVisualisation'");
    // The wallet button is not stored in a field, so reset has nothing to clear for it and its
    // listener stays in place.
    view = finder.findRequiredView(source, R.id.view_my_wallet, "method 'openMyWallet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openMyWallet();
      }
    });
  }

  @Override public void reset(T target) {
    target.carousel = null;
    target.carouselIndicator = null;
    target.walletValue = null;
    target.expirationDate = null;
    target.walletVisualisation = null;
  }
}
