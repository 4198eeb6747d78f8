package com.ixlefen.in.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixlefen.in.R;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.utils.Consts;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.puder.highlight.HighlightManager;

public class MainActivity extends AppCompatActivity {

    private final String TAG = SignUpActivity.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String userdiamonds, UserId,SelectedGender;
    RelativeLayout diamonds;
    private static final int MENU_OPTION_ADD = 1;
    private static final int PERMISSION_REQUEST_CODE = 0;
    private com.facebook.ads.InterstitialAd interstitialAd;
    EarnCode er;
    RelativeLayout highlight5;
    TextViewCustom counter,gendertxt;
    TextViewCustom txt1;
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
    RelativeLayout main6,main7,main5,main9,main8,main1,main2,main3,main4;
    InterstitialAd fullScreenAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        er =new EarnCode();
        if(lacksPermissions(Consts.PERMISSIONS)){
            startPermissionsActivity(false);
        }

        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit =pref.edit();
        userdiamonds =pref.getString("userdiamonds","");
        UserId=pref.getString("UserId","");

        txt1 = findViewById(R.id.txt1);
        txt1.setText("You have "+userdiamonds+" Diamonds");

        diamonds = findViewById(R.id.diamonds);
        main6 = findViewById(R.id.main6);
        main5 = findViewById(R.id.main5);
        main7 = findViewById(R.id.main7);
        main8 = findViewById(R.id.main8);
        main1 = findViewById(R.id.main1);
        main3 = findViewById(R.id.main3);
        main2 = findViewById(R.id.main2);
        main4 = findViewById(R.id.main4);
        main9 = findViewById(R.id.main9);

