/*
 * Loads the url extra into a WebView with JavaScript turned on. The custom client handles each
 * link inside the same view, so a followed link does not go to an outside browser.
 */
package com.dalteza.poppy_tips.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalteza.poppy_tips.R;
import com.dalteza.poppy_tips.utils.Utils;

/**
 * Shows the page given in the "url" extra in an in-app WebView under the common toolbar.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links stay inside this WebView.
                view.loadUrl(url);
                // Returning true tells the WebView that the load was handled here.
                return true;
            }
        });
        // WebView keeps JavaScript off unless it is enabled like this.
        webView.getSettings().setJavaScriptEnabled(true);

        Utils.setToolbar(this);

        // getStringExtra gives null when the url extra is missing.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
