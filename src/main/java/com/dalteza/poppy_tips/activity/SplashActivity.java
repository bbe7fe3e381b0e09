/*
 * Launch screen that starts the IronSource ad SDK, downloads the remote JSON config into the
 * shared Config.jsonData, and then decides where the app goes. loadAllData fetches and parses the
 * config and calls check on success. check gates on connectivity and on the config's
 * mode_off_version: it either blocks with the no-connection layout or calls open. open shows a
 * notice dialog unless a saved preference says to skip it, then starts AppsActivity when any offer
 * flag is on, otherwise StartActivity marked as coming from the splash. The try again button
 * re-enters the same chain through check, and Config.jsonData is the state later screens read.
 */
package com.dalteza.poppy_tips.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ironsource.mediationsdk.IronSource;
import com.dalteza.poppy_tips.Config;
import com.dalteza.poppy_tips.R;
import com.dalteza.poppy_tips.model.JsonData;
import com.dalteza.poppy_tips.utils.PrivacyPolicy;
import com.dalteza.poppy_tips.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Shown whenever the app cannot go on: no connection, a failed or unparsable fetch, or a
     * version blocked by mode_off_version.
     */
    RelativeLayout relativeLayoutNoWifi;
    /**
     * Enabled when retrying can help; check disables it for a blocked version, since a retry would
     * reach the same result.
     */
    TextView btnTryAgain;
    /**
     * Filled in onCreate; check compares its versionCode with mode_off_version. It stays null if
     * the package lookup throws.
     */
    PackageInfo infoApp;
    /**
     * Extra key StartActivity reads to tell a launch from this screen; only then does it consider
     * the update dialog.
     */
    public final static String INTENT_SPLASH = "intent_splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String appKey = getString(R.string.appKey);

        // Sets the consent of the user to be shared with IronSource
        IronSource.setConsent(true);

        // Set Do Not Sell Mode Off
        IronSource.setMetaData("do_not_sell", "false");

        // The app is not declared as child-directed
        IronSource.setMetaData("is_child_directed", "false");

        // Initialises the interstitial and banner units, the two that StartActivity loads; the
        // consent and metadata calls above run before this init.
        IronSource.init(this, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);

        relativeLayoutNoWifi = findViewById(R.id.layout_no_wifi);
        btnTryAgain = findViewById(R.id.btn_try_again);

        final PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();

        // Looks up this app's own package to get its versionCode; on failure infoApp is left null.
        try {
            infoApp = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Retry goes through check rather than straight to loadAllData, so the connection and any
        // loaded config are tested first.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        // getConnectionType returns 0 for no connection. Online starts the fetch, whose success
        // calls check; offline goes to check directly, which only shows the retry layout.
        if (Utils.getConnectionType(this) != 0) {
            loadAllData();
        } else {
            check();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Online with config, "all" blocks every version, while a number blocks only the matching
     * install: "12" blocks versionCode 12 but lets 13 through to open(false). Online without
     * config shows the layout and starts a fetch that calls check again on success. Offline only
     * shows the layout.
     */
    private void check() {

        if (Utils.getConnectionType(this) != 0) {

            if (Config.jsonData != null) {
                if (Config.jsonData.getModeOffVersion().equals("all")) {
                    relativeLayoutNoWifi.setVisibility(View.VISIBLE);
                    btnTryAgain.setEnabled(false);
                } else if (Integer.parseInt(Config.jsonData.getModeOffVersion()) == infoApp.versionCode) {
                    relativeLayoutNoWifi.setVisibility(View.VISIBLE);
                    btnTryAgain.setEnabled(false);
                } else {
                    open(false);
                }
            } else {
                // Reached when online but no config has parsed yet, for example a retry after a
                // failed fetch.
                relativeLayoutNoWifi.setVisibility(View.VISIBLE);
                btnTryAgain.setEnabled(true);
                loadAllData();
            }

        } else {
            relativeLayoutNoWifi.setVisibility(View.VISIBLE);
            btnTryAgain.setEnabled(true);
        }

    }

    /**
     * isShowDialog is true only when called from the dialog's OK button, so the dialog cannot
     * reopen itself in a loop. Needs Config.jsonData already set.
     */
    private void open(boolean isShowDialog) {

        SharedPreferences preferences = getSharedPreferences("PrefDialog", Context.MODE_PRIVATE);
        // Defaults to false, so the dialog shows on first launch and on every launch until the
        // user ticks the box.
        boolean dialogImportant = preferences.getBoolean("prefImportant", false);

        if (!dialogImportant && !isShowDialog) {
            showDialogImportant();
        } else {

            // Any one of the three offer flags being on sends the user to AppsActivity instead of
            // StartActivity.
            if ((Config.jsonData.isCpaBuildOfferState() || Config.jsonData.isOfferOgAdsOfferState() || Config.jsonData.isLocalOfferState())) {
                startActivity(new Intent(SplashActivity.this, AppsActivity.class));
                // finish removes the splash from the back stack, so back from the next screen does
                // not return here.
                finish();
            } else {
                Intent mIntent = new Intent(SplashActivity.this, StartActivity.class);
                Bundle eBundle = new Bundle();
                // Marks this launch so StartActivity's checkUpdate may show the update dialog.
                eBundle.putBoolean(INTENT_SPLASH, true);
                mIntent.putExtras(eBundle);
                startActivity(mIntent);
                finish();
            }

        }

    }

    /**
     * Fetches the config and replaces Config.jsonData. Every key is mandatory: getString and
     * getBoolean throw JSONException when a key is missing or has the wrong type. One bad key
     * aborts the whole parse, leaving Config.jsonData as it was, skipping check() and showing the
     * try again layout, as a network error does.
     */
    public void loadAllData() {

        RequestQueue queue = Volley.newRequestQueue(this);

        // Volley delivers both listeners on the main thread, so they change views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, Config.configUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each call makes its own queue, so it is stopped once it has answered.
                queue.stop();
                try {
                    //Json Parsing Data
                    JSONObject object = new JSONObject(response);
                    // All settings sit under the top-level "config" object; if it is missing,
                    // parsing stops here.
                    JSONObject object_config = object.getJSONObject("config");
                    String mode_adsBanner = object_config.getString("mode_ads_banner");
                    String mode_adsInterstitial = object_config.getString("mode_ads_interstitial");
                    String mode_adsInterstitialMix = object_config.getString("mode_ads_interstitial_mix");
                    boolean mode_adsNativeEnabled = object_config.getBoolean("mode_ads_native_enabled");
                    String mode_adsRewarded = object_config.getString("mode_ads_rewarded");

                    JSONObject ob_facebook = object_config.getJSONObject("facebook");
                    String faceBookBannerId = ob_facebook.getString("facebook_banner_id");
                    String faceBookInterstitialId = ob_facebook.getString("facebook_interstitial_id");
                    String faceBookNativeId = ob_facebook.getString("facebook_native_id");
                    String faceBookNativeBannerId = ob_facebook.getString("facebook_native_banner_id");

                    JSONObject ob_admob = object_config.getJSONObject("admob");
                    String admobAppId = ob_admob.getString("admob_unit_id");
                    String admobBannerId = ob_admob.getString("admob_banner_id");
                    String admobInterstitialId = ob_admob.getString("admob_interstitial_id");
                    String admobNativeId = ob_admob.getString("admob_native_id");
                    String admobRewardedId = ob_admob.getString("admob_rewarded_id");

                    JSONObject ob_tapdaq = object_config.getJSONObject("tapdaq");
                    String tapDaqAppID = ob_tapdaq.getString("tapdaq_appID");
                    String tapDaqClientKey = ob_tapdaq.getString("tapdaq_clientKey");

                    JSONObject ob_appodeal = object_config.getJSONObject("appodeal");
                    String appodealAppKey = ob_appodeal.getString("appodeal_app_key");

                    JSONObject ob_unity = object_config.getJSONObject("unity");
                    String unityAppId = ob_unity.getString("unity_app_id");
                    String unityBannerId = ob_unity.getString("unity_banner_id");
                    String unityInterstitialId = ob_unity.getString("unity_interstitial_id");
                    String unityRewardedId = ob_unity.getString("unity_rewarded_id");

                    JSONObject ob_adcolony = object_config.getJSONObject("adcolony");
                    String adcolonyAppId = ob_adcolony.getString("adcolony_app_id");
                    String adcolonyInterstitialId = ob_adcolony.getString("adcolony_interstitial_id");
                    String adcolonyRewardedId = ob_adcolony.getString("adcolony_rewarded_id");

                    JSONObject ob_update = object_config.getJSONObject("update");
                    boolean UpdateState = ob_update.getBoolean("update_state");
                    String UpdateTitle = ob_update.getString("update_title");
                    String UpdateMsg = ob_update.getString("update_msg");
                    String UpdateAction = ob_update.getString("update_action");
                    boolean EnableUpdateClosed = ob_update.getBoolean("enable_update_closed");

                    JSONObject ob_app = object_config.getJSONObject("app");
                    // Kept as text: check compares it with "all" or parses it as a version code.
                    String ModeOffVersion = ob_app.getString("mode_off_version");

                    // button1 also carries a name and an icon; buttons 2 and 3 carry only a state
                    // and a URL.
                    JSONObject ob_buttons = object_config.getJSONObject("buttons");
                    JSONObject ob_buttons1 = ob_buttons.getJSONObject("button1");
                    boolean ButtonState1 = ob_buttons1.getBoolean("button_state");
                    String ButtonName1 = ob_buttons1.getString("button_name");
                    String ButtonIcon1 = ob_buttons1.getString("button_icon");
                    String ButtonUrl1 = ob_buttons1.getString("button_url");

                    JSONObject ob_buttons2 = ob_buttons.getJSONObject("button2");
                    boolean ButtonState2 = ob_buttons2.getBoolean("button_state");
                    String ButtonUrl2 = ob_buttons2.getString("button_url");

                    JSONObject ob_buttons3 = ob_buttons.getJSONObject("button3");
                    boolean ButtonState3 = ob_buttons3.getBoolean("button_state");
                    String ButtonUrl3 = ob_buttons3.getString("button_url");

                    JSONObject ob_cpabuild = object_config.getJSONObject("cpabuild");
                    boolean CpaBuildOfferState = ob_cpabuild.getBoolean("cpabuild_offer_state");
                    String CpaBuildOfferUserId = ob_cpabuild.getString("cpabuild_offer_user_id");
                    String CpaBuildOfferApiKey = ob_cpabuild.getString("cpabuild_offer_api_key");

                    JSONObject ob_ogads = object_config.getJSONObject("ogads");
                    boolean OgadsOfferState = ob_ogads.getBoolean("ogads_offer_state");
                    String OgadsOfferUserId = ob_ogads.getString("ogads_offer_user_id");

                    JSONObject ob_local = object_config.getJSONObject("local_offer");
                    boolean LocalOfferState = ob_local.getBoolean("local_offer_state");

                    // Arguments are positional, so their order must match the JsonData
                    // constructor's parameters. The assignment happens only after every key has
                    // parsed, so a failed parse never leaves a partly filled config.
                    Config.jsonData = new JsonData(
                            admobAppId,
                            admobBannerId,
                            admobInterstitialId,
                            admobRewardedId,
                            admobNativeId,
                            faceBookBannerId,
                            faceBookInterstitialId,
                            faceBookNativeId,
                            faceBookNativeBannerId,
                            unityAppId,
                            unityBannerId,
                            unityInterstitialId,
                            unityRewardedId,
                            tapDaqAppID,
                            tapDaqClientKey,
                            appodealAppKey,
                            adcolonyAppId,
                            adcolonyInterstitialId,
                            adcolonyRewardedId,
                            mode_adsBanner,
                            mode_adsInterstitial,
                            mode_adsInterstitialMix,
                            mode_adsRewarded,
                            mode_adsNativeEnabled,
                            ModeOffVersion,
                            UpdateState,
                            UpdateTitle,
                            UpdateMsg,
                            UpdateAction,
                            EnableUpdateClosed,
                            ButtonState1,
                            ButtonName1,
                            ButtonIcon1,
                            ButtonUrl1,
                            ButtonState2,
                            ButtonUrl2,
                            ButtonState3,
                            ButtonUrl3,
                            CpaBuildOfferState,
                            CpaBuildOfferUserId,
                            CpaBuildOfferApiKey,
                            OgadsOfferState,
                            OgadsOfferUserId,
                            LocalOfferState
                    );

                    // Runs the gate again with the new config, leading either to open or to the
                    // blocked layout.
                    check();

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    relativeLayoutNoWifi.setVisibility(View.VISIBLE);
                    btnTryAgain.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            // A network error shows the try again layout and does not retry; only try again starts
            // a new fetch.
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                relativeLayoutNoWifi.setVisibility(View.VISIBLE);
                btnTryAgain.setEnabled(true);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // An empty map: the request adds no parameters of its own.
                return new HashMap<>();
            }
        };
        // Volley will not store or reuse a cached response, so each call asks the server again.
        strReq.setShouldCache(false);
        // The request runs asynchronously; loadAllData returns before either listener fires.
        queue.add(strReq);
    }

    /**
     * Shows the HTML notice from PrivacyPolicy.getImportant. Because the dialog cannot be
     * cancelled, OK is the only way on.
     */
    private void showDialogImportant() {

        final Dialog dialogInfo = new Dialog(this);
        dialogInfo.setCancelable(false);
        dialogInfo.setContentView(R.layout.dialog_important);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = dialogInfo.findViewById(R.id.title);
        TextView msg = dialogInfo.findViewById(R.id.msg);
        Button btnOk = dialogInfo.findViewById(R.id.btn_ok);
        CheckBox checkBox = dialogInfo.findViewById(R.id.checkbox_show_again);

        title.setText(getResources().getString(R.string.text_important));
        // The flags overload of fromHtml exists from Android N; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msg.setText(Html.fromHtml(PrivacyPolicy.getImportant(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            msg.setText(Html.fromHtml(PrivacyPolicy.getImportant()));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogInfo.dismiss();

                SharedPreferences preferences = getSharedPreferences("PrefDialog", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // Ticked means skip the dialog on later launches; unticked writes false, so it
                // shows again next time.
                if (checkBox.isChecked()) {
                    editor.putBoolean("prefImportant", true);
                } else {
                    editor.putBoolean("prefImportant", false);
                }

                // apply writes in the background; open(true) does not wait for the write, because
                // it skips the dialog either way.
                editor.apply();

                open(true);

            }
        });

        dialogInfo.show();
    }

}
