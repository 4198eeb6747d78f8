// Stand-in for Facebook Audience Network's InterstitialAd. No Facebook ad can be had on this device,
// so every load answers "no fill" through onError, posted to the main looper; the screens then
// fall back to the Google interstitial.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean show() {
        return false;
    }
}
