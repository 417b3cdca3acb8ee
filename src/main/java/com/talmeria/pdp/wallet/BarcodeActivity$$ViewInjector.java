/*
 * Binds BarcodeActivity's qrcode image and qrcode_id text from the layout when ButterKnife.inject
 * runs, failing with the quoted field name if either view is missing; reset sets both references
 * back to null.
 */
package com.talmeria.pdp.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class BarcodeActivity$$ViewInjector<T extends BarcodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrcode'");
    target.qrcode = finder.castView(view, R.id.qrcode, "field 'qrcode'");
    view = finder.findRequiredView(source, R.id.qrcode_id, "field 'qrcodeId'");
    target.qrcodeId = finder.castView(view, R.id.qrcode_id, "field 'qrcodeId'");
  }

  @Override public void reset(T target) {
    target.qrcode = null;
    target.qrcodeId = null;
  }
}
