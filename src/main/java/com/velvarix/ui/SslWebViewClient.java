/*
 * Adds certificate-error handling on top of LinkWebViewClient. On any SSL error the load is
 * cancelled, so such pages are not shown.
 */
package com.velvarix.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velvarix.banner.WebViewActivity;

/**
 * SSL 证书出错时取消加载; link 仍由 LinkWebViewClient 处理
 */
public class SslWebViewClient extends LinkWebViewClient {

	public SslWebViewClient(WebViewActivity webViewActivity) {
		super(webViewActivity);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

}
