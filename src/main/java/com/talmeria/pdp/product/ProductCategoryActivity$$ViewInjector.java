/*
 * Binds ProductCategoryActivity.listCategories to the list_category RecyclerView and nulls it on
 * reset; findRequiredView fails if the inflated content lacks that id.
 */
package com.talmeria.pdp.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class ProductCategoryActivity$$ViewInjector<T extends ProductCategoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_category, "field 'listCategories'");
    target.listCategories = finder.castView(view, R.id.list_category, "field 'listCategories'");
  }

  @Override public void reset(T target) {
    target.listCategories = null;
  }
}
