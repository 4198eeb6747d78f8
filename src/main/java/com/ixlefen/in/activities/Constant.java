package com.ixlefen.in.activities;

/**
 * App-wide settings and the ad flags that EarnCode and the screens share.
 */
public class Constant {

    /**
     * The app's server. The system property "ixlefen.server" points it elsewhere, such as the
     * server stand-in on this machine.
     */
    public static final String BasicUrl = System.getProperty("ixlefen.server",
            "https://app-host.example/IxleFenPrivateVideoChat/");

    /** Ads are shown only while this reads "Yes". */
    public static String ADDDATA = "Yes";

    /** "onWork" lets an interstitial load; "offWork" while the cooldown after one runs. */
    public static String IS_FULL_ADS_RUNNABLE = "onWork";

    /** Cooldown between two interstitials, in ms. */
    public static long ADS_TIMER = 60000;

    public static int CHANGE_SCREEN_TIME_OUT = 500;

    public static final String FB_BANNER_ADS = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL_ADS = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String FB_NATIVE_BANNER_ADS = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    public static final String FB_NATIVE_ADS = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String G_INTERSTITIAL_ADS = "YOUR_GOOGLE_INTERSTITIAL_AD_UNIT_ID";
    public static final String BANNER_ADS = "YOUR_GOOGLE_BANNER_AD_UNIT_ID";
    public static final String REWARD_ADS = "YOUR_GOOGLE_REWARDED_AD_UNIT_ID";
}
