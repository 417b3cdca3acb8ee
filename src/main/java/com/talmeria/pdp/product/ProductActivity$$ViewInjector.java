/*
 * Binds ProductActivity's image, loader, name and description fields to their views, and nulls
 * them on reset.
 */
package com.talmeria.pdp.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class ProductActivity$$ViewInjector<T extends ProductActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, so the content ProductActivity sets before injecting
    // must contain all four views.
    view = finder.findRequiredView(source, R.id.product_image, "field 'productImage'");
    target.productImage = finder.castView(view, R.id.product_image, "field 'productImage'");
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    // loader is declared as a plain View, so the found view is assigned without castView.
    target.loader = view;
    view = finder.findRequiredView(source, R.id.product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.product_description, "field 'productDescription'");
    target.productDescription = finder.castView(view, R.id.product_description, "field 'productDescription'");
  }

  @Override public void reset(T target) {
    target.productImage = null;
    target.loader = null;
    target.productName = null;
    target.productDescription = null;
  }
}
