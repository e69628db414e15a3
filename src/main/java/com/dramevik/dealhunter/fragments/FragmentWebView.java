/*
 * Shows a web page whose URL comes from the bundleURL argument, with zoom controls and JavaScript
 * enabled, and keeps the WebView history across recreation through saveState and restoreState.
 * WebPageClient is given this fragment and can reach webView and progressBar through their
 * package-private fields. goBackIfPossible lets the host step back through the page history.
 */
package com.dramevik.dealhunter.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dramevik.dealhunter.R;

@SuppressLint("SetJavaScriptEnabled")
public class FragmentWebView extends Fragment {
	WebView webView;
	ProgressBar progressBar;
	private WebPageClient webViewClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_webview, container, false);
		
		webView = (WebView)v.findViewById(R.id.webView);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBarWebView);
		
		// connect the custom web view client
		webViewClient = new WebPageClient(this);
		
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The user agent is replaced with a fixed string only on releases before Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			String user_agent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
			webView.getSettings().setUserAgentString(user_agent);
		}
		
		if (savedInstanceState != null) {
			// A saved state brings back the history and the page, so the URL argument is not
			// loaded again.
			webView.restoreState(savedInstanceState);
		} else {
			// load the object url
			Bundle args = getArguments();
			if (args != null) {
				String url = args.getString("bundleURL");
				webView.loadUrl(url);
			}	
		}
		
		// show progress bar first
		progressBar.setVisibility(View.VISIBLE);
		// Every creation starts with the page hidden behind the progress bar, restored state
		// included.
		webView.setVisibility(View.GONE);
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		
		webView.saveState(bundle);
	}

	/**
	 * Returns true only when it moved back in the WebView history; false leaves the back press to
	 * the caller.
	 */
	public boolean goBackIfPossible() {
		boolean canGoBack = false;
		
		if (webView.canGoBack()) {
			canGoBack = true;
			webView.goBack();
		}
		
		return canGoBack;
	}
}
