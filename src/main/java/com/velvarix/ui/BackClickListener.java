/*
 * Drives the on-screen back button of WebViewActivity. It steps back through the WebView history
 * first, and only when no history is left does it finish the activity, calling the splash
 * listener's onClose for type 2 pages.
 */
package com.velvarix.ui;

import android.view.View;

import com.velvarix.banner.WebViewActivity;
import com.velvarix.splash.OPENSplash;

/**
 * 点击返回的监听事件
 */
public class BackClickListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public BackClickListener(WebViewActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
            if (WebViewActivity.getWebView(activity).canGoBack()) {
                WebViewActivity.getWebView(activity).goBack();
            } else {
                if (WebViewActivity.getType(activity) == 2) {
                    if(OPENSplash.getInstance().listener!=null){
                        OPENSplash.getInstance().listener.onClose();
                        // Cleared so that onBackPressed cannot call onClose again.
                        OPENSplash.getInstance().listener = null;
                    }

                }
                activity.finish();
            }

    }
}
