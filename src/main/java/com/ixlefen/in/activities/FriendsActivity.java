/*
 * Shows the stored user's friends and keeps the list fresh by polling. Each PostJson task POSTs
 * the user id to getFriends.php off the main thread. It then parses the reply into friendsList and
 * shows either the RecyclerView or the diamonds view, depending on whether any friends exist.
 * Requests start in onCreate and onResume, and a Handler reruns them every 10 seconds while the
 * activity is resumed, stopping in onPause. Banner setup and back navigation follow the same
 * pattern as the diamond history screen.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.ixlefen.in.R;
import com.ixlefen.in.adapters.MyCustomBaseAdapterFrinds;
import com.ixlefen.in.models.FriendsData;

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

public class FriendsActivity extends Activity {
    /**
     * Uses a plain explicit intent with no extras; the user id comes from preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FriendsActivity.class);
        context.startActivity(starter);
    }

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    private AdView adView;
    /**
     * Filled only in PostJson.onPostExecute on the main thread, so overlapping polls never
     * interleave their updates; the last reply to finish decides the contents.
     */
    private ArrayList<FriendsData> friendsList;
    private RecyclerView recyclerView;
    private MyCustomBaseAdapterFrinds adapter;
    /**
     * Shown in place of the list when the server reports no friends.
     */
    RelativeLayout diamonds;
    ImageView btn_drawwer;
    EarnCode er;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_activity);
        er = new EarnCode();
        AudienceNetworkAds.initialize(this);
        // Created and attached even when ads are off; only loadAd below depends on ADDDATA being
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
                er.loadGoogleBannerAds(FriendsActivity.this, findViewById(R.id.linear_add));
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
        // The same "user_name" preferences file the diamond history screen reads UserId from.
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        diamonds = findViewById(R.id.diamonds);
        /*******These data are from WebServices******/
        friendsList = new ArrayList<>();
        /***************Adapter with Data & Recyclerview*****************/
        adapter = new MyCustomBaseAdapterFrinds(FriendsActivity.this, friendsList);
        // The RecyclerView gets the native-ad wrapper, while friendsList changes are notified
        // on the inner adapter.
        FBNativeAdAdapter nativeAdAdapter = FBNativeAdAdapter.Builder.with(Constant.FB_NATIVE_BANNER_ADS, adapter).build();
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setAdapter(nativeAdAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(FriendsActivity.this));
        btn_drawwer = findViewById(R.id.btn_drawwer);

        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(FriendsActivity.this);
                finish();
            }
        });
        String userId = pref.getString("UserId", "");
        // The first fetch. onResume follows onCreate and sends another one straight after.
        new PostJson().execute(userId);
        // Refresh the friend list every 10 seconds while the screen is shown
        runable = new Runnable() {
            public void run() {
                new PostJson().execute(pref.getString("UserId", ""));
                handler.postDelayed(this, 10000);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity instead of returning to the previous screen.
        MainActivity.start(FriendsActivity.this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userId = pref.getString("UserId", "");
        new PostJson().execute(userId);
        // Relies on onCreate having already assigned runable; the first poll comes 10 seconds
        // after resuming.
        handler.postDelayed(runable, 10000);
    }

    @Override
    protected void onPause() {
        // Removes only the pending posts of this runnable, which ends the loop; a task already
        // running still delivers its result.
        handler.removeCallbacks(runable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so it uses the main looper and the runnable
     * runs there.
     */
    Handler handler = new Handler();
    Runnable runable;

    /**
     * Same joining as the diamond history screen: [(user_id, 7)] gives "user_id=7", and an empty
     * list gives an empty body.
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
     * One instance per request; it returns the raw reply text, or null when the request fails.
     */
    private class PostJson extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                // The id is the whole POST body, sent under the key "user_id".
                String url = Constant.BasicUrl + "getFriends.php";
                URL requestedURL = new URL(url);
                conn = (HttpURLConnection) requestedURL.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("user_id", params[0]));
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(postParams));
                wr.flush();
                wr.close();
                InputStream in;
                // For codes of 400 and above the error body is read instead, then parsed like a
                // normal reply.
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuffer response = new StringBuffer();
                // Lines are joined with '\r', which the JSON parser treats as whitespace.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                br.close();
                responseStr = response.toString();
            } catch (Exception ex) {
                // A failure is only logged and leaves responseStr null.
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
                // A null or malformed response throws here, before the list is cleared, so the
                // friends shown stay.
                JSONObject object = new JSONObject(result);
                // getString throws if "message" is absent, so such a reply is handled like any
                // other parse failure.
                String msg = object.getString("message");
                friendsList.clear();
                // Exact match on this server text; any other message means the reply is expected
                // to carry a "Data" array.
                if (msg.equals("No Any Friends")) {
                    // The list is hidden entirely, so only the diamonds view shows.
                    recyclerView.setVisibility(View.GONE);
                    diamonds.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    diamonds.setVisibility(View.GONE);
                    JSONArray subArray = object.getJSONArray("Data");
                    for (int p = 0; p < subArray.length(); p++) {
                        JSONObject object1 = subArray.getJSONObject(p);
                        String friend_id = object1.getString("friend_id");
                        String username = object1.getString("username");
                        String profile = object1.getString("profile");
                        // Every element must carry all eight keys, block_status included; a
                        // missing one throws and the catch ends the loop.
                        String age = object1.getString("age");
                        String gender = object1.getString("gender");
                        String last_msg = object1.getString("last_msg");
                        String unread_msg = object1.getString("unread_msg");
                        String block_status = object1.getString("block_status");
                        if (profile == null || profile.equals("") || profile.length() <= 0) {
                            profile = "";
                        }
                        // Blocked friends are left out of the list
                        if (block_status.equals("No")) {
                            FriendsData friend = new FriendsData();
                            friend.setUserId(friend_id);
                            friend.setUsername(username);
                            friend.setAge(age);
                            friend.setGender(gender);
                            friend.setProfile(profile);
                            friend.setUnreadMsg(unread_msg);
                            friend.setLastMessage(last_msg);
                            friendsList.add(friend);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged here; no toast is shown.
                e.printStackTrace();
            } finally {
                // A reply without a full "Data" array may have emptied the list part way.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
