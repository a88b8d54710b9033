/*
 * Shows an ad link in a full-screen WebView, taking the URL and an int type from the launching
 * Intent. Both the on-screen back button and system back walk the WebView history before closing,
 * and downloads are handed to the system. When the history is used up and type is 2, the splash
 * listener from OPENSplash gets onClose once and is then cleared, on both back paths.
 */
package com.velvarix.banner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velvarix.R;
import com.velvarix.splash.OPENSplash;
import com.velvarix.ui.BackClickListener;
import com.velvarix.ui.LinkWebViewClient;
import com.velvarix.ui.SslWebViewClient;

/**
 * link页面
 */
public class WebViewActivity extends Activity {

    public WebView webView;
    public ImageView backButton;
    public String url;
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The "url" extra must be present, and trim strips surrounding whitespace before loading.
        // The type defaults to 0 when the extra is absent.
        url = getIntent().getStringExtra("url").trim();
        type = getIntent().getIntExtra("type", 0);
        backButton = findViewById(R.id.iv_back);
        webView = findViewById(R.id.web);

        //加载网页
        webView.loadUrl(url);

        backButton.setOnClickListener(new BackClickListener(this));
        WebSettings settings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // 设置自适应屏幕，两者合用
        settings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true); //扩大比例的缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new LinkWebViewClient(this));

        webView.setDownloadListener(new ExternalDownloadListener());

        // This replaces the client set just above. SslWebViewClient extends LinkWebViewClient, so
        // in-page link handling is kept and certificate errors cancel the load.
        webView.setWebViewClient(new SslWebViewClient(this));

    }

    /**
     * Static accessors that BackClickListener uses to read the WebView and the type.
     */
    public static WebView getWebView(WebViewActivity activity) {
        return activity.webView;
    }

    public static int getType(WebViewActivity activity) {
        return activity.type;
    }

    @Override
    public void onBackPressed() {
        // Clearing the listener after onClose keeps the other back path from calling it a second
        // time.
        if (!webView.canGoBack() && type == 2&&OPENSplash.getInstance().listener!=null) {

            OPENSplash.getInstance().listener.onClose();
            OPENSplash.getInstance().listener = null;
        }
        super.onBackPressed();

    }

    /**
     * 下载时的监听
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download URL is passed to whatever app handles ACTION_VIEW for it, instead of
            // being downloaded inside the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            WebViewActivity.this.startActivity(intent);
        }
    }
}
