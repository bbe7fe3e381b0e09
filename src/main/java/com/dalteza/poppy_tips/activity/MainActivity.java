/*
 * Builds the home screen: Config.jsonData decides which link buttons show and supplies button 1's
 * icon, label and URL, while IronSource supplies a banner and interstitial ads. Each button click
 * either runs its action at once or, when an interstitial is ready, stores a tag in source and
 * shows the ad. The single listener's close callback turns that tag back into the matching action
 * and loads the next ad. Actions open button 1's URL in an external viewer, open button 2 or 3
 * URLs in WebViewActivity, or open TipsActivity.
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
import android.widget.TextView;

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

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    /**
     * The four menu rows; the first three can be hidden by config, while btnTips is shown whatever
     * the config says.
     */
    LinearLayout btnPlay, btnPlayTrendingGames, btnLiveTv, btnTips;
    ImageView imageBtnPlay;
    TextView textBtnPlay;

    boolean isBtnPlayTrendingGames = false;
    boolean isBtnLiveTv = false;
    boolean isBtnTips = false;

    IronSourceBannerLayout banner;
    InterstitialListener interstitialListener;

    /**
     * Tag of the action waiting behind an interstitial; showAds writes it and
     * onInterstitialAdClosed reads it.
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnPlay = findViewById(R.id.btn_play);
        btnPlayTrendingGames = findViewById(R.id.btn_play_trending_games);
        btnLiveTv = findViewById(R.id.btn_live_tv);
        btnTips = findViewById(R.id.btn_tips);

        textBtnPlay = findViewById(R.id.text_btn_play);
        imageBtnPlay = findViewById(R.id.image_btn_play);

        // With button 1's state flag off, the row is removed from layout (GONE, not just
        // invisible); otherwise icon and label come from config, and an empty string keeps the
        // layout's own image or text.
        if (!Config.jsonData.isButton1State()) btnPlay.setVisibility(View.GONE);
        else {
            String imageBtnPlayStr = Config.jsonData.getButton1Icon();
            // A non-URL icon must parse as an int resource id, otherwise Integer.parseInt throws
            // NumberFormatException.
            if (!imageBtnPlayStr.isEmpty()) {
                // A web address is loaded remotely, anything else is taken as a drawable resource id
                if (imageBtnPlayStr.contains("https://") || imageBtnPlayStr.contains("http://"))
                    Picasso.get().load(imageBtnPlayStr).placeholder(R.drawable.progress_animation).fit().centerInside().into(imageBtnPlay);
                else imageBtnPlay.setImageResource(Integer.parseInt(imageBtnPlayStr));
            }
            if (!Config.jsonData.getButton1Name().isEmpty()) textBtnPlay.setText(Config.jsonData.getButton1Name());
        }
        // Buttons 2 and 3 only get a visibility check; their labels and icons stay as laid out.
        if (!Config.jsonData.isButton2State()) btnPlayTrendingGames.setVisibility(View.GONE);
        if (!Config.jsonData.isButton3State()) btnLiveTv.setVisibility(View.GONE);

        // Every button follows this pattern: when an ad is ready, the click only records a tag,
        // and the action waits for the close callback; with no ad ready, it acts at once.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button 1 resumes as "start2" and opens its own URL.
                if (IronSource.isInterstitialReady()) showAds("start2");
                else play();
            }
        });
        btnPlayTrendingGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag start4 maps back to playTrendingGame in the close switch, and start5
                // maps to live below.
                if (IronSource.isInterstitialReady()) showAds("start4");
                else playTrendingGame();
            }
        });
        btnLiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IronSource.isInterstitialReady()) showAds("start5");
                else live();
            }
        });
        btnTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IronSource.isInterstitialReady()) showAds("start3");
                else tips();
            }
        });

        setToolbar();

        // The banner is added as the container's first child, filling its width, then loaded;
        // onDestroy releases it.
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
                // SDK calls from; emptying the container drops the failed banner's space.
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

        // Loading starts before the listener is set; clicks poll isInterstitialReady, so
        // onInterstitialAdReady needs no body.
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
                    case "start":
                        start();
                        break;
                    case "start2":
                        play();
                        break;
                    case "start3":
                        tips();
                        break;
                    case "start4":
                        playTrendingGame();
                        break;
                    case "start5":
                        live();
                        break;
                    default:
                        break;
                }
                // Reloading after every close, and after every failed show through the call below,
                // gives the next click a chance of a ready ad.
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
        // Installed here for the first start; onResume installs it again whenever this screen
        // returns to the front.
        IronSource.setInterstitialListener(interstitialListener);
    }

    /**
     * The tag must be stored before showing, because the close callback reads this field to pick
     * the action; for example, showAds("start3") ends in tips() once the ad closes.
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

    /**
     * Back finishes this screen; the end icon takes button 1's icon and opens button 1's URL.
     */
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
        // the click listener below.
        if (Config.jsonData != null && Config.jsonData.isButton1State()) {
            String endButtonStr = Config.jsonData.getButton1Icon();
            if (!endButtonStr.isEmpty()) {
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
     * ACTION_VIEW hands the parsed URL to whatever app the system picks; an empty URL does
     * nothing.
     */
    private void play() {
        if (!Config.jsonData.getButton1Url().isEmpty()) {
            Uri address = Uri.parse(Config.jsonData.getButton1Url());
            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
            startActivity(openLinkIntent);
        }
    }

    /**
     * Button 2's URL is passed to WebViewActivity as the string extra "url"; an empty URL starts
     * nothing.
     */
    private void playTrendingGame() {
        if (!Config.jsonData.getButton2Url().isEmpty()) {
            String address = Config.jsonData.getButton2Url();
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("url", address);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * Same as playTrendingGame, but with button 3's URL.
     */
    private void live() {
        if (!Config.jsonData.getButton3Url().isEmpty()) {
            String address = Config.jsonData.getButton3Url();
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("url", address);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * Opens TipsActivity with no extras, without checking any config.
     */
    private void tips() {
        startActivity(new Intent(this, TipsActivity.class));
    }

    /**
     * Finishing returns to whatever screen is below this one in the back stack.
     */
    private void back() {
        finish();
    }

    /**
     * Runs only the first action whose flag is true, in the order trending game, live TV, tips;
     * with all flags false, nothing happens.
     */
    private void start() {
        if (isBtnPlayTrendingGames) playTrendingGame();
        else if (isBtnLiveTv) live();
        else if (isBtnTips) tips();
    }
}
