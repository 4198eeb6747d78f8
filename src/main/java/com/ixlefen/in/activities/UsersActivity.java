/*
 * Shows a paged two-column grid of user records fetched from the server, with a segmented control
 * choosing the online list (position 0, getUserOnline.php) or the general list (other positions,
 * getUser.php), and a dialog choosing a gender filter. Each tab or filter change builds a fresh
 * PostRecyclerAdapter wrapped in the native-ad grid adapter, resets paging to page 1 and starts
 * one of two AsyncTasks that POST your_id, page and gender. A scroll listener asks for the next
 * page after a 1.5 s delay, and each task's onPostExecute appends rows, manages the loading footer
 * and updates currentPage, totalPage, isLastPage and isLoading, fields that the click handlers,
 * scroll callbacks and tasks all touch on the main thread. The screen also shows a banner ad and
 * reports a flag to the server on each resume and pause.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixlefen.in.R;
import com.ixlefen.in.adapters.PostRecyclerAdapter;
import com.ixlefen.in.models.UsersData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdGridAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs a "UserId" string in the "user_name" preferences file; each request reads it at call time
 * and falls back to an empty string when it is absent.
 */
public class UsersActivity extends Activity {
    /**
     * Starts this screen with an explicit intent and no extras, since everything it needs is read
     * from shared preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UsersActivity.class);
        context.startActivity(starter);
    }
    /**
     * Banner created in onCreate and destroyed in onDestroy.
     */
    private AdView adView;

    /**
     * Current list adapter; replaced on every tab or filter change, which lets the delayed page
     * load compare against it to notice that its request has gone stale.
     */
    private PostRecyclerAdapter adapter;
    /**
     * 1-based page number sent as the page parameter; raised before a next-page request and
     * lowered again if that page fails.
     */
    private int currentPage = 1;
    /**
     * Set once the page reaching TotalPages has been appended, and exposed to the scroll listener
     * through isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * Page count from the last successful response, e.g. "TotalPages":"3" gives 3.
     */
    private int totalPage = 1;
    /**
     * True from loadMoreItems until that page's task finishes, so only next-page requests set it;
     * first-page loads leave it false, which the error path relies on.
     */
    private boolean isLoading = false;
    private RecyclerView recyclerView;
    ImageView btn_drawwer;
    RelativeLayout diamonds;
    ImageView filter;
    EarnCode er;

