/*
 * Shows a list of tips fetched as JSON from Config.tipsUrl and opens DetailsActivity for the one
 * the user taps. loadJSON fills mTips when the response arrives, then marks tips free: every "vip"
 * tip when the rewarded-video mode is "0", otherwise only the positions saved through
 * Utils.loadArray. Tapping a free tip opens its detail at once. Tapping any other tip opens a
 * dialog whose unlock button plays an interstitial if one is ready, and the detail opens when that
 * ad closes. The activity also shows a banner and a configurable toolbar button.
 */
package com.dalteza.poppy_tips.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.dalteza.poppy_tips.Config;
import com.dalteza.poppy_tips.R;
import com.dalteza.poppy_tips.adapter.TipsAdapter;
import com.dalteza.poppy_tips.model.Tips;
import com.dalteza.poppy_tips.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets tip taps from TipsAdapter through onItemClick.
 */
public class TipsActivity extends AppCompatActivity implements TipsAdapter.OnItemClickListener {

    private static final String TAG = "TipsActivity";

    private RecyclerView mRecyclerView;

    private TipsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    ProgressBar progressBarLoading;

    /**
     * Set by onItemClick and read by goToDetail, including from the ad-close callback later on, so
     * it must be set before an ad is shown.
     */
    Tips currentItem;

    private ArrayList<Tips> mTips;
    private RequestQueue mRequestQueue;

    Dialog dialogVideoAd;
    Button btnUnlockDialog;

    int position;

    // Ads Banner Code
    IronSourceBannerLayout banner;
    InterstitialListener interstitialListener;

    // Ads
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        mRecyclerView = findViewById(R.id.recycler_tips);
        progressBarLoading = findViewById(R.id.progress_loading);

        // One dialog is made here and reused; showDialogVideo sets its content again each time it
        // opens.
        dialogVideoAd = new Dialog(this);

        setToolbar();
        buildRecycleView();
        // The request is asynchronous, so the adapter does not exist until the response arrives;
        // until then taps cannot reach onItemClick.
        loadJSON();

