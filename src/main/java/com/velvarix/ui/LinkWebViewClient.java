/*
 * Keeps link navigation inside the WebView by loading each requested URL into the same view.
 * Returning true tells the WebView the navigation was handled.
 */
package com.velvarix.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvarix.banner.WebViewActivity;

/**
 * link 监听事件
 */
public class LinkWebViewClient extends WebViewClient {

	public LinkWebViewClient(WebViewActivity webViewActivity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
