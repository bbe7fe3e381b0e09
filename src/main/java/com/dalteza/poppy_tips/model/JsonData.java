/*
 * Immutable holder of the parsed config. The constructor takes every config value in a fixed order
 * and keeps only a subset in final fields, which plain getters expose. Nothing here checks or
 * converts a value, so a null or empty string reaches readers such as Utils unchanged.
 */
package com.dalteza.poppy_tips.model;

/**
 * The remote config as SplashActivity parses it. The ad network ids are passed in but not kept:
 * only the values that the screens read have fields.
 */
public class JsonData {

    /**
     * The one ad mode that is kept, as the raw config string.
     */
    private final String modeAdsRewardedVideo;
    private final String modeOffVersion;
    /**
     * Whether an update notice is wanted; showDialogUpdate never reads it, so a caller must test
     * it before calling that method.
     */
    private final boolean updateState;
    private final String updateTitle;
    private final String updateMsg;
    private final String updateAction;
    /**
     * Read by showDialogUpdate to show or hide the close button; the dialog ignores back and
     * outside taps, so false leaves the notice with no way to close it.
     */
    private final boolean enableUpdateClosed;
    /**
     * Button 1 controls the toolbar's end icon in Utils.setToolbar; the icon is either a web
     * address or a drawable id, and the URL opens on tap unless it is empty.
     */
    private final boolean button1State;
    private final String button1Name;
    private final String button1Icon;
    private final String button1Url;
    /**
     * Buttons 2 and 3 keep only an on flag and a URL, with no name or icon.
     */
    private final boolean button2State;
    private final String button2Url;
    private final boolean button3State;
    private final String button3Url;
    /**
     * Flags for the offer screens; none of the offer user ids or keys are kept.
     */
    private final boolean cpaBuildOfferState;
    private final boolean offerOgAdsOfferState;
    private final boolean localOfferState;

    /**
     * Arguments are positional, and runs of adjacent String and boolean parameters mean a swapped
     * pair still compiles, so callers must follow this exact order. Besides the ad network ids,
     * the banner, interstitial and mix ad modes, the native flag, and the offer user ids and API
     * key are also dropped after the call.
     */
    public JsonData(String admobAppId,
                    String admobBannerId,
                    String admobInterstitialId,
                    String admobRewardedId,
                    String admobNativeId,
                    String faceBookBannerId,
                    String faceBookInterstitialId,
                    String faceBookNativeId,
                    String faceBookNativeBannerId,
                    String unityAppId,
                    String unityBannerId,
                    String unityInterstitialId,
                    String unityRewardedId,
                    String tapDaqAppId,
                    String tapDaqClientKey,
                    String appodealAppKey,
                    String adcolonyAppId,
                    String adcolonyInterstitialId,
                    String adcolonyRewardedId,
                    String modeAdsBanner,
                    String modeAdsInterstitial,
                    String modeAdsInterstitialMix,
                    String modeAdsRewardedVideo,
                    boolean modeAdsNativeEnabled,
                    String modeOffVersion,
                    boolean updateState,
                    String updateTitle,
                    String updateMsg,
                    String updateAction,
                    boolean enableUpdateClosed,
                    boolean button1State,
                    String button1Name,
                    String button1Icon,
                    String button1Url,
                    boolean button2State,
                    String button2Url,
                    boolean button3State,
                    String button3Url,
                    boolean cpaBuildOfferState,
                    String cpaBuildOfferUserId,
                    String cpaBuildOfferApiKey,
                    boolean offerOgAdsOfferState,
                    String offerOgAdsOfferUserId,
                    boolean localOfferState) {
        this.modeAdsRewardedVideo = modeAdsRewardedVideo;
        this.modeOffVersion = modeOffVersion;
        this.updateState = updateState;
        this.updateTitle = updateTitle;
        this.updateMsg = updateMsg;
        this.updateAction = updateAction;
        this.enableUpdateClosed = enableUpdateClosed;
        this.button1State = button1State;
        this.button1Name = button1Name;
        this.button1Icon = button1Icon;
        this.button1Url = button1Url;
        this.button2State = button2State;
        this.button2Url = button2Url;
        this.button3State = button3State;
        this.button3Url = button3Url;
        this.cpaBuildOfferState = cpaBuildOfferState;
        this.offerOgAdsOfferState = offerOgAdsOfferState;
        this.localOfferState = localOfferState;
    }

    public String getModeAdsRewardedVideo() {
        return modeAdsRewardedVideo;
    }

    public String getModeOffVersion() {
        return modeOffVersion;
    }

    public boolean isUpdateState() {
        return updateState;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getUpdateAction() {
        return updateAction;
    }

    public boolean isEnableUpdateClosed() {
        return enableUpdateClosed;
    }

    public boolean isButton1State() {
        return button1State;
    }

    public String getButton1Name() {
        return button1Name;
    }

    public String getButton1Icon() {
        return button1Icon;
    }

    public String getButton1Url() {
        return button1Url;
    }

    public boolean isButton2State() {
        return button2State;
    }

    public String getButton2Url() {
        return button2Url;
    }

    public boolean isButton3State() {
        return button3State;
    }

    public String getButton3Url() {
        return button3Url;
    }

    public boolean isCpaBuildOfferState() {
        return cpaBuildOfferState;
    }

    public boolean isOfferOgAdsOfferState() {
        return offerOgAdsOfferState;
    }

    public boolean isLocalOfferState() {
        return localOfferState;
    }
}