        // Create banner
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);

        // Runs the SDK's integration check for this activity.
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
                TipsActivity.this.runOnUiThread(new Runnable() {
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
                // Only showAds("start") from the unlock button sets "start", which opens the
                // chosen tip once the ad is gone; any other value only reloads.
                switch (source) {
                    case "start":
                        goToDetail();
                        break;
                    default:
                        break;
                }
                // Loads the next interstitial so a later unlock can show one too.
                IronSource.loadInterstitial();
            }
        };
        IronSource.setInterstitialListener(interstitialListener);
    }

    /**
     * Stores the source before showing, because the close callback reads it to decide what to do
     * next.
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
        }
        );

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
        // not empty; otherwise the tap does nothing.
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

    private void buildRecycleView() {
        // Fixed size lets RecyclerView skip measuring itself again when the items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; loadJSON adds to it, and the adapter later shows this same list.
        mTips = new ArrayList<>();
    }

    private void loadJSON() {
        progressBarLoading.setVisibility(View.VISIBLE);
        mRequestQueue = Volley.newRequestQueue(this);
        // A GET to Config.tipsUrl; onResponse and onErrorResponse both hide the progress bar.
        StringRequest request = new StringRequest(Request.Method.GET, Config.tipsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    // Expects an object with the array "popp_y", each entry holding title,
                    // written, state and imageURL. A missing key throws JSONException, which skips
                    // the rest, including setting the adapter, so the list stays empty.
                    JSONArray jsonArray = object.getJSONArray("popp_y");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j_object = jsonArray.getJSONObject(i);
                        String name = j_object.getString("title");
                        String write = j_object.getString("written");
                        String state = j_object.getString("state");
                        String image = j_object.getString("imageURL");
                        // The Tips constructor takes name, text, image and then state, which
                        // differs from the JSON key order.
                        mTips.add(new Tips(name, write, image, state));
                        Log.e(TAG, name);
                    }

                    //Get free list from app and set all free
                    List<String> free_list = Utils.loadArray(TipsActivity.this);
                    if (Config.jsonData != null) {
                        // If Config.jsonData is null, neither branch runs and every tip keeps the
                        // state it had in the JSON. Example: with mode "1", a saved list ["0","3"]
                        // and three tips, tip 0 becomes free and "3" is skipped because 3 >= 3.
                        if (Config.jsonData.getModeAdsRewardedVideo().equals("0")) {
                            //Set all vip tips free when rewarded video mode is "0"
                            for (int i = 0; i < mTips.size(); i++) {
                                Tips item = mTips.get(i);
                                if (item.getTipsState().equals("vip")) item.setTipsState("free");
                            }
                        } else {
                            //Set tips free from free list
                            for (int i = 0; i < free_list.size(); i++) {
                                String p = free_list.get(i);
                                // A position saved for a longer list is skipped.
                                if (Integer.parseInt(p) >= mTips.size()) continue;
                                Tips item = mTips.get(Integer.parseInt(p));
                                item.setTipsState("free");
                            }
                        }
                    }

                    // The adapter is made after the unlocking pass, so rows show the final states.
                    mAdapter = new TipsAdapter(TipsActivity.this, mTips);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(TipsActivity.this);

                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
                // Runs after success and after a parsing failure, so the spinner never stays up.
                progressBarLoading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarLoading.setVisibility(View.GONE);
            }
        }) {
            /**
             * No request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        // With caching off, every load goes to the network, so the list reflects the server each
        // time.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    @Override
    public void onItemClick(int position, ArrayList<Tips> mArrayDetails) {
        this.position = position;
        currentItem = mTips.get(position);
        if (currentItem.getTipsState().equals("free")) {
            goToDetail();
        } else {
            showDialogVideo();
        }
    }

    private void back() {
        finish();
    }

    /**
     * Sends currentItem's title, text and image URL to DetailsActivity under the keys text_title,
     * text_write and image_url.
     */
    private void goToDetail() {
        Intent intent = new Intent(TipsActivity.this, DetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("text_title", currentItem.getTipsName());
        bundle.putString("text_write", currentItem.getTipsWrite());
        bundle.putString("image_url", currentItem.getTipsImage());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showDialogVideo() {
        // Not cancelable, so only the unlock or close buttons dismiss it.
        dialogVideoAd.setCancelable(false);
        dialogVideoAd.setContentView(R.layout.dialog_show_ad);
        dialogVideoAd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnUnlockDialog = dialogVideoAd.findViewById(R.id.btn_unlock);
        TextView noticeText = dialogVideoAd.findViewById(R.id.title);
        ImageView btnCancel = dialogVideoAd.findViewById(R.id.clear_dialog);

        // The button starts disabled as "Loading..."; setTextButton enables it right away, but
        // only when Config.jsonData exists.
        btnUnlockDialog.setText("Loading...");
        btnUnlockDialog.setEnabled(false);
        setTextButton();

        btnUnlockDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ads Interstitial
                if (IronSource.isInterstitialReady()) {
                    showAds("start");
                } else {
                    goToDetail();
                }

                dialogVideoAd.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogVideoAd.dismiss();
            }
        });
        dialogVideoAd.show();
    }

    private void setTextButton() {
        if (Config.jsonData != null) {
            // In mode "0" the dialog is dismissed here, before showDialogVideo calls show.
            if (Config.jsonData.getModeAdsRewardedVideo().equals("0")) {
                dialogVideoAd.dismiss();
            }
            btnUnlockDialog.setText(getResources().getText(R.string.text_unlock_ad));
            btnUnlockDialog.setEnabled(true);
            // Redraws all rows from mTips as it now stands.
            mAdapter.notifyDataSetChanged();
        }
    }
}
