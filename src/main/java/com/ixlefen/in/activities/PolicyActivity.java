/*
 * Shows the privacy policy page in a WebView beneath a banner ad. The banner is an Audience
 * Network ad that falls back to a Google banner on error, as on the other screens.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.ixlefen.in.R;

public class PolicyActivity extends Activity {
    
    WebView webView;
    ImageView btn_drawwer;
    private AdView adView;
    /**
     * Used only by the banner listener's error path.
     */
    EarnCode er;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy);
        er = new EarnCode();
        AudienceNetworkAds.initialize(this);
        // Attached to linear_add even when ads are off; only loadAd depends on ADDDATA being
        // exactly "Yes".
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.linear_add);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to a Google banner
                er.loadGoogleBannerAds(PolicyActivity.this, findViewById(R.id.linear_add));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        if (Constant.ADDDATA.equals("Yes")) {
            adView.loadAd();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btn_drawwer = findViewById(R.id.btn_drawwer);
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without opening MainActivity, so the user returns to whichever screen
                // started this one.
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        // JavaScript is turned on so that scripts in the loaded page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page is loaded again each time this activity is created.
        webView.loadUrl("http://policy-host.example/IxleFenPrivateVideoChat/PrivacyPolicyIos.html");
    }

    @Override
    public void onBackPressed() {
        // finish() is called before super.onBackPressed(), whose default behavior also finishes,
        // so either way this screen closes.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Only the Audience Network banner is held in a field, so it is the only one destroyed
        // here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