        diamonds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiamondsActivity.start(MainActivity.this);
            }
        });
        main6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiamondsActivity.start(MainActivity.this);
            }
        });


        main9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startActivity(new Intent(MainActivity.this,InviteActivity.class));
            }
        });
        main5.setOnClickListener(v -> {

            KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();


            interstitialAd = new com.facebook.ads.InterstitialAd(this, Constant.FB_INTERSTITIAL_ADS);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    hud.dismiss();
                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                    er.FullScreenAdsTimer();
                    ProfileActivity.start(MainActivity.this);
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    fullScreenAds = new InterstitialAd(MainActivity.this);
                    fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                    fullScreenAds.loadAd(new AdRequest.Builder().build());

                    fullScreenAds.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            hud.dismiss();
                            Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                            er.FullScreenAdsTimer();
                            ProfileActivity.start(MainActivity.this);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            hud.dismiss();
                            ProfileActivity.start(MainActivity.this);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLoaded() {
                            fullScreenAds.show();
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            if (Constant.ADDDATA.equals("Yes")) {
                if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                    interstitialAd.loadAd();
                } else {
                    hud.dismiss();
                    ProfileActivity.start(MainActivity.this);
                    finish();
                }
            }else {
                hud.dismiss();
                ProfileActivity.start(MainActivity.this);
                finish();
            }

        });



        main7.setOnClickListener(v -> {

            KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();


            interstitialAd = new com.facebook.ads.InterstitialAd(this, Constant.FB_INTERSTITIAL_ADS);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    hud.dismiss();
                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                    er.FullScreenAdsTimer();
                    DiamondHistory.start(MainActivity.this);
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    fullScreenAds = new InterstitialAd(MainActivity.this);
                    fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                    fullScreenAds.loadAd(new AdRequest.Builder().build());

                    fullScreenAds.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            hud.dismiss();
                            Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                            er.FullScreenAdsTimer();
                            DiamondHistory.start(MainActivity.this);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            hud.dismiss();
                            DiamondHistory.start(MainActivity.this);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLoaded() {
                            fullScreenAds.show();
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            if (Constant.ADDDATA.equals("Yes")) {
                if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                    interstitialAd.loadAd();
                } else {
                    hud.dismiss();
                    DiamondHistory.start(MainActivity.this);
                    finish();
                }
            }else {
                hud.dismiss();
                DiamondHistory.start(MainActivity.this);
                finish();
            }

        });

        main8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();


                interstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this, Constant.FB_INTERSTITIAL_ADS);
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        hud.dismiss();
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        er.FullScreenAdsTimer();
                        ReferralHistory.start(MainActivity.this);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        fullScreenAds = new InterstitialAd(MainActivity.this);
                        fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                        fullScreenAds.loadAd(new AdRequest.Builder().build());

                        fullScreenAds.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                hud.dismiss();
                                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                er.FullScreenAdsTimer();
                                ReferralHistory.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                hud.dismiss();
                                ReferralHistory.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                fullScreenAds.show();
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);

                if (Constant.ADDDATA.equals("Yes")) {
                    if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        ReferralHistory.start(MainActivity.this);
                        finish();
                    }
                }else {
                    hud.dismiss();
                    ReferralHistory.start(MainActivity.this);
                    finish();
                }
            }
        });

        main1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();


                interstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this, Constant.FB_INTERSTITIAL_ADS);
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        hud.dismiss();
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        er.FullScreenAdsTimer();
                        OpponentActivity.start(MainActivity.this);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        fullScreenAds = new InterstitialAd(MainActivity.this);
                        fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                        fullScreenAds.loadAd(new AdRequest.Builder().build());

                        fullScreenAds.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                hud.dismiss();
                                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                er.FullScreenAdsTimer();
                                OpponentActivity.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                hud.dismiss();
                                OpponentActivity.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                fullScreenAds.show();
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);

                if (Constant.ADDDATA.equals("Yes")) {
                    if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        OpponentActivity.start(MainActivity.this);
                        finish();
                    }
                }else {
                    hud.dismiss();
                    OpponentActivity.start(MainActivity.this);
                    finish();
                }

            }
        });
        main3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();


                interstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this, Constant.FB_INTERSTITIAL_ADS);
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        hud.dismiss();
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        er.FullScreenAdsTimer();
                        TalkHistory.start(MainActivity.this);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        fullScreenAds = new InterstitialAd(MainActivity.this);
                        fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                        fullScreenAds.loadAd(new AdRequest.Builder().build());

                        fullScreenAds.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                hud.dismiss();
                                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                er.FullScreenAdsTimer();
                                TalkHistory.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                hud.dismiss();
                                TalkHistory.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                fullScreenAds.show();
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);

                if (Constant.ADDDATA.equals("Yes")) {
                    if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        TalkHistory.start(MainActivity.this);
                        finish();
                    }
                }else {
                    hud.dismiss();
                    TalkHistory.start(MainActivity.this);
                    finish();
                }
            }
        });
        main2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();


                interstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this, Constant.FB_INTERSTITIAL_ADS);
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        hud.dismiss();
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        er.FullScreenAdsTimer();
                        UsersActivity.start(MainActivity.this);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        fullScreenAds = new InterstitialAd(MainActivity.this);
                        fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                        fullScreenAds.loadAd(new AdRequest.Builder().build());

                        fullScreenAds.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                hud.dismiss();
                                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                er.FullScreenAdsTimer();
                                UsersActivity.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                hud.dismiss();
                                UsersActivity.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                fullScreenAds.show();
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);

                if (Constant.ADDDATA.equals("Yes")) {
                    if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        UsersActivity.start(MainActivity.this);
                        finish();
                    }
                }else {
                    hud.dismiss();
                    UsersActivity.start(MainActivity.this);
                    finish();
                }
            }
        });
        main4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KProgressHUD hud = KProgressHUD.create(MainActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setBackgroundColor(Color.parseColor("#80000000"))
                        .show();


                interstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this, Constant.FB_INTERSTITIAL_ADS);
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        hud.dismiss();
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        er.FullScreenAdsTimer();
                        FriendsActivity.start(MainActivity.this);
                        finish();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        fullScreenAds = new InterstitialAd(MainActivity.this);
                        fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                        fullScreenAds.loadAd(new AdRequest.Builder().build());

                        fullScreenAds.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                hud.dismiss();
                                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                er.FullScreenAdsTimer();
                                FriendsActivity.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                hud.dismiss();
                                FriendsActivity.start(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                fullScreenAds.show();
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                interstitialAd.setAdListener(interstitialAdListener);

                if (Constant.ADDDATA.equals("Yes")) {
                    if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        FriendsActivity.start(MainActivity.this);
                        finish();
                    }
                }else {
                    hud.dismiss();
                    FriendsActivity.start(MainActivity.this);
                    finish();
                }
            }
        });

        SelectedGender =pref.getString("userselectedgender","");
        highlight5 = findViewById(R.id.highlight5);



        highlight5.setOnClickListener(v -> {
            showDialog(MainActivity.this,SelectedGender);
        });

        gendertxt = findViewById(R.id.gendertxt);
        if(Integer.parseInt(userdiamonds) >= 20){
            if(SelectedGender.equals("Both")){
                gendertxt.setText("Boys & Girls");
            }else if(SelectedGender.equals("Male")){
                gendertxt.setText("Boys");
            }else{
                gendertxt.setText("Girls");
            }
        }else{
            gendertxt.setText("Boys & Girls");
            if(!SelectedGender.equals("Both")) {
                new LongOperationUpdateGender().execute(UserId, "Both");
            }
        }

        if(isFirstTime()) {
            highlightManager = new HighlightManager(this);
            highlightManager.reshowAllHighlights();
            highlightManager.addView(R.id.highlight5)
                    .setTitle(R.string.titlegender)
                    .setDescriptionId(R.string.descriptiongender);
        }


        counter = findViewById(R.id.counter);
        new LongOperation().execute(pref.getString("UserId",""));
    }
    private class LongOperation extends AsyncTask<String, Void, String> {
        private String responseStr = null;
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... uri) {
            HttpURLConnection conn = null;
            DataOutputStream dos = null;
            try {
                String queryUrl = Constant.BasicUrl + "getFriends.php";
                conn = (HttpURLConnection) new URL(queryUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("user_id", uri[0]));
                dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(getQuery(postParams));
                dos.flush();
                dos.close();
                InputStream inputStream;
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = new BufferedInputStream(conn.getErrorStream());
                } else {
                    inputStream = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line).append('\r');
                }
                bufferedReader.close();
                responseStr = stringBuffer.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseStr;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jobject = new JSONObject(result);
                JSONArray jsonarray = jobject.getJSONArray("Data");
                int newmsg = 0;
                for(int i =0 ; i< jsonarray.length();i++){
                    jobject = jsonarray.getJSONObject(i);
                    String friend_id = jobject.getString("friend_id");
                    String username = jobject.getString("username");
                    String profile = jobject.getString("profile");
                    String age = jobject.getString("age");
                    String gender = jobject.getString("gender");
                    String last_msg = jobject.getString("last_msg");
                    String unread_msg =jobject.getString("unread_msg");
                    String block_status =jobject.getString("block_status");
                     if(block_status.equals("No") && !unread_msg.equals("0")){
                        newmsg =newmsg + 1;
                    }
                }

                if(newmsg!=0){
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(String.valueOf(newmsg));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private class LongOperationUpdateGender extends AsyncTask<String, Void, String> {
        private String responseStr = null;
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... uri) {
            HttpURLConnection conn = null;
            DataOutputStream dos = null;
            try {
                String queryUrl = Constant.BasicUrl + "update_gender.php";
                conn = (HttpURLConnection) new URL(queryUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("user_id", uri[0]));
                postParams.add(new BasicNameValuePair("gender", uri[1]));
                dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(getQuery(postParams));
                dos.flush();
                dos.close();
                InputStream inputStream;
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = new BufferedInputStream(conn.getErrorStream());
                } else {
                    inputStream = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line).append('\r');
                }
                bufferedReader.close();
                responseStr = stringBuffer.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseStr;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jobject = new JSONObject(result);
                String gender = jobject.getString("selected_gender");
                edit.putString("userselectedgender",gender);
                edit.commit();
                SelectedGender =pref.getString("userselectedgender","");

            } catch (Exception e) {

            }
        }
    }
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(pair.getName()).append("=").append(pair.getValue());
        }
        return result.toString();
    }

    private void startPermissionsActivity(boolean checkOnly) {
        ActivityCompat.requestPermissions(this, Consts.PERMISSIONS, PERMISSION_REQUEST_CODE);
    }
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
    }

    public void showDialog(Activity activity, String gender) {

        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
        View dialogView = layoutInflater.inflate(R.layout.dialog_gender, null);
        final AlertDialog genderDialog = new AlertDialog.Builder(MainActivity.this).create();
        genderDialog.setView(dialogView);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.setCancelable(true);
        RadioButton radioBoth = dialogView.findViewById(R.id.radioBoth);
        RadioButton radioFemale = dialogView.findViewById(R.id.radioFemale);
        RadioButton radioMale = dialogView.findViewById(R.id.radioMale);
        RelativeLayout bothmain = dialogView.findViewById(R.id.bothmain);
        RelativeLayout femalemain = dialogView.findViewById(R.id.femalemain);
        RelativeLayout malemain = dialogView.findViewById(R.id.malemain);
        TextViewCustom mycoins = dialogView.findViewById(R.id.mycoins);
        userdiamonds =pref.getString("userdiamonds","");
        mycoins.setText(userdiamonds);
        SelectedGender =pref.getString("userselectedgender","");
        if(Integer.parseInt(userdiamonds) >= 20){
            if(SelectedGender.equals("Both")){
                radioBoth.setChecked(true);
                radioFemale.setChecked(false);
                radioMale.setChecked(false);
            }else if(SelectedGender.equals("Male")){
                radioBoth.setChecked(false);
                radioFemale.setChecked(false);
                radioMale.setChecked(true);
            }else{
                radioBoth.setChecked(false);
                radioFemale.setChecked(true);
                radioMale.setChecked(false);
            }
        }else{
            radioBoth.setChecked(true);
            radioFemale.setChecked(false);
            radioMale.setChecked(false);
            if(!SelectedGender.equals("Both")) {
                new LongOperationUpdateGender().execute(UserId, "Both");
            }
        }
        radioBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioBoth.setChecked(true);
                radioFemale.setChecked(false);
                radioMale.setChecked(false);
                gendertxt.setText("Boys & Girls");
                new LongOperationUpdateGender().execute(UserId, "Both");
                genderDialog.dismiss();

            }
        });
        bothmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioBoth.setChecked(true);
                radioFemale.setChecked(false);
                radioMale.setChecked(false);
                gendertxt.setText("Boys & Girls");
                new LongOperationUpdateGender().execute(UserId, "Both");
                genderDialog.dismiss();

            }
        });

        radioFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Integer.parseInt(userdiamonds) >= 20) {
                    radioBoth.setChecked(false);
                    radioFemale.setChecked(true);
                    radioMale.setChecked(false);
                    gendertxt.setText("Girls");
                    new LongOperationUpdateGender().execute(UserId, "Female");
                    genderDialog.dismiss();
                }else{
                    radioFemale.setChecked(false);
                    Toast.makeText(MainActivity.this, "Not Enough Diamonds...20 Diamonds Required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        femalemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Integer.parseInt(userdiamonds) >= 20) {
                    radioBoth.setChecked(false);
                    radioFemale.setChecked(true);
                    radioMale.setChecked(false);
                    gendertxt.setText("Girls");
                    new LongOperationUpdateGender().execute(UserId, "Female");
                    genderDialog.dismiss();
                }else{
                    radioFemale.setChecked(false);
                    Toast.makeText(MainActivity.this, "Not Enough Diamonds...Min 20 Diamonds Required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        radioMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Integer.parseInt(userdiamonds) >= 20) {
                    radioBoth.setChecked(false);
                    radioFemale.setChecked(false);
                    radioMale.setChecked(true);
                    gendertxt.setText("Boys");
                    new LongOperationUpdateGender().execute(UserId, "Male");
                    genderDialog.dismiss();
                }else{
                    radioMale.setChecked(false);
                    Toast.makeText(MainActivity.this, "Not Enough Diamonds...Min 20 Diamonds Required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        malemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Integer.parseInt(userdiamonds) >= 20) {
                    radioBoth.setChecked(false);
                    radioFemale.setChecked(false);
                    radioMale.setChecked(true);
                    gendertxt.setText("Boys");
                    new LongOperationUpdateGender().execute(UserId, "Male");
                    genderDialog.dismiss();
                }else{
                    radioMale.setChecked(false);
                    Toast.makeText(MainActivity.this, "Not Enough Diamonds...20 Diamonds Required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogView.findViewById(R.id.purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genderDialog.dismiss();
                DiamondsActivity.start(MainActivity.this);
            }
        });

        genderDialog.show();
        genderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }
    private HighlightManager highlightManager;

    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("LivuLuckySpin", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("LivuLuckySpin", true);
            editor.apply();
        }
        return !ranBefore;
    }
    @Override
    public void onBackPressed() {
        showDialogConfirm("Are you sure exit app?");
    }
    public void showDialogConfirm(String des) {

        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
        View dialogView = layoutInflater.inflate(R.layout.warningbox, null);
        final AlertDialog confirmDialog = new AlertDialog.Builder(MainActivity.this).create();
        confirmDialog.setView(dialogView);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);

        TextViewCustom heading = dialogView.findViewById(R.id.heading);
        heading.setText("Confirm");

        TextViewCustom referralcode = dialogView.findViewById(R.id.referralcode);
        referralcode.setText(des);


        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
               System.exit(0);
            }
        });
        dialogView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();

            }
        });


        confirmDialog.show();
        confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }
}
