// Stand-in for Google Mobile Ads' InterstitialAd (old API). A load succeeds (onAdLoaded); show()
// opens the ad and closes it again (onAdOpened, onAdClosed), so the screen change behind it goes on.
// Every callback is posted to the main looper and reaches the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void show() {
        main.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
