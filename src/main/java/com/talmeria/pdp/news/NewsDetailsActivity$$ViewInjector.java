/*
 * Binds NewsDetailsActivity's image, loader, name and description fields to the views with ids
 * product_image, loader, product_name and product_description, and reset nulls all four.
 */
package com.talmeria.pdp.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;
import com.dorvitor.tools.lib.widget.FontTextView;

public class NewsDetailsActivity$$ViewInjector<T extends com.talmeria.pdp.news.NewsDetailsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required; the quoted label names the field if a view is absent.
    view = finder.findRequiredView(source, R.id.product_image, "field 'productImage'");
    target.productImage = finder.castView(view, R.id.product_image, "field 'productImage'");
    // The loader is kept as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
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
