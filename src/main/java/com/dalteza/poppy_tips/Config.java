/*
 * Global mutable state shared by every screen: the parsed config and the two fetch addresses,
 * which tests reassign to a local server.
 */
package com.dalteza.poppy_tips;

import com.dalteza.poppy_tips.model.JsonData;

/**
 * App-wide settings. jsonData holds the remote config once SplashActivity has loaded it; the two
 * addresses are where the config and the tips list are fetched from.
 */
public class Config {

    /**
     * Null until loaded; Utils.setToolbar checks for null here, while Utils.showDialogUpdate
     * expects it to be set.
     */
    public static JsonData jsonData;

    public static String configUrl = "https://config.example/1101/App4/Data.json";

    public static String tipsUrl = "https://tips-data.example/1101/App4/Data.json";
}
