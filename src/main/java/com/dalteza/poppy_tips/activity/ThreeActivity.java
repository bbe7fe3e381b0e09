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

/**
 * Screen that leads to language selection, showing an interstitial first when one is ready.
 */
@SuppressWarnings("ALL")
public class ThreeActivity extends AppCompatActivity {

    private static final String TAG = "ThreeActivity";

    LinearLayout btnSelectLanguage, btnSupport;
    IronSourceBannerLayout banner;
    InterstitialListener interstitialListener;
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three);

        btnSelectLanguage = findViewById(R.id.btn_select_language);
        btnSupport = findViewById(R.id.btn_support);

        /*
           Start banner with IronSource SDK
         */
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        IntegrationHelper.validateIntegration(this);
        final FrameLayout bannerContainer = findViewById(R.id.bannerContainerMain);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerContainer.addView(banner, 0, params);
        // set the banner listener
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {
                // called after a banner has been clicked
            }

            @Override
            public void onBannerAdScreenPresented() {
                // called when a banner is about to present a full screen content
            }

            @Override
            public void onBannerAdScreenDismissed() {
                // called after a full screen content has been dismissed
            }

            @Override
            public void onBannerAdLeftApplication() {
                // called when a user would be taken out of the application context
            }
        });
        // load the banner on the banner container
        IronSource.loadBanner(banner);

        // load the interstitial
        IronSource.loadInterstitial();

        // This replaces any interstitial listener set by an earlier activity, and onResume sets it
        // again whenever this screen comes back to the front.
        interstitialListener = new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {

            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {

            }

            /**
             * Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
             */
            @Override
            public void onInterstitialAdOpened() {
            }

            /*
             * Invoked when the Interstitial Ad was shown successfully.
             */

            @Override
            public void onInterstitialAdShowSucceeded() {
            }


            /**
             * invoked when the Interstitial Ad Unit has failed to display.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // Goes on as if the ad had closed, which also loads another.
                onInterstitialAdClosed();
            }

            /*
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() {
            }

            /*
             * Invoked when the interstitial ad closed and the user goes back to the application screen.
             */
            @Override
            public void onInterstitialAdClosed() {
                // Only "start" navigates. Each show from this screen sets source first.
                switch (source) {
                    case "start":
                        select();
                        break;
                }
                // Load the interstitial again
                IronSource.loadInterstitial();
            }
        };
        IronSource.setInterstitialListener(interstitialListener);

        btnSelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an ad is ready, select() is deferred until the ad closes; otherwise it runs
                // immediately.
                if (IronSource.isInterstitialReady()) {
                    showAds("start");
                } else {
                    select();
                }

            }
        });

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        setToolbar();

    }

    /**
     * The close callback reads source, so it must be set before showInterstitial.
     */
    private void showAds(String from) {
        this.source = from;

        // show the interstitial
        IronSource.showInterstitial("DefaultInterstitial");

    }

    @Override
    protected void onPause() {
        super.onPause();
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
        IronSource.destroyBanner(banner);
    }

    private void setToolbar() {

        ImageView btnBack = findViewById(R.id.btn_back);
        ImageView btnEnd = findViewById(R.id.btn_end);

        // Back finishes this screen and returns to the previous one on the stack.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                back();

            }
        });

        if (Config.jsonData != null) {
            if (Config.jsonData.isButton1State()) {
                String icon = Config.jsonData.getButton1Icon();
                if (!icon.isEmpty()) {
                    if (icon.contains("https://") || icon.contains("http://")) {
                        Picasso.get().load(icon)
                                .placeholder(R.drawable.progress_animation)
                                .fit().centerInside()
                                .into(btnEnd);
                    } else {
                        btnEnd.setImageResource(Integer.parseInt(icon));
                    }
                }
            }
        }

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens even when button1 state is false; a missing config or an empty URL does
                // nothing.
                if (Config.jsonData != null && !Config.jsonData.getButton1Url().isEmpty()) {
                    Uri uri = Uri.parse(Config.jsonData.getButton1Url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });

    }

    private void select() {
        startActivity(new Intent(this, SelectLanguageActivity.class));
    }

    private void back() {
        finish();
    }

}
