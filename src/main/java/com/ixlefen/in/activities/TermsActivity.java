/*
 * Shows the terms page in a JavaScript-enabled WebView under a banner ad, and returns to the
 * screen that opened it when closed.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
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

public class TermsActivity extends Activity
{
   WebView webView;
   ImageView btn_drawwer;
   EarnCode er;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);

        er = new EarnCode();

        AudienceNetworkAds.initialize(this);
        // banner ad
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.linear_add);
        adContainer.addView(adView);

        // If the banner fails to load, the same linear_add container is passed to
        // er.loadGoogleBannerAds as a fallback.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                er.loadGoogleBannerAds(TermsActivity.this, findViewById(R.id.linear_add));
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The banner is requested only when Constant.ADDDATA is exactly "Yes"; otherwise the
        // container holds an empty ad view.
        if (Constant.ADDDATA.equals("Yes")) {
            adView.loadAd();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btn_drawwer=findViewById(R.id.btn_drawwer);
        // Unlike TalkHistory, this button only finishes the activity and starts no other screen.
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView=findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on before loadUrl so that the terms page can run its scripts.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://app-host.example/IxleFenPrivateVideoChat/termscondition.html");

    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner view along with the activity; the null check covers a destroy that
        // happens before onCreate assigned it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
