/*
 * Shows the user's diamond balance and lets them add diamonds by buying one of eight in-app packs
 * or by watching a rewarded video. Billing runs through IabHelper: setup queries the inventory to
 * fill in prices and consume packs the user already owns, and a finished purchase is consumed too.
 * Each successful consume maps its SKU to an amount and posts it to the server through
 * LongOperationUpdateCoins. A fully watched video posts a fixed 5 the same way. The server's
 * returned total is cached in SharedPreferences and shown in txt1, while a banner ad falls back to
 * EarnCode's banner when it fails to load.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixlefen.in.R;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.util.IabBroadcastReceiver;
import com.ixlefen.in.util.IabHelper;
import com.ixlefen.in.util.IabResult;
import com.ixlefen.in.util.Inventory;
import com.ixlefen.in.util.Purchase;
import com.ixlefen.in.util.SkuDetails;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the IabBroadcastListener, so receivedBroadcast runs when the store reports changed
 * purchases. It also acts as the RewardedVideoAdListener for mRewardedVideoAd.
 */
public class DiamondsActivity extends Activity implements IabBroadcastReceiver.IabBroadcastListener,RewardedVideoAdListener {
    //In App Purchase
    static final String SKU_100_Coins = "coins_100_purchase";
    /**
     * The SKU strings are matched in the purchase, inventory and consume listeners. The number of
     * diamonds credited comes from which constant matches in mConsumeFinishedListener, not from
     * the text of the string.
     */
    static final String SKU_200_Coins = "coins_200_purchase";
    static final String SKU_300_Coins = "coins_30_purchase";
    static final String SKU_400_Coins = "coins_400_purchase";
    static final String SKU_500_Coins = "coins_50_purchase";
    static final String SKU_1000_Coins = "coins_1000_purchase";
    static final String SKU_3000_Coins = "coins_3000_purchase";
    static final String SKU_5000_Coins = "coins_5000_purchase";
    /**
     * Spinner shown while a credit request is in flight; it is created just before each
     * LongOperationUpdateCoins run and dismissed in its onPostExecute.
     */
    KProgressHUD hud;
    /**
     * Stays null unless billing setup succeeds, which is why onDestroy checks it before
     * unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Set to null in onDestroy; every billing callback and onActivityResult returns early on null,
     * so callbacks arriving after destruction do nothing.
     */
    IabHelper mHelper;
    /**
     * Request code handed to launchPurchaseFlow; onActivityResult passes results to mHelper, which
     * recognises its own request.
     */
    static final int RC_REQUEST = 10001;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * main1 plays the rewarded video, and main2 to main9 launch the eight SKUs in the order they
     * are declared above.
     */
    RelativeLayout main1,main2,main3,main4,main5,main6,main7,main8,main9;
    /**
     * txt1 shows the balance; start2 to start9 receive the store price of the pack on the row with
     * the same number.
     */
    TextViewCustom txt1,start2,start3,start4,start5,start6,start7,start8,start9;
    ImageView btn_drawwer;
    /**
     * Shared "user_name" preferences, read for "UserId" and "userdiamonds"; edit writes back the
     * total returned by the server.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Used only to load a fallback banner when the Audience Network banner reports an error.
     */
    EarnCode er;
    private AdView adView;
    /**
     * Convenience launcher so callers only need a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DiamondsActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diamonds_activity);
        // Created before the banner listener is attached, because onError may call into it.
        er=new EarnCode();
        AudienceNetworkAds.initialize(DiamondsActivity.this);
        // A 50dp-high banner placed in the linear_add container; the same container receives the
        // fallback banner.
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.linear_add);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On any load error, the container is handed to EarnCode to load a Google banner
                // instead.
                er.loadGoogleBannerAds(DiamondsActivity.this,findViewById(R.id.linear_add));
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The banner loads only when Constant.ADDDATA is exactly "Yes". Without a load attempt,
        // onError never fires, so the fallback banner is not loaded either.
        if (Constant.ADDDATA.equals("Yes")) {
            adView.loadAd();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The listener is set before the first loadAd so load and completion callbacks reach this
        // activity. Loading up front gives main1 an ad ready to show.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        pref = getApplicationContext().getSharedPreferences("user_name", 0); // 0 - for private mode
        edit = pref.edit();
        // Cached balance from the last server reply; with no cache the default empty string
        // produces "You have  Diamonds".
        String diamonds=pref.getString("userdiamonds","");
        txt1=(TextViewCustom)findViewById(R.id.txt1);
        txt1.setText("You have "+diamonds+" Diamonds");
        btn_drawwer=(ImageView)findViewById(R.id.btn_drawwer);
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        main1=(RelativeLayout)findViewById(R.id.main1);
        main2=(RelativeLayout)findViewById(R.id.main2);
        main3=(RelativeLayout)findViewById(R.id.main3);
        main4=(RelativeLayout)findViewById(R.id.main4);
        main5=(RelativeLayout)findViewById(R.id.main5);
        main6=(RelativeLayout)findViewById(R.id.main6);
        main7=(RelativeLayout)findViewById(R.id.main7);
        main8=(RelativeLayout)findViewById(R.id.main8);
        main9=(RelativeLayout)findViewById(R.id.main9);

        start2=(TextViewCustom)findViewById(R.id.start2);
        start3=(TextViewCustom)findViewById(R.id.start3);
        start4=(TextViewCustom)findViewById(R.id.start4);
        start5=(TextViewCustom)findViewById(R.id.start5);
        start6=(TextViewCustom)findViewById(R.id.start6);
        start7=(TextViewCustom)findViewById(R.id.start7);
        start8=(TextViewCustom)findViewById(R.id.start8);
        start9=(TextViewCustom)findViewById(R.id.start9);

        // The helper is built with the app's key string. It must exist before any purchase button
        // is tapped, since the click handlers call it directly.
        mHelper = new IabHelper(this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);
        // Setup is asynchronous; inventory queries and purchases only work after this listener
        // reports success.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On failure, only a toast is shown: the receiver is never registered and the
                // price labels keep their layout text.
                if (!result.isSuccess()) {
                    Toast.makeText(DiamondsActivity.this, "Problem setting up in-app billing:", Toast.LENGTH_LONG).show();
                    return;
                }
                // The activity may have been destroyed while setup was running, in which case
                // nothing more is started.
                if (mHelper == null) return;
                // Listening for PURCHASES_UPDATED lets purchases made outside this screen trigger
                // receivedBroadcast, which re-queries the inventory.
                mBroadcastReceiver = new IabBroadcastReceiver(DiamondsActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
                try {
                    // The query fills the price labels and consumes an owned pack. If another
                    // async operation is running, the exception is swallowed and this pass is
                    // skipped.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        main1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              //diamonds are credited in onRewardedVideoCompleted
                Toast.makeText(DiamondsActivity.this,"Watch Complete Video To Earn Diamonds",Toast.LENGTH_LONG).show();
                // Diamonds are not granted here or in onRewarded; only onRewardedVideoCompleted
                // posts the credit.
                mRewardedVideoAd.show();
            }
        });
        main2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Results come back through onActivityResult into mHelper and then to
                    // mPurchaseFinishedListener. The developer payload passed is an empty string.
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_100_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });
        main3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same flow as main2 with the next SKU; only the SKU constant differs between
                    // main2 and main9.
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_200_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });
        main4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_300_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        main5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_400_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        main6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_500_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        main7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_1000_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        main8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_3000_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
        // The last row buys SKU_5000_Coins, which mConsumeFinishedListener credits as 5000.
        main9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchPurchaseFlow(DiamondsActivity.this, SKU_5000_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });
    }
    /**
     * A successful purchase is consumed rather than credited directly, so the credit happens only
     * in mConsumeFinishedListener and the pack can be bought again. Failed or cancelled flows
     * return without any message.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            // verifyDeveloperPayload returns true for every purchase, so this check never stops
            // the flow.
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }
            // All eight branches do the same consume call. A SKU that matches none of them is left
            // unconsumed.
            if (purchase.getSku().equals(SKU_100_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // If another async operation is running, the purchase stays owned; the next
                    // inventory query, after setup or a purchases broadcast, will consume it.
                    return;
                }
            }else if (purchase.getSku().equals(SKU_200_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }else if (purchase.getSku().equals(SKU_300_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }else if (purchase.getSku().equals(SKU_400_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }else if (purchase.getSku().equals(SKU_500_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }else if (purchase.getSku().equals(SKU_1000_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }else if (purchase.getSku().equals(SKU_3000_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }else if (purchase.getSku().equals(SKU_5000_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }
        }
    };
    /**
     * Runs after setup and after each purchases broadcast. It first refreshes the price labels,
     * then consumes owned packs.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            // Each label changes only when the store returned details for that SKU. For example,
            // if only SKU_100_Coins comes back, only start2 is updated.
            if(inventory.getSkuDetails(SKU_100_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_100_Coins);
                start2.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_200_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_200_Coins);
                start3.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_300_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_300_Coins);
                start4.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_400_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_400_Coins);
                start5.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_500_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_500_Coins);
                start6.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_1000_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_1000_Coins);
                start7.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_3000_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_3000_Coins);
                start8.setText(skuDetails.getPrice().toString());
            }
            if(inventory.getSkuDetails(SKU_5000_Coins)!=null){
                SkuDetails skuDetails= inventory.getSkuDetails(SKU_5000_Coins);
                start9.setText(skuDetails.getPrice().toString());
            }
            // At most one owned pack is consumed per query, because each match returns. If the
            // user owns both the 100 and 200 packs, only the 100 pack is consumed now, and the 200
            // pack waits for the next query.
            Purchase purchase_one = inventory.getPurchase(SKU_100_Coins);
            if (purchase_one != null && verifyDeveloperPayload(purchase_one)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_100_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_two = inventory.getPurchase(SKU_200_Coins);
            if (purchase_two != null && verifyDeveloperPayload(purchase_two)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_200_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_three = inventory.getPurchase(SKU_300_Coins);
            if (purchase_three != null && verifyDeveloperPayload(purchase_three)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_300_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_four = inventory.getPurchase(SKU_400_Coins);
            if (purchase_four != null && verifyDeveloperPayload(purchase_four)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_400_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_five = inventory.getPurchase(SKU_500_Coins);
            if (purchase_five != null && verifyDeveloperPayload(purchase_five)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_500_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_six = inventory.getPurchase(SKU_1000_Coins);
            if (purchase_six != null && verifyDeveloperPayload(purchase_six)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_1000_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_seven = inventory.getPurchase(SKU_3000_Coins);
            if (purchase_seven != null && verifyDeveloperPayload(purchase_seven)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_3000_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
            Purchase purchase_eight = inventory.getPurchase(SKU_5000_Coins);
            if (purchase_eight != null && verifyDeveloperPayload(purchase_eight)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_5000_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }
        }
    };
    /**
     * Crediting happens only here, after the store confirms the consume. This matters because
     * consuming is what clears the pack from the inventory, so a later query will not consume it
     * again.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;
            if (result.isSuccess()) {
                // Stays 0 when the SKU matches none of the eight constants, and the request below
                // is still sent with "0".
                int coins=0;
                if (purchase.getSku().equals(SKU_100_Coins)) {
                    coins=100;
                }else  if (purchase.getSku().equals(SKU_200_Coins)) {
                    coins=200;
                }else  if (purchase.getSku().equals(SKU_300_Coins)) {
                    coins=300;
                }else  if (purchase.getSku().equals(SKU_400_Coins)) {
                    coins=400;
                }else  if (purchase.getSku().equals(SKU_500_Coins)) {
                    coins=500;
                }else  if (purchase.getSku().equals(SKU_1000_Coins)) {
                    coins=1000;
                }else  if (purchase.getSku().equals(SKU_3000_Coins)) {
                    coins=3000;
                }else  if (purchase.getSku().equals(SKU_5000_Coins)) {
                    coins=5000;
                }
                // The spinner cannot be cancelled, so the screen stays blocked until onPostExecute
                // dismisses it, whether the request succeeds or fails.
                hud = KProgressHUD.create(DiamondsActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();
                // The server identifies the user by this stored id; it is an empty string if no id
                // was saved.
                String userId=pref.getString("UserId","");
                // The arguments must stay in this order, because doInBackground reads them by
                // index as user_id, diamond, msg and dtttimedate.
                new LongOperationUpdateCoins().execute(userId,String.valueOf(coins),"Purchase Diamonds Using InApp",getDateTime());
            }
        }
    };
    @Override
    public void onBackPressed() {
            finish();
    }
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
    /**
     * Reads the payload but ignores it and accepts every purchase, so owned packs are always
     * consumed and credited.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The rewarded ad instance is told about each resume and pause so it follows the activity
        // lifecycle.
        mRewardedVideoAd.resume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        mRewardedVideoAd.pause(this);
    }
    @Override
    public void onDestroy() {
        // Teardown order matters: the receiver is unregistered only if setup registered it, and
        // mHelper is nulled so pending billing callbacks return early. Finally, the ad objects are
        // destroyed.
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) mHelper.disposeWhenFinished();
        mHelper = null;
        mRewardedVideoAd.destroy(this);
        if (adView != null) {
            adView.destroy();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results not claimed by mHelper, such as those with another request code, are passed to
        // the default handling.
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Posts one credit to the server on a background thread and applies the returned total on the
     * UI thread. It takes four strings: user id, amount, message and timestamp.
     */
    private class LongOperationUpdateCoins extends AsyncTask<String, Void, String> {
        /**
         * Stays null if the request throws, so onPostExecute then receives null.
         */
        private String responseStr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                // The same endpoint is used for both purchase credits and video credits; only the
                // amount and message differ.
                String url = Constant.BasicUrl + "setDiamond.php";
                URL urlToRequest = new URL(url);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                List<NameValuePair> urlParameters = new ArrayList<>();
                urlParameters.add(new BasicNameValuePair("user_id", strings[0]));
                urlParameters.add(new BasicNameValuePair("diamond", strings[1]));
                urlParameters.add(new BasicNameValuePair("msg", strings[2]));
                urlParameters.add(new BasicNameValuePair("dtttimedate", strings[3]));

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                // The body is built by getQuery, which joins the pairs without escaping. For a
                // video credit, the message part is sent as msg=Earn Diamonds From Watching Video
                // AD.
                wr.writeBytes(getQuery(urlParameters));
                wr.flush();
                wr.close();
                int statusLine = urlConnection.getResponseCode();
                BufferedInputStream in;
                // For status 400 or above, the error stream is read instead, so the server's error
                // body still reaches onPostExecute rather than an exception being thrown here.
                if (statusLine >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                } else {
                    in = new BufferedInputStream(urlConnection.getInputStream());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    // Lines are joined with '\r'. JSON parsing treats it as whitespace between
                    // tokens, so a multi-line reply still parses.
                    sb.append('\r');
                }
                reader.close();
                responseStr = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects a JSON object whose "coins" field is the new total. Any failure (a null
                // result, a non-JSON body or a missing field) skips the cache update and the
                // toast, leaving the shown balance unchanged.
                JSONObject jsonObject = new JSONObject(result);
                String coins=jsonObject.getString("coins");
                edit.putString("userdiamonds",coins);
                edit.commit();
                txt1.setText("You have "+coins+" Diamonds");
                Toast.makeText(DiamondsActivity.this, "Diamonds Added To Your Wallet", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // The catch and the finally both dismiss the spinner; the isShowing check makes
                // the second call do nothing.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }finally {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    /**
     * Builds the name=value&name=value body in list order, appending values as they are.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            // The first flag puts an "&" between pairs but never before the first or after the
            // last. For example, two pairs give "a=1&b=2".
            if (first)
                first = false;
            else
                result.append("&");
            result.append(pair.getName());
            result.append("=");
            result.append(pair.getValue());
        }
        return result.toString();
    }
    /**
     * Loads the next ad for the Constant.REWARD_ADS unit. It is called on create, after every
     * close and after every load failure.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(Constant.REWARD_ADS,
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Reloading after each close gives the next tap on main1 a fresh ad, since a shown ad is not
     * reused.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Retries immediately on every failure, with no delay or retry limit.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        hud = KProgressHUD.create(DiamondsActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setBackgroundColor(Color.parseColor("#80000000"))
                .show();
        String userId=pref.getString("UserId","");
        new LongOperationUpdateCoins().execute(userId,"5","Earn Diamonds From Watching Video AD",getDateTime());
    }
    /**
     * Formats the current time as day/month/four-digit year with a 24-hour clock, for example
     * dd/MM/yyyy HH:mm:ss, in the device's default time zone. It is sent as the dtttimedate field.
     */
    public String getDateTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return simpleDateFormat.format(calendar.getTime());
    }
}
