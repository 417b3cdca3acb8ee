/*
 * Binds a news row's title TextView (category_name) and newsImage ImageView (category_image) to
 * the ViewHolder's fields, and reset clears both.
 */
package com.talmeria.pdp.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class NewsAdapter$ViewHolder$$ViewInjector<T extends com.talmeria.pdp.news.NewsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is required; the quoted label names the field if a lookup fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_name, "field 'title'");
    target.title = finder.castView(view, R.id.category_name, "field 'title'");
    view = finder.findRequiredView(source, R.id.category_image, "field 'newsImage'");
    target.newsImage = finder.castView(view, R.id.category_image, "field 'newsImage'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.newsImage = null;
  }
}
