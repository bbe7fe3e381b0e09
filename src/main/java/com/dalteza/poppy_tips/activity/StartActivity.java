/*
 * Main menu shown after the splash. It styles the play button and toolbar icon from the button1
 * settings in Config.jsonData, shares a store link, and offers the update dialog when opened from
 * the splash. Play and start both lead to TwoActivity, through an IronSource interstitial when one
 * is ready: showAds records the source, and the listener's close or show-failure callback
 * navigates and loads the next ad. A banner is placed in its container and removed if it fails to
 * load. The screen expects Config.jsonData to be set before it opens.
 */
package com.dalteza.poppy_tips.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalteza.poppy_tips.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("ALL")
public class StartActivity extends AppCompatActivity {

    private static final String TAG = "StartActivity";

    /**
     * btnPlay can be hidden by config; btnStart stays visible and does the same thing.
     */
    LinearLayout btnPlay, btnShare, btnStart;
    IronSourceBannerLayout banner;
    InterstitialListener interstitialListener;
    /**
     * Set by showAds before an interstitial is shown; the close callback reads it to choose the
     * action.
     */
    private String source = "";

    TextView textBtnPlay;
    ImageView imageBtnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        btnPlay = findViewById(R.id.btn_play);
        btnShare = findViewById(R.id.btn_share);
        btnStart = findViewById(R.id.btn_start);
        textBtnPlay = findViewById(R.id.text_btn_play);
        imageBtnPlay = findViewById(R.id.image_btn_play);

        // Needs Config.jsonData already set, as the splash ensures before starting this screen.
        if (!Config.jsonData.isButton1State()) {
            btnPlay.setVisibility(View.GONE);
        } else {
            String icon = Config.jsonData.getButton1Icon();
            if (!icon.isEmpty()) {
                if (icon.contains("https://") || icon.contains("http://")) {
                    Picasso.get().load(icon)
                            .placeholder(R.drawable.progress_animation)
                            .fit().centerInside()
                            .into(imageBtnPlay);
                } else {
                    imageBtnPlay.setImageResource(Integer.parseInt(icon));
                }
            }

            // An empty name keeps the layout's label.
            if (!Config.jsonData.getButton1Name().isEmpty()) {
                textBtnPlay.setText(Config.jsonData.getButton1Name());
            }

        }

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an ad is ready, navigation waits for the close callback; otherwise it
                // happens at once.
                if (IronSource.isInterstitialReady()) {
                    showAds("start");
                } else {
                    start();
                }

            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IronSource.isInterstitialReady()) {
                    showAds("start");
                } else {
                    start();
                }

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " With Music - Install from this link - https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                // Checking for a handler first avoids the ActivityNotFoundException that
                // startActivity throws when no app accepts the intent.
                if (isAvailable(sendIntent))
                    startActivity(sendIntent);
                else
                    Toast.makeText(StartActivity.this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();

            }
        });

        setToolbar();

        // Shows nothing unless this screen was opened from the splash; see checkUpdate.
        checkUpdate();

        /*
           Start banner with IronSource SDK
         */
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        IntegrationHelper.validateIntegration(this);
        final FrameLayout bannerContainer = findViewById(R.id.bannerContainerMain);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the banner first in the container, at full width and only as tall as the
        // ad.
        bannerContainer.addView(banner, 0, params);
        // set the banner listener
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // The view change is posted to the UI thread; removing the banner collapses the
                // container.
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

        // Kept in a field so onResume can register the same listener again.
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
                        start();
                        break;
                }
                // Load the interstitial again
                IronSource.loadInterstitial();
            }
        };
        IronSource.setInterstitialListener(interstitialListener);

    }

    /**
     * True when at least one activity matches the intent in the default category.
     */
    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    private void showAds(String from) {
        // source must be set before the show call, because the close callback reads it.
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
        // Releases the banner created in onCreate.
        IronSource.destroyBanner(banner);
    }

    private void setToolbar() {

        ImageView btnBack = findViewById(R.id.btn_back);
        ImageView btnEnd = findViewById(R.id.btn_end);

        // This is the first menu screen, so the back button is hidden and its handler does
        // nothing.
        btnBack.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Same icon rules as the play button: empty keeps the default, a URL loads through
        // Picasso, and other text is parsed as a resource id.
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

                // Opens the URL whether or not button1's state is on; an empty URL does nothing.
                // Needs Config.jsonData set.
                if (!Config.jsonData.getButton1Url().isEmpty()) {
                    Uri uri = Uri.parse(Config.jsonData.getButton1Url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });

    }

    private void checkUpdate() {

        // getBoolean defaults to false, so intents without the splash extra never show the dialog;
        // it also needs a loaded config with the update state on.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean(SplashActivity.INTENT_SPLASH, false)) {
                if (Config.jsonData != null) {
                    if (Config.jsonData.isUpdateState()) {
                        Utils.showDialogUpdate(this);
                    }
                }
            }
        }

    }

    private void start() {
        // This screen is not finished, so back from TwoActivity returns here.
        startActivity(new Intent(this, TwoActivity.class));
    }

}
