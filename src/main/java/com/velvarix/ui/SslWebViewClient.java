package com.velvarix.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvarix.banner.WebViewActivity;

/**
 * SSL 证书出错时取消加载
 */
public class SslWebViewClient extends WebViewClient {

	public SslWebViewClient(WebViewActivity webViewActivity) {
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

}
