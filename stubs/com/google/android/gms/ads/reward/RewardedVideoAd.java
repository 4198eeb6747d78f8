// Stand-in for Google Mobile Ads' RewardedVideoAd (old API). A load succeeds; show() of a loaded
// video plays it through at once: opened, started, completed, rewarded, closed. A video is shown
// once and must be loaded again. Every callback is posted to the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        RewardedVideoAdListener l = listener;
        main.post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem() {
            });
            l.onRewardedVideoAdClosed();
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
