/*
 * Ad helpers shared by the activities. A countdown flips static flags in Constant to allow
 * full-screen ads, an interstitial factory loads only when those flags allow, and a Google banner
 * fallback fills an ad container.
 */
package com.ixlefen.in.activities;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixlefen.in.R;

public class EarnCode {

    public void FullScreenAdsTimer() {

        if (Constant.IS_FULL_ADS_RUNNABLE.equals("offWork")) {
            // Ticks every 2000 ms, so the logged number counts the two-second ticks left: with
            // 10000 ms remaining it logs 5.
            new CountDownTimer(Constant.ADS_TIMER, 2000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("ADS FLAG", "run Ads Within:" + millisUntilFinished / 2000);
                }

                public void onFinish() {
                    // This class never sets the flag back to "offWork", so once it is "onWork"
                    // later calls to this method do nothing.
                    Constant.IS_FULL_ADS_RUNNABLE = "onWork";
                    Constant.CHANGE_SCREEN_TIME_OUT = 500;
                    Log.d("DONE ADS Start", "Process : done!"+Constant.IS_FULL_ADS_RUNNABLE);
                }
            }.start();
        }
    }

    public InterstitialAd loadGoogleInterstitialAds(Context context) {
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
        if (Constant.ADDDATA.equals("Yes")) {
            if(Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
        // Returned whether or not a load was requested, so the caller may get an ad that is not
        // loaded.
        return mInterstitialAd;
    }

    public void loadGoogleBannerAds(Context context, View view) {
        if (Constant.ADDDATA.equals("Yes")) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constant.BANNER_ADS);
            final AdRequest adRequest = new AdRequest.Builder().build();
            // Callers pass the linear_add container itself, and View.findViewById returns the view
            // itself when its own id matches, so the banner joins that container.
            final LinearLayout adsLayout = view.findViewById(R.id.linear_add);
            adsLayout.addView(adView);
            // The container stays hidden until a load succeeds. On failure it stays gone, which
            // also hides the earlier banner inside it.
            adsLayout.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
            adView.loadAd(adRequest);
        } else {
            Log.d("GBannerADS", "Google Banner Ads is Off ");
        }
    }

}
