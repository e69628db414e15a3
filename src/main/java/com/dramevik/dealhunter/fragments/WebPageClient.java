/*
 * Shows the fragment's progress bar in place of its web view while a page loads, then swaps them
 * back once loading finishes.
 */
package com.dramevik.dealhunter.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final FragmentWebView webView;

    WebPageClient(FragmentWebView fragmentWebView) {
        this.webView = fragmentWebView;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String str) {
        this.webView.progressBar.setVisibility(View.GONE);
        this.webView.webView.setVisibility(View.VISIBLE);
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // The field this.webView is the fragment, not the WebView parameter, and its own webView
        // field is the view being hidden until onPageFinished.
        super.onPageStarted(webView, str, bitmap);
        this.webView.progressBar.setVisibility(View.VISIBLE);
        this.webView.webView.setVisibility(View.GONE);
    }
}
