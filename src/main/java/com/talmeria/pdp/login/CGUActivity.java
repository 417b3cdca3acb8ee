/*
 * Shows the terms of use in a web view, loading the address held by the session config. The
 * loading view is hidden when the page finishes, when a load error is reported, or when a
 * certificate error cancels the load, so it does not stay on screen whichever way loading ends.
 * The screen uses the left sliding transition.
 */
package com.talmeria.pdp.login;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.tools.lib.util.ATLog;

public class CGUActivity extends BaseActivity {

    @InjectView(R.id.webview_terms_and_conditions)
    WebView webView;

    @InjectView(R.id.loader)
    View loader;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu, R.layout.layout_parent_without_side_menu);
        displayToolbarNavigationIcon(true);
        ButterKnife.inject(this);

        // The client is set before loadTermsAndConditions runs, so the callbacks that hide the
        // loader are already in place for the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate problem is not loaded; the load ends there, as a failed
                // page does.
                handler.cancel();
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback also fires for sub-resources of the page, not only the main
                // document, so the loader can be hidden before the page itself has finished.
                super.onReceivedError(view, request, error);
                loader.setVisibility(View.GONE);
            }
        });

        loadTermsAndConditions();
    }


    private void loadTermsAndConditions() {

        ATConfig config = ATSessionHolder.getInstance().getConfig();
        webView.loadUrl(config.getTermOfUsageUrl());
        ATLog.d(this, "WebView url :" + config.getTermOfUsageUrl());
    }
}
