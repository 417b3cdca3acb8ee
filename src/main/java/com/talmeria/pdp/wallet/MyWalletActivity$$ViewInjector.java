/*
 * Binds MyWalletActivity's qrcode image, balance text, expiration text and CustomProgress bar from
 * the layout, failing with the quoted field name when a view is missing. The qrcode view also gets
 * a click listener that calls showBarcode. DebouncingOnClickListener ignores further clicks until
 * a reset posted to the main thread has run, so a quick double tap opens one BarcodeActivity.
 * reset sets the four field references to null and leaves the listener on the view.
 */
package com.talmeria.pdp.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.widget.CustomProgress;

public class MyWalletActivity$$ViewInjector<T extends MyWalletActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrcode' and method 'showBarcode'");
    target.qrcode = finder.castView(view, R.id.qrcode, "field 'qrcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showBarcode();
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_value, "field 'walletValue'");
    target.walletValue = finder.castView(view, R.id.wallet_value, "field 'walletValue'");
    view = finder.findRequiredView(source, R.id.expiration_date, "field 'expirationDate'");
    target.expirationDate = finder.castView(view, R.id.expiration_date, "field 'expirationDate'");
    view = finder.findRequiredView(source, R.id.wallet_visual, "field 'walletVisualisation'");
    target.walletVisualisation = finder.castView(view, R.id.wallet_visual, "field 'walletVisualisation'");
  }

  @Override public void reset(T target) {
    target.qrcode = null;
    target.walletValue = null;
    target.expirationDate = null;
    target.walletVisualisation = null;
  }
}