    /**
     * Segmented button last clicked: 0 selects the online task, any other position the general
     * task; starts at 0 to match the online list loaded in onCreate.
     */
    int selectedPosition = 0;
    private SegmentedButtonGroup group;
    GridLayoutManager layoutManager;
    /**
     * Gender filter sent with every request; the dialog only ever stores "Both", "Female" or
     * "Male".
     */
    String SelectedGender="Both";
    /**
     * Preferences that hold the "UserId" read before each request.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Refreshed from preferences on every resume and pause just before being put into the flag
     * URL.
     */
    String UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        er = new EarnCode();
        AudienceNetworkAds.initialize(this);
        // Placement id comes from Constant.FB_BANNER_ADS; the view goes into linear_add, the same
        // container the error fallback below is given.
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.linear_add);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to a Google banner when the Facebook banner fails
                er.loadGoogleBannerAds(UsersActivity.this, findViewById(R.id.linear_add));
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
        // The banner is requested only when Constant.ADDDATA is exactly "Yes"; otherwise the view
        // stays empty and no request is made.
        if (Constant.ADDDATA.equals("Yes")){
            adView.loadAd();
        }
        ButterKnife.bind(this);
        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        recyclerView = findViewById(R.id.recyclerView);
        diamonds = findViewById(R.id.diamonds);
        group = findViewById(R.id.segmentedButtonGroup);
         // One two-column grid manager is shared by every adapter built here and is handed to the
         // ad wrapper as well.
         layoutManager = new GridLayoutManager(this,2);

        // Switching tab discards the old list: paging state goes back to page 1 and a fresh
        // adapter is created before the first page of the chosen list is requested.
        group.setOnClickedButtonListener(new SegmentedButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(int position) {
                selectedPosition = position;
                currentPage = 1;
                isLastPage = false;
                totalPage = 1;
                isLoading = false ;
                // Position 0 is the online list, matching the task started in onCreate and the
                // choice made in loadMoreItems.
                if (position == 0){
                    // Hides any earlier "User Not Found!" view so the new grid is visible while it
                    // loads.
                    diamonds.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new PostRecyclerAdapter(UsersActivity.this, new ArrayList<>());

                    // The user adapter is wrapped so native ads are placed into the grid;
                    // enableSpanRow is given the same grid manager the RecyclerView uses.
                    FBNativeAdGridAdapter nativeAdAdapter = FBNativeAdGridAdapter.Builder.with(Constant.FB_NATIVE_ADS, adapter)
                            .enableSpanRow(layoutManager)
                            .build();
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(nativeAdAdapter);
                    LongOperationOnline usersTask = new LongOperationOnline();
                    // Arguments are your_id, page and gender, in the order doInBackground reads
                    // params[0], params[1] and params[2].
                    usersTask.execute(pref.getString("UserId", ""),String.valueOf(currentPage),SelectedGender);
                }
                else {
                    diamonds.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new PostRecyclerAdapter(UsersActivity.this, new ArrayList<>());

                    FBNativeAdGridAdapter nativeAdAdapter = FBNativeAdGridAdapter.Builder.with(Constant.FB_NATIVE_ADS, adapter)
                            .enableSpanRow(layoutManager)
                            .build();
                    recyclerView.setAdapter(nativeAdAdapter);
                    recyclerView.setLayoutManager(layoutManager);
                    // Every position other than 0 loads the general list with the same three
                    // arguments.
                    LongOperation usersTask = new LongOperation();
                    usersTask.execute(pref.getString("UserId", ""),String.valueOf(currentPage),SelectedGender);
                }
            }
        });
        btn_drawwer = findViewById(R.id.btn_drawwer);
        // Leaves for MainActivity and finishes this screen, the same path as the back button.
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.start(UsersActivity.this);
                finish();
            }
        });
        filter = findViewById(R.id.filter);
        // Passes the current filter in so the dialog can restore it when cancelled.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(UsersActivity.this, SelectedGender);
            }
        });

        // Initial load: online list, page 1, filter "Both", matching the default selectedPosition
        // of 0.
        adapter = new PostRecyclerAdapter(UsersActivity.this, new ArrayList<>());
        FBNativeAdGridAdapter nativeAdAdapter = FBNativeAdGridAdapter.Builder.with(Constant.FB_NATIVE_ADS, adapter)
                .enableSpanRow(layoutManager)
                .build();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(nativeAdAdapter);
        LongOperationOnline usersTask = new LongOperationOnline();
        usersTask.execute(pref.getString("UserId", ""),String.valueOf(currentPage),SelectedGender);
        // Added once; it keeps working across tab and filter changes because it reads the shared
        // fields and the current adapter rather than holding its own copies.
        recyclerView.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Both are updated before the delay so the listener already sees a load in
                // progress and the page number is reserved, e.g. with page 1 shown currentPage
                // becomes 2.
                isLoading = true;
                currentPage += 1;
                // Remembers which adapter this request belongs to.
                final PostRecyclerAdapter pending = adapter;

                // load the next page after a short delay, unless the screen closed or its list
                // was replaced meanwhile
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tab or filter change during the 1500 ms has already put currentPage
                        // back to 1 and isLoading to false, so the page number computed above no
                        // longer fits the new list and the request is dropped.
                        if (isFinishing() || pending != adapter) return;
                        // The tab is read when the delay ends; the adapter check above ensures it
                        // is still the tab that was active when the scroll happened.
                        if (selectedPosition == 0){
                            LongOperationOnline usersTask = new LongOperationOnline();
                            usersTask.execute(pref.getString("UserId", ""),String.valueOf(currentPage),SelectedGender);
                        }
                        else {
                            LongOperation usersTask = new LongOperation();
                            usersTask.execute(
                                    pref.getString("UserId", ""),
                                    String.valueOf(currentPage),
                                    SelectedGender
                            );
                        }

                    }
                }, 1500);
            }

            // Exposes the shared flag set by the list tasks.
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            // Exposes the shared flag set by loadMoreItems and cleared by the list tasks.
            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * Back goes to MainActivity rather than to the previous screen; finish() runs first and the
     * default handling follows on an already finishing activity.
     */
    @Override
    public void onBackPressed() {
        MainActivity.start(UsersActivity.this);
        finish();
        super.onBackPressed();
    }

    /**
     * Sends flag 1 for the stored user each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserId = pref.getString("UserId", "");
        UpdateFlag("update_flag.php?user_id=" + UserId + "&flag=1");
    }

    /**
     * Sends flag 2 as the screen pauses; the request is asynchronous and the pause does not wait
     * for it.
     */
    @Override
    protected void onPause() {
        UserId = pref.getString("UserId", "");
        UpdateFlag("update_flag.php?user_id="+UserId+"&flag=2");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends a GET to Constant.BasicUrl plus the given path and query, with spaces turned into %20
     * and everything else sent as given. The reply is parsed as JSON and then dropped, and
     * failures, cancels and parse errors are all ignored, so callers get no result.
     */
    public void UpdateFlag(String url) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // 45-second timeout for the request.
        asyncHttpClient.setTimeout(45000);

        asyncHttpClient.get(Constant.BasicUrl+url.replace(" ", "%20"), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds a form body by joining name=value pairs with "&" in list order, e.g. your_id 7, page
     * 2, gender Both gives "your_id=7&page=2&gender=Both". The first flag keeps the separator off
     * the front, and an empty list yields an empty string.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(pair.getName());
            result.append("=");
            result.append(pair.getValue());
        }

        return result.toString();
    }

    /**
     * Loads one page of the general user list from getUser.php: shows a blocking spinner, POSTs
     * the form on a background thread, then parses the JSON on the main thread and appends that
     * page's rows, collected in usersList, to the activity's current adapter.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        final ArrayList<UsersData> usersList = new ArrayList<>();
        private String responseStr = null;
        KProgressHUD hud;


        /**
         * Non-cancellable spinner over a half-dimmed screen; it stays up until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            // before background operation
            hud =  KProgressHUD.create(UsersActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();
        }

        @Override
        protected String doInBackground(String... params) {

            String urlString = Constant.BasicUrl+"getUser.php"; // URL to call

            HttpURLConnection connection = null;
            try {
                // Create connection
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // The form body is written to the output stream, so output has to be enabled
                // before the stream is opened.
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

               // Send request
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("your_id", params[0]));
                list.add(new BasicNameValuePair("page", params[1]));
                list.add(new BasicNameValuePair("gender", params[2]));
                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                // writeBytes writes the low eight bits of each char of the query string.
                wr.writeBytes(getQuery(list));
                wr.flush();
                wr.close();

                // Get Response
                int HttpResult = connection.getResponseCode();
                BufferedInputStream in;

                // Status 400 and above reads the error body instead, so that body still reaches
                // onPostExecute and is parsed like a normal reply.
                if (HttpResult >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(connection.getErrorStream());
                } else {
                    in = new BufferedInputStream(connection.getInputStream());
                }
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuffer response = new StringBuffer();
                // Lines are rejoined with '\r', which the JSON parser treats as whitespace.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                responseStr = response.toString();

            } catch (Exception e) {
                // On any network error responseStr stays null; onPostExecute then throws while
                // parsing and takes its catch path.
                e.printStackTrace();

            } finally {
                // The connection is released whether or not the request succeeded.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return responseStr;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Runs on the main thread, so it can touch views and the shared paging fields directly.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jobj = new JSONObject(result);

                String message = jobj.getString("message");

                // This exact message swaps the grid for the diamonds view; the paging fields keep
                // their values.
                if (message.equals("User Not Found!")) {
                    diamonds.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    diamonds.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // TotalPages arrives as a string and must parse as an integer, otherwise the
                    // whole page is dropped through the catch.
                    totalPage = Integer.parseInt(jobj.getString("TotalPages"));
                    JSONArray jsonArray = jobj.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String user_id = jsonObject.getString("user_id");
                        String session_id = jsonObject.getString("session_id");
                        String username = jsonObject.getString("username");
                        String profile = jsonObject.getString("profile");
                        String age = jsonObject.getString("age");
                        String gender = jsonObject.getString("gender");
                        String phone = jsonObject.getString("phone");
                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");
                        String live_status = jsonObject.getString("live_status");
                        if (profile == null || profile.equals("") || profile.length() <= 0) {
                            profile = "";
                        }
                        UsersData data = new UsersData();
                        data.setUserId(user_id);
                        data.setSessionId(session_id);
                        data.setUsername(username);
                        data.setAge(age);
                        data.setGender(gender);
                        data.setProfile(profile);
                        data.setPhone(phone);
                        data.setLatitude(latitude);
                        data.setLongitude(longitude);
                        data.setLiveStatus(live_status);

                        usersList.add(data);
                    }

                    // Page 1 starts on an empty adapter; later pages first remove the footer the
                    // previous page added.
                    if (currentPage != 1) adapter.removeLoading();
                    adapter.addItems(usersList);

                    // With TotalPages 3: page 1 adds a footer; page 2 removes it, appends and adds
                    // another; page 3 removes it, appends and sets isLastPage.
                    if (currentPage < totalPage) adapter.addLoading();
                    else isLastPage = true;
                    isLoading = false;

                }
            } catch (Exception e) {
                // Failures include a null response, a non-JSON error body and missing keys; rows
                // parsed before the failure are not added.
                e.printStackTrace();
                // a failed next page is asked for again on the next scroll to the end
                if (isLoading) currentPage -= 1;
                // Cleared in every case so the next scroll can request again; e.g. a failed page 3
                // has left currentPage at 2, while a failed page 1 leaves it at 1.
                isLoading = false;

            } finally {
                // Dismissed on every outcome, including the not-found message and parse failures.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }

    /**
     * Same flow as LongOperation but against getUserOnline.php; used for segmented position 0 and
     * the initial load. Both tasks drive the same paging fields, so a change to the paging rules
     * has to be made in each.
     */
    private class LongOperationOnline extends AsyncTask<String, Void, String> {

        final ArrayList<UsersData> usersList = new ArrayList<>();
        private String responseStr = null;
        KProgressHUD hud;


        @Override
        protected void onPreExecute() {
            // before background operation

            hud =  KProgressHUD.create(UsersActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .show();

        }

        @Override
        protected String doInBackground(String... params) {

            String urlString = Constant.BasicUrl+"getUserOnline.php"; // URL to call

            HttpURLConnection connection = null;
            try {
                // Create connection
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // POST with the form body written below, as in the general list task.
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Send request

                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("your_id", params[0]));
                list.add(new BasicNameValuePair("page", params[1]));
                list.add(new BasicNameValuePair("gender", params[2]));
                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                wr.writeBytes(getQuery(list));
                wr.flush();
                wr.close();

                // Get Response
                int HttpResult = connection.getResponseCode();
                BufferedInputStream in;

                // Error statuses read the error body so it still reaches onPostExecute.
                if (HttpResult >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(connection.getErrorStream());
                } else {
                    in = new BufferedInputStream(connection.getInputStream());
                }
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                responseStr = response.toString();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Null when the request threw before the body was read.
            return responseStr;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result from a failed request throws here and goes to the catch.
                JSONObject jobj = new JSONObject(result);

                String message = jobj.getString("message");
                // Same not-found handling as the general list: the grid is hidden and paging
                // fields are left as they were.
                if (message.equals("User Not Found!")) {
                    diamonds.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    diamonds.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    totalPage = Integer.parseInt(jobj.getString("TotalPages"));
                    JSONArray jsonArray = jobj.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String user_id = jsonObject.getString("user_id");
                        String session_id = jsonObject.getString("session_id");
                        String username = jsonObject.getString("username");
                        String profile = jsonObject.getString("profile");
                        String age = jsonObject.getString("age");
                        String gender = jsonObject.getString("gender");
                        String phone = jsonObject.getString("phone");
                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");
                        String live_status = jsonObject.getString("live_status");
                        if (profile == null || profile.equals("") || profile.length() <= 0) {
                            profile = "";
                        }
                        UsersData data = new UsersData();
                        data.setUserId(user_id);
                        data.setSessionId(session_id);
                        data.setUsername(username);
                        data.setAge(age);
                        data.setGender(gender);
                        data.setProfile(profile);
                        data.setPhone(phone);
                        data.setLatitude(latitude);
                        data.setLongitude(longitude);
                        data.setLiveStatus(live_status);

                        usersList.add(data);
                    }

                    // Same footer sequence as the general list: remove the previous page's footer,
                    // append, then add a new footer only if more pages remain.
                    if (currentPage != 1) adapter.removeLoading();
                    adapter.addItems(usersList);

                    if (currentPage < totalPage) adapter.addLoading();
                    else isLastPage = true;
                    isLoading = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
                // a failed next page is asked for again on the next scroll to the end
                if (isLoading) currentPage -= 1;
                isLoading = false;

            } finally {
                // Dismissed even when parsing fails.
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }
    /**
     * Opens the gender filter dialog. Taps on a radio or its row change SelectedGender
     * immediately; OK keeps the choice and reloads page 1 of the current tab, while Skip, back or
     * a tap outside cancel and restore the gender passed in.
     */
    public void showDialog(Activity activity, String gender) {
        final View dialogView = LayoutInflater.from(UsersActivity.this).inflate(R.layout.dialog_filter, null);
        final AlertDialog filterDialog = new AlertDialog.Builder(UsersActivity.this).create();
        filterDialog.setView(dialogView);
        filterDialog.setCanceledOnTouchOutside(true);
        filterDialog.setCancelable(true);
        final RadioButton radioBoth = dialogView.findViewById(R.id.radioBoth);
        final RadioButton radioFemale = dialogView.findViewById(R.id.radioFemale);
        final RadioButton radioMale = dialogView.findViewById(R.id.radioMale);
        RelativeLayout bothLayout = dialogView.findViewById(R.id.bothmain);
        RelativeLayout femaleLayout = dialogView.findViewById(R.id.femalemain);
        RelativeLayout maleLayout = dialogView.findViewById(R.id.malemain);

        // Checks the radio for the current value; anything other than "Both" or "Female" is shown
        // and stored as "Male".
        if (SelectedGender.equals("Both")) {
            SelectedGender = "Both";
            radioBoth.setChecked(true);
            radioFemale.setChecked(false);
            radioMale.setChecked(false);
        } else if (SelectedGender.equals("Female")) {
            SelectedGender = "Female";
            radioBoth.setChecked(false);
            radioFemale.setChecked(true);
            radioMale.setChecked(false);
        } else{
            SelectedGender = "Male";
            radioBoth.setChecked(false);
            radioFemale.setChecked(false);
            radioMale.setChecked(true);
        }

        // Each radio and its surrounding row set the same value, so tapping either selects it; all
        // three checked states are set explicitly on each tap.
        radioBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedGender = "Both";
                radioBoth.setChecked(true);
                radioFemale.setChecked(false);
                radioMale.setChecked(false);
            }
        });
        bothLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedGender = "Both";
                radioBoth.setChecked(true);
                radioFemale.setChecked(false);
                radioMale.setChecked(false);
            }
        });
        radioFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedGender = "Female";
                radioBoth.setChecked(false);
                radioFemale.setChecked(true);
                radioMale.setChecked(false);
            }
        });
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedGender = "Female";
                radioBoth.setChecked(false);
                radioFemale.setChecked(true);
                radioMale.setChecked(false);
            }
        });
        radioMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedGender = "Male";
                radioBoth.setChecked(false);
                radioFemale.setChecked(false);
                radioMale.setChecked(true);
            }
        });
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedGender = "Male";
                radioBoth.setChecked(false);
                radioFemale.setChecked(false);
                radioMale.setChecked(true);
            }
        });
        // OK uses dismiss(), which does not fire the cancel listener, so the new filter is kept;
        // the same paging reset as a tab switch follows.
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
                currentPage = 1;
                isLastPage = false;
                totalPage = 1;
                isLoading = false;
                // Reloads whichever list the segmented control last selected.
                if (selectedPosition == 0){
                    adapter = new PostRecyclerAdapter(UsersActivity.this, new ArrayList<>());
                    FBNativeAdGridAdapter nativeAdAdapter = FBNativeAdGridAdapter.Builder.with(Constant.FB_NATIVE_ADS, adapter)
                            .enableSpanRow(layoutManager)
                            .build();
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(nativeAdAdapter);
                    LongOperationOnline usersTask = new LongOperationOnline();
                    usersTask.execute(pref.getString("UserId", ""),String.valueOf(currentPage),SelectedGender);
                }
                else {
                    adapter = new PostRecyclerAdapter(UsersActivity.this, new ArrayList<>());
                    FBNativeAdGridAdapter nativeAdAdapter = FBNativeAdGridAdapter.Builder.with(Constant.FB_NATIVE_ADS, adapter)
                            .enableSpanRow(layoutManager)
                            .build();
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(nativeAdAdapter);
                    LongOperation usersTask = new LongOperation();
                    usersTask.execute(pref.getString("UserId", ""),String.valueOf(currentPage),SelectedGender);
                }
            }
        });
        // cancel() fires the cancel listener below, undoing any radio taps made in this dialog.
        dialogView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.cancel();
            }
        });
        // Also runs for back and outside taps, since the dialog is cancellable; gender is the
        // value captured when the dialog opened.
        filterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SelectedGender = gender;
            }
        });
        filterDialog.show();
        // Sized after show(), once the dialog window exists, to span the full screen width.
        filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
