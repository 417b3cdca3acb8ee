/*
 * Binds CGUActivity's web view and loading view; both are required and the web view is also
 * cast-checked, so a layout lacking either fails during inject. reset clears both references.
 */
package com.talmeria.pdp.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

public class CGUActivity$$ViewInjector<T extends CGUActivity> implements ButterKnife.Injector<T> {

    public void reset(T target) {
        target.webView = null;
        target.loader = null;
    }

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.webView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webview_terms_and_conditions, "field 'webView'"), R.id.webview_terms_and_conditions, "field 'webView'");
        target.loader = (View) finder.findRequiredView(source, R.id.loader, "field 'loader'");
    }
}
