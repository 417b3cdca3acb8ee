/*
 * Binds the activity's listNews field to the RecyclerView with id list_category when inject runs,
 * and clears that field again in reset.
 */
package com.talmeria.pdp.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class NewsActivity$$ViewInjector<T extends com.talmeria.pdp.news.NewsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_category, "field 'listNews'");
    target.listNews = finder.castView(view, R.id.list_category, "field 'listNews'");
  }

  /**
   * Drops the reference so the view can be released.
   */
  @Override public void reset(T target) {
    target.listNews = null;
  }
}
