/*
 * Binds the three views of a store row into the StoreAdapter.ViewHolder fields by resource id when
 * ButterKnife.inject runs, and sets those fields back to null on reset.
 */
package com.talmeria.pdp.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class StoreAdapter$ViewHolder$$ViewInjector<T extends StoreAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when no view with the id exists and names the field in its message,
    // so all three fields are non-null once inject returns.
    view = finder.findRequiredView(source, R.id.store_name, "field 'storeName'");
    target.storeName = finder.castView(view, R.id.store_name, "field 'storeName'");
    view = finder.findRequiredView(source, R.id.store_distance, "field 'storeDistance'");
    target.storeDistance = finder.castView(view, R.id.store_distance, "field 'storeDistance'");
    view = finder.findRequiredView(source, R.id.store_services, "field 'storeServices'");
    target.storeServices = finder.castView(view, R.id.store_services, "field 'storeServices'");
  }

  @Override public void reset(T target) {
    target.storeName = null;
    target.storeDistance = null;
    target.storeServices = null;
  }
}
