/*
 * Binds a CategoriesAdapter.ViewHolder's name and categoryImage fields to the category_name and
 * category_image views, and nulls them on reset.
 */
package com.talmeria.pdp.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class CategoriesAdapter$ViewHolder$$ViewInjector<T extends CategoriesAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so every item layout CategoriesAdapter
    // inflates must contain both ids.
    view = finder.findRequiredView(source, R.id.category_name, "field 'name'");
    target.name = finder.castView(view, R.id.category_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.category_image, "field 'categoryImage'");
    target.categoryImage = finder.castView(view, R.id.category_image, "field 'categoryImage'");
  }

  @Override public void reset(T target) {
    target.name = null;
    target.categoryImage = null;
  }
}
