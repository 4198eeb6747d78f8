/*
 * Shows the signed-in user's talk history. onCreate sets up a banner ad with a fallback, the
 * navigation buttons and a recycler view, then starts LongOperation with the user id stored in
 * shared preferences. LongOperation posts that id to the server on a background thread, and
 * onPostExecute parses the JSON reply into TalkHistoryData rows in historyList. historyList is the
 * same list handed to the adapter, so clearing and refilling it and then calling
 * notifyDataSetChanged is what updates the screen. txt1 shows how many rows arrived, or an error
 * message when the reply cannot be parsed.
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
import com.ixlefen.in.adapters.MyCustomBaseAdapterTalkHistory;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.TalkHistoryData;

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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkHistory extends Activity {

    /**
     * Shared with the adapter by reference; only onPostExecute changes it, and that runs on the UI
     * thread.
     */
    ArrayList<TalkHistoryData> historyList = new ArrayList<>();
    MyCustomBaseAdapterTalkHistory adapter;
    private RecyclerView recyclerView;
    ImageView btn_drawwer;
    ImageView block_list;
    TextViewCustom txt1;
    EarnCode er;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    private AdView adView;

    /**
     * Launch helper; the intent carries no extras, because onCreate reads the user id from
     * preferences.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, TalkHistory.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talkhistory);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        er = new EarnCode();

        AudienceNetworkAds.initialize(this);
        // banner ad
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.linear_add);
        adContainer.addView(adView);

        // On a failed load the same linear_add container is passed to er.loadGoogleBannerAds, so a
        // second banner source fills the slot; the other callbacks do nothing.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                er.loadGoogleBannerAds(TalkHistory.this, findViewById(R.id.linear_add));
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

        // This is an exact, case-sensitive match; with any other value no ad is requested and the
        // error fallback never fires.
        if (Constant.ADDDATA.equals("Yes")) {
            adView.loadAd();
        }

        // The "user_name" preferences file holds the UserId key that is read before the request.
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();

        txt1 = findViewById(R.id.txt1);
        // Default heading, which stays in place when the server returns an empty Data array.
        txt1.setText("You Have No History");
        btn_drawwer = findViewById(R.id.btn_drawwer);
        // The drawer button and back both reopen MainActivity and finish this activity, so this
        // screen does not stay on the back stack.
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(TalkHistory.this);
                finish();
            }
        });

        block_list = findViewById(R.id.block_list);
        block_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockUsers.start(TalkHistory.this);
            }
        });

        // The adapter keeps this historyList instance; it is wrapped in an FBNativeAdAdapter built
        // for the native-banner placement, and the recycler view gets the wrapper rather than the
        // adapter itself.
        adapter = new MyCustomBaseAdapterTalkHistory(this, historyList);
        FBNativeAdAdapter nativeAdAdapter = FBNativeAdAdapter.Builder.with(Constant.FB_NATIVE_BANNER_ADS, adapter).build();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(nativeAdAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Falls back to an empty string when no id is stored, and the request is still sent with
        // yourid empty.
        String userId = pref.getString("UserId","");

        new LongOperation().execute(userId);

    }

    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private class LongOperation extends AsyncTask<String, Void, String> {

        private String responseStr = null;
        /**
         * Created and shown when LongOperation is constructed on the UI thread, before execute
         * runs; the user cannot cancel it, and it is dismissed only in the finally block of
         * onPostExecute.
         */
        KProgressHUD hud = KProgressHUD.create(TalkHistory.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setBackgroundColor(Color.parseColor("#80000000"))
                .show();


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure here (bad URL, I/O error, no response) is caught below and leaves
            // responseStr null.
            HttpURLConnection conn = null;
            try {

                String url = Constant.BasicUrl + "getHistory.php";
                URL requestedURL = new URL(url);
                conn = (HttpURLConnection) requestedURL.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // A single form field; getQuery turns it into a URL-encoded body such as
                // yourid=42.
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("yourid", params[0]));

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(postParams));
                wr.flush();
                wr.close();

                InputStream in;
                // For status 400 and above the error stream is read instead, so an error body is
                // returned as the result too and then either parses as JSON or fails on its own.
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer response = new StringBuffer();
                String line;
                // Each line gets a trailing carriage return, which JSON parsing treats as
                // whitespace; a two-line body a, b becomes "a\rb\r".
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                reader.close();
                responseStr = response.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Cleared first so that a repeated load replaces the rows instead of appending to
                // them.
                historyList.clear();
                // A null result from a failed request makes this throw, which lands in the catch
                // and shows the error string.
                JSONObject jobj_main = new JSONObject(result);
                JSONArray jsonArray = jobj_main.getJSONArray("Data");
                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject c = jsonArray.getJSONObject(i);
                    // getString throws if any of these eight keys is missing, which sends control
                    // to the catch and skips notifyDataSetChanged.
                    String UserId = c.getString("user_id");
                    String SessionID = c.getString("opponent_id");
                    String Username = c.getString("username");
                    String Profile = c.getString("profile");
                    String Age = c.getString("age");
                    String Gender = c.getString("gender");
                    String LiveStatus = c.getString("live_status");
                    String IsBlock = c.getString("is_block");

                    if (Profile == null || Profile.equals("") || Profile.length() <= 0) {
                        Profile = "";
                    }
                    TalkHistoryData objdata = new TalkHistoryData();
                    objdata.setUserId(UserId);
                    objdata.setSessionId(SessionID);
                    objdata.setUsername(Username);
                    objdata.setAge(Age);
                    objdata.setGender(Gender);
                    objdata.setProfile(Profile);
                    objdata.setStatus(LiveStatus);
                    objdata.setBlock(IsBlock);
                    historyList.add(objdata);

                    count++;
                    // Rewritten for each row, so the final text shows the total; three rows give
                    // "You Have 3 Happy Friends".
                    txt1.setText("You Have " + count + " Happy Friends");
                }
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                txt1.setText(R.string.something_went_wrong);
            } finally {
                // Runs on both success and failure, so the spinner never outlives the request.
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
     * Joins pairs as name=value with "&" between them and encodes both sides as UTF-8 form data,
     * where spaces become "+"; the pairs (a, x y) and (b, 1) give "a=x+y&b=1", and an empty list
     * gives an empty string.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

}
