/*
 * Shows a fixed privacy policy page in a WebView, under the same toolbar as the other screens.
 * Back closes the activity. When button 1 is enabled in config, the end icon shows button 1's icon
 * and opens its URL in an external viewer. Links clicked inside the page load in the same WebView.
 */
package com.dalteza.poppy_tips.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalteza.poppy_tips.Config;
import com.dalteza.poppy_tips.R;
import com.squareup.picasso.Picasso;

public class PrivacyActivity extends AppCompatActivity {
    private static final String TAG = "PrivacyActivity";

    WebView privacyWV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        privacyWV = findViewById(R.id.privacyWV);
        // Loading the URL here and returning true keeps link navigation inside this WebView
        // instead of handing it to another app.
        privacyWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        setToolbar();

        privacyWV.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript runs on every page this view loads, including pages reached by following
        // links from the policy page.
        privacyWV.getSettings().setJavaScriptEnabled(true);
        privacyWV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        privacyWV.loadUrl("https://app-policy.example/1101/App4");
    }

    private void setToolbar() {
        ImageView backButton = findViewById(R.id.btn_back);
        ImageView endButton = findViewById(R.id.btn_end);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        if (Config.jsonData != null && Config.jsonData.isButton1State()) {
            String endButtonStr = Config.jsonData.getButton1Icon();
            if (!endButtonStr.isEmpty()) {
                // A web address is loaded remotely, anything else is taken as a drawable resource id
                if (endButtonStr.contains("https://") || endButtonStr.contains("http://"))
                    Picasso.get().load(endButtonStr).placeholder(R.drawable.progress_animation).fit().centerInside().into(endButton);
                else endButton.setImageResource(Integer.parseInt(endButtonStr));
            }
        }
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty button 1 URL makes the click do nothing.
                if (!Config.jsonData.getButton1Url().isEmpty()) {
                    Uri address = Uri.parse(Config.jsonData.getButton1Url());
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openLinkIntent);
                }
            }
        });
    }

    /**
     * Finishing returns to the screen that opened this one.
     */
    private void back() {
        finish();
    }
}
