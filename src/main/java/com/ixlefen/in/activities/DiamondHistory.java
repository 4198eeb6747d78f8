/*
 * Shows the stored user's diamond history in a list under a banner ad. onCreate reads the diamond
 * count and user id from the "user_name" preferences and starts LongOperation. LongOperation POSTs
 * the id to getDiamondHistory.php on a background thread. Back on the main thread it parses the
 * reply's "Data" array into historyList, which the RecyclerView reads through a native-ad wrapper.
 * A spinning overlay blocks input from the moment the task is built until parsing ends. The drawer
 * button and the back key both open MainActivity and finish this screen.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixlefen.in.R;
import com.ixlefen.in.adapters.MyCustomBaseAdapterDiamondHistory;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.DiamondHistoryData;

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

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiamondHistory extends Activity {

    /**
     * Launches this screen with a plain explicit intent and no extras; the activity reads
     * everything it needs from shared preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DiamondHistory.class);
        context.startActivity(starter);
    }

    /**
     * Passed by reference to the inner adapter, so the task clears and refills this same list and
     * then only has to notify the adapter.
     */
    ArrayList<DiamondHistoryData> historyList = new ArrayList<DiamondHistoryData>();
    MyCustomBaseAdapterDiamondHistory adapter;
    private RecyclerView recyclerView;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    TextViewCustom txt1;
    ImageView btn_drawwer;
    private AdView adView;
    /**
     * Used only by the banner listener, to put a Google banner in linear_add when the Audience
     * Network banner reports an error.
     */
    EarnCode er;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamondhistory);
        er = new EarnCode();
        AudienceNetworkAds.initialize(this);
        // The banner is created and placed in linear_add even when ads are off; only the load
        // below depends on the ADDDATA flag.
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.linear_add);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to a Google banner
                er.loadGoogleBannerAds(DiamondHistory.this, findViewById(R.id.linear_add));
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

        // This is an exact, case-sensitive match, so any other value leaves the banner unloaded
        // and the error listener is never reached.
        if (Constant.ADDDATA.equals("Yes")) {
            adView.loadAd();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        // Defaults to an empty string when no count is stored, which gives "You have  Diamonds";
        // the server reply never updates this text.
        String userDiamonds = pref.getString("userdiamonds", "");
        txt1 = findViewById(R.id.txt1);
        txt1.setText("You have " + userDiamonds + " Diamonds");
        btn_drawwer = findViewById(R.id.btn_drawwer);
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(DiamondHistory.this);
                finish();
            }
        });
        // The inner adapter is wrapped so that native ad rows are mixed in among the history rows;
        // the RecyclerView is given only the wrapper.
        adapter = new MyCustomBaseAdapterDiamondHistory(this, historyList);
        FBNativeAdAdapter nativeAdAdapter = FBNativeAdAdapter.Builder.with(Constant.FB_NATIVE_BANNER_ADS, adapter).build();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(nativeAdAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        String userId = pref.getString("UserId", "");
        // Building the task shows the progress overlay at once, because the overlay is created in
        // a field initializer and not in onPreExecute.
        LongOperation longOperation = new LongOperation();
        longOperation.execute(userId);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it opens MainActivity and finishes this
        // one, the same as the drawer button.
        MainActivity.start(DiamondHistory.this);
        finish();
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

    /**
     * Joins the pairs as name=value with & between them, writing each value as given. For example,
     * [(yourid, 42)] gives "yourid=42", and adding (a, b) gives "yourid=42&a=b". An empty list
     * gives an empty body.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first) first = false;
            else
                result.append("&");
            result.append(pair.getName());
            result.append("=");
            result.append(pair.getValue());
        }
        return result.toString();
    }

    /**
     * Meant for a single use: one instance per request. It takes the user id as its only parameter
     * and returns the raw reply text, or null.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        private String responseStr = null;
        /**
         * Not cancellable, so the user cannot dismiss it; only the finally block in onPostExecute
         * hides it.
         */
        KProgressHUD hud = KProgressHUD.create(DiamondHistory.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setBackgroundColor(Color.parseColor("#80000000")).show();

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                // Runs off the main thread. The id is sent as a form-style POST body under the key
                // "yourid".
                String url = Constant.BasicUrl + "getDiamondHistory.php";
                URL requestedURL = new URL(url);
                conn = (HttpURLConnection) requestedURL.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("yourid", params[0]));
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(postParams));
                wr.flush();
                wr.close();
                InputStream in;
                // For codes of 400 and above the error stream is read instead, so the server's
                // error body still reaches onPostExecute and is parsed like any other reply.
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuffer response = new StringBuffer();
                // Each line break becomes a carriage return, which the JSON parser treats as
                // whitespace, so a reply spread over several lines still parses.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                br.close();
                responseStr = response.toString();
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
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                historyList.clear();
                // A null or non-JSON result throws here. The catch says so and the finally still
                // dismisses the overlay.
                JSONObject object = new JSONObject(result);
                // getString throws a JSONException for any missing key, so a single incomplete
                // element sends control to the catch and the toast.
                JSONArray subArray = object.getJSONArray("Data");
                for (int p = 0; p < subArray.length(); p++) {
                    JSONObject object1 = subArray.getJSONObject(p);
                    String diamond_historyid = object1.getString("diamond_historyid");
                    String user_id = object1.getString("user_id");
                    String message = object1.getString("message");
                    String diamond = object1.getString("diamond");
                    String dttime = object1.getString("dttime");
                    DiamondHistoryData history = new DiamondHistoryData();
                    history.setDiamondHistoryId(diamond_historyid);
                    history.setUserId(user_id);
                    history.setMessage(message);
                    history.setDiamond(diamond);
                    history.setDttime(dttime);
                    historyList.add(history);
                }
                // Reached only after every element has parsed.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DiamondHistory.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            } finally {
                // Runs on success and on failure alike, so the overlay shown since the task was
                // built is removed either way.
                if (hud != null && hud.isShowing())
                    hud.dismiss();
            }
        }
    }
}
