/*
 * Stand-in for the IronSource ad SDK, which is an ad service and is not rebuilt here. It serves no
 * ads: it keeps one interstitial at a time and calls the listeners as the screens expect, so that
 * the app's ad flows run.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    public enum AD_UNIT {INTERSTITIAL, BANNER}

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }

    /**
     * Empty here, whereas the real SDK initializes the listed ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        // Reports a load at once and never a failure, whereas the real SDK loads over the network
        // and may call onBannerAdLoadFailed.
        if (banner.listener != null) banner.listener.onBannerAdLoaded();
    }

    /** A destroyed banner leaves the screen. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        // Ready at once, unlike the real SDK's asynchronous load.
        interstitialReady = true;
        if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Uses up the ready interstitial: opened, shown and closed, in that order. */
    public static void showInterstitial(String placement) {
        if (interstitialListener == null) return;
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError());
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }
}
