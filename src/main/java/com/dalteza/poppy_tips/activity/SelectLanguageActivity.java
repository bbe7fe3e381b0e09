/*
 * Language picker screen with the same banner and interstitial setup as the home screen. Choosing
 * English stores the tag start and shows an interstitial when one is ready. When that ad closes,
 * or fails to show, the listener runs done(), which opens MainActivity, and then loads the next
 * ad. With no ad ready, done() runs at once. The toolbar works as on the other screens: back
 * finishes, and the end icon opens button 1's URL.
 */
package com.dalteza.poppy_tips.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class SelectLanguageActivity extends AppCompatActivity {
    private static final String TAG = "SelectLanguageActivity";

    LinearLayout btnEnglish, btnEditLanguage;

    IronSourceBannerLayout banner;
    InterstitialListener interstitialListener;

    /**
     * Tag read by the close callback; only "start" leads anywhere.
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        btnEnglish = findViewById(R.id.btn_english);
        btnEditLanguage = findViewById(R.id.btn_edit_language);

        // The banner fills the container's width as its first child, is removed when loading
        // fails, and is destroyed in onDestroy.
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        IntegrationHelper.validateIntegration(this);
        FrameLayout bannerContainer = findViewById(R.id.bannerContainerMain);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerContainer.addView(banner, 0, params);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                // runOnUiThread makes the view removal run on the UI thread whichever thread the
                // SDK calls from.
                runOnUiThread(new Runnable() {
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
        IronSource.loadBanner(banner);

        // Loading starts early; the English click polls isInterstitialReady rather than waiting
        // for onInterstitialAdReady.
        IronSource.loadInterstitial();
        interstitialListener = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                // Continue with the action that was requested before the ad was shown
                switch (source) {
                    // Any tag other than start only triggers the reload below.
                    case "start":
                        done();
                        break;
                    default:
                        break;
                }
                // Reloads after every close, and after every failed show through
                // onInterstitialAdShowFailed, so a later visit may have an ad ready.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // Goes on as if the ad had closed, which also loads another.
                onInterstitialAdClosed();
            }

            @Override
            public void onInterstitialAdClicked() {
            }
        };
        // MainActivity installs its own listener too, which is why onResume puts this one back
        // when this screen returns.
        IronSource.setInterstitialListener(interstitialListener);

        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad ready, done() waits for the close callback; otherwise it runs
                // straight away.
                if (IronSource.isInterstitialReady()) showAds("start");
                else done();
            }
        });
        btnEditLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setToolbar();
    }

    /**
     * The tag is set before showing, because the close callback reads it to decide whether to call
     * done().
     */
    private void showAds(String source) {
        this.source = source;
        IronSource.showInterstitial("DefaultInterstitial");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the IronSource SDK, as its lifecycle calls
        // require.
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
        // Frees the banner created in onCreate.
        IronSource.destroyBanner(banner);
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
        // With no config or with button 1 off, the end icon keeps its layout image but still gets
        // its click listener.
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
                // A missing config or an empty URL makes the click do nothing.
                if (Config.jsonData != null && !Config.jsonData.getButton1Url().isEmpty()) {
                    Uri address = Uri.parse(Config.jsonData.getButton1Url());
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openLinkIntent);
                }
            }
        });
    }

    /**
     * This activity is not finished here, so pressing back on MainActivity returns to this picker.
     */
    private void done() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Finishing returns to whatever screen is below this one in the back stack.
     */
    private void back() {
        finish();
    }
}
