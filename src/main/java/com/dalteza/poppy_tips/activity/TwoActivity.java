/*
 * Shows a screen with a "next" button, a privacy-policy button, a banner and a toolbar. Pressing
 * next plays an interstitial if one is ready and opens ThreeActivity once it closes; with no ad
 * ready it opens ThreeActivity at once. The source field links the button press to the close
 * callback, and onResume sets the interstitial listener again so ad events come back to this
 * screen.
 */
package com.dalteza.poppy_tips.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.dalteza.poppy_tips.Config;
import com.dalteza.poppy_tips.R;
import com.squareup.picasso.Picasso;

public class TwoActivity extends AppCompatActivity {

    private static final String TAG = "TwoActivity";

    /**
     * Both buttons are LinearLayouts that act as tap targets; their listeners are set in onCreate.
     */
    LinearLayout btnNext, btnPrivacyPolicy;

    // Ads Banner Code
    IronSourceBannerLayout banner;
    InterstitialListener interstitialListener;

    // Ads
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);

        btnNext = findViewById(R.id.btn_next);
        btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);

        // Create banner
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);

        IntegrationHelper.validateIntegration(this);

        // add banner to screen
        FrameLayout bannerContainer = findViewById(R.id.bannerContainerMain);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the banner first in its container, full width and only as tall as its
        // content.
        bannerContainer.addView(banner, 0, params);

        // Set Banner Listener
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // The view change is posted to the UI thread because views may only be changed
                // there; removing the views takes the failed banner off the screen.
                TwoActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {
            }

            @Override
            public void onBannerAdScreenPresented() {
            }

            @Override
            public void onBannerAdScreenDismissed() {
            }

            @Override
            public void onBannerAdLeftApplication() {
            }
        });

        // Loading is requested only after the listener is set, so load results reach it.
        IronSource.loadBanner(banner);

        //Load interstitial ad.
        IronSource.loadInterstitial();

        // Create InterstitialListener
        interstitialListener = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // Goes on as if the ad had closed, which also loads another.
                onInterstitialAdClosed();
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdClosed() {
                // "start" is set only by the next button through showAds, so only then does
                // closing the ad move on to ThreeActivity.
                switch (source) {
                    case "start":
                        next();
                        break;
                    default:
                        break;
                }
                // Loads the next interstitial so a later tap on next can show one.
                IronSource.loadInterstitial();
            }
        };
        IronSource.setInterstitialListener(interstitialListener);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an ad is ready, ThreeActivity opens from onInterstitialAdClosed after the ad;
                // otherwise it opens at once.
                if (IronSource.isInterstitialReady()) {
                    showAds("start");
                } else next();
            }
        });
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TwoActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        // Runs after the buttons are wired; it only touches the toolbar's own views.
        setToolbar();
    }

    /**
     * Stores the source first, because the close callback reads it to decide whether to move on.
     */
    private void showAds(String source) {
        this.source = source;
        IronSource.showInterstitial("DefaultInterstitial");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause and resume events to the ad SDK.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // The SDK keeps one interstitial listener: the screen in front takes it back, so that ad
        // closes act here.
        IronSource.setInterstitialListener(interstitialListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the banner made in onCreate when the activity is destroyed.
        IronSource.destroyBanner(banner);
    }

    private void setToolbar() {

        ImageView btnBack = findViewById(R.id.btn_back);
        ImageView btnEnd = findViewById(R.id.btn_end);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        if (Config.jsonData != null) {
            if (Config.jsonData.isButton1State()) {
                String urlIcon = Config.jsonData.getButton1Icon();
                if (!urlIcon.isEmpty()) {
                    if (urlIcon.contains("https://") || urlIcon.contains("http://")) {
                        Picasso.get()
                                .load(urlIcon)
                                .placeholder(R.drawable.progress_animation)
                                .fit()
                                .centerInside()
                                .into(btnEnd);
                    } else {
                        btnEnd.setImageResource(Integer.parseInt(urlIcon));
                    }
                }
            }
        }

        // Opens button 1's URL with ACTION_VIEW only when Config.jsonData exists and the URL is
        // not empty.
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Config.jsonData != null && !Config.jsonData.getButton1Url().isEmpty()) {
                    Uri uri = Uri.parse(Config.jsonData.getButton1Url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    private void back() {
        finish();
    }

    /**
     * Starts ThreeActivity without finishing this one, so back returns here.
     */
    private void next() {
        Intent i = new Intent(this, ThreeActivity.class);
        startActivity(i);
    }
}
