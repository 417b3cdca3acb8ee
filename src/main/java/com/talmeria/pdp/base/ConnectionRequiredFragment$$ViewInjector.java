/*
 * Binds the four sign-in and account buttons of a ConnectionRequiredFragment view to its onClick
 * method. inject looks each button up by id through the finder, which requires the view to exist,
 * and attaches a DebouncingOnClickListener that passes on the clicked view. target.onClick then
 * tells the buttons apart by id. reset does nothing, so the listeners stay on the views.
 */
package com.talmeria.pdp.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

public class ConnectionRequiredFragment$$ViewInjector<T extends com.talmeria.pdp.base.ConnectionRequiredFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names the bound method in the error raised when the id is missing from the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.button_sign_in, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.button_create_account, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.button_facebook_connect, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.button_google_sign_in, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * No fields are injected, so there is nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
