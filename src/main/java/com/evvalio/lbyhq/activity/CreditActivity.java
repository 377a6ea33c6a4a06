/*
 * Builds a two-part screen in code: a title bar that shows the loaded page's title, and a WebView
 * that fills the rest of the screen and loads the page named by the intent. The page's JavaScript
 * calls CreditsBridge on a background thread. Each call is posted to the UI thread and passed,
 * with this WebView, to whatever listener is in the static creditsListener at that moment. If no
 * listener has been set by then, the share or login request is dropped without notice.
 */
package com.evvalio.lbyhq.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the credits mall page ("url" extra) under a title bar coloured by the "navColor" and
 * "titleColor" extras. The page asks for share and login through the JavaScript object
 * "duiba_app"; both reach {@link #creditsListener} on the UI thread.
 */
public class CreditActivity extends Activity {

    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);
    }

    /**
     * Static, so it is shared by every instance of this screen and outlives each one; it is read
     * only when a bridge call runs.
     */
    public static CreditsListener creditsListener;

    protected TextView titleView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // An extra that is not a colour string that parseColor accepts makes it throw, and
        // onCreate fails.
        titleView.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
        titleView.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        // The bar is 48 dp high, converted to pixels for this screen; at a density of 2.0 that is
        // 96 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        layout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, height);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.addJavascriptInterface(new CreditsBridge(), "duiba_app");
        // A height of 0 with weight 1 makes the WebView take all the height left below the title
        // bar.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(layout);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Called by the page's JavaScript on a background thread.
     */
    public class CreditsBridge {
        @JavascriptInterface
        public void share(final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
            // The listener receives the WebView, which may only be touched on the UI thread, so
            // the call is posted there first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onShareClick(webView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        // getUrl is read when the posted call runs, so it gives the page shown at
                        // that time.
                        creditsListener.onLoginClick(webView, webView.getUrl());
                    }
                }
            });
        }
    }
}
