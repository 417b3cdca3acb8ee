/*
 * Attaches debounced click listeners so the close button calls the target's closeFragment and the
 * resend button calls resendEmail; both views must exist, and reset leaves the listeners in place.
 */
package com.talmeria.pdp.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

public class EmailNotConfirmedFragment$$ViewInjector<T extends com.talmeria.pdp.base.EmailNotConfirmedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.button_close_resend_email, "method 'closeFragment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closeFragment();
        }
      });
    // The clicked view is not passed on, since both target methods take no arguments.
    view = (View) finder.findRequiredView(source, R.id.button_resend_email, "method 'resendEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.resendEmail();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
