/*
 * Shows a web page full screen in an X5 WebView, taking the address from the launch Intent. The
 * back key walks the page history before it closes the screen, and onDestroy releases the view.
 */
package com.lordavio.game.overseas.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Full-screen page that shows EXTRA_URL in an X5 WebView; links open inside it.
 */
public class JddH5Act extends Activity {
    /**
     * Intent extra key for the page address. Without it, onCreate shows an empty view.
     */
    public static final String EXTRA_URL = "extra_url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing extra leaves the WebView blank rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press after onDestroy has cleared the field.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the view's native resources. Clearing the field keeps later calls from
            // touching a destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
