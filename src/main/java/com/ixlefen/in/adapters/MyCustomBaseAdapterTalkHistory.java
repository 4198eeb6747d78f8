/*
 * Shows a user's chat history as a RecyclerView list and lets them block a contact, remove one
 * from the history, or open that contact's detail screen. onBindViewHolder fills each row from a
 * TalkHistoryData item and wires three click targets. Block and remove each go through a
 * confirmation dialog that starts a background POST (LongOperationBlockUser or
 * LongOperationDeleteUser), and both reopen TalkHistory when they finish. Tapping the row may
 * first show an interstitial ad, then opens UsersDetailActivity with the contact's user_id. The
 * adapter keeps the context, the "user_name" preferences, and the current ad objects as shared
 * fields.
 */
package com.ixlefen.in.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixlefen.in.R;
import com.ixlefen.in.activities.Constant;
import com.ixlefen.in.activities.EarnCode;
import com.ixlefen.in.activities.TalkHistory;
import com.ixlefen.in.activities.UsersDetailActivity;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.TalkHistoryData;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The context is cast to Activity after a block or delete, so it should be the hosting Activity
 * rather than an application context.
 */
public class MyCustomBaseAdapterTalkHistory extends RecyclerView.Adapter<MyCustomBaseAdapterTalkHistory.MyViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes made
     * outside need a notify call to show up.
     */
    private List<TalkHistoryData> historyList;
    Context context;
    /**
     * Read for the signed-in user's "UserId", which is sent as "yourid" in both POST requests.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    EarnCode er;

    /**
     * Both ad fields are replaced on each row tap, so a later tap drops the earlier tap's ad
     * objects.
     */
    InterstitialAd fullScreenAds;
    private com.facebook.ads.InterstitialAd interstitialAd;


    /**
     * Caches the row's child views once per inflated layout so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, info;
        CircleImageView imageView;
        ImageView blockuser,deleteuser;
        RelativeLayout main;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            info = view.findViewById(R.id.info);
            imageView = view.findViewById(R.id.imageView);
            blockuser = view.findViewById(R.id.blockuser);
            deleteuser = view.findViewById(R.id.deleteuser);
            main = view.findViewById(R.id.main);
        }
    }


    /**
     * Only stores collaborators; no ad or network work starts until a row or button is tapped.
     */
    public MyCustomBaseAdapterTalkHistory(Context mContext, List<TalkHistoryData> historyList) {
        this.historyList = historyList;
        context = mContext;
        pref = mContext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        edit = pref.edit();
        er = new EarnCode();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talkhistory_display, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Runs again for every recycled row, so each view state (visibility, image, listeners) is set
     * on both branches to clear what the previous item left.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        // Made final so the click listeners below capture this row's item rather than re-reading
        // the position later.
        final TalkHistoryData history = historyList.get(position);
        holder.name.setText(history.getUsername());
        // Example: age 24 and gender "Female" show as "24 Year - Female".
        holder.info.setText(history.getAge() + " Year - " + history.getGender());
        // Only the exact string "Male" picks the male drawable; any other gender value, including
        // a different case, falls to the female one.
        if (history.getGender().equals("Male")) {
            // A non-empty profile URL loads through Picasso with the gender drawable as both
            // placeholder and error image; an empty one sets the drawable directly, which also
            // overwrites an image left by a recycled row.
            if (!history.getProfile().equals("")) {
                Picasso.get().load(history.getProfile()).error(R.drawable.male).placeholder(R.drawable.male).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.male);
            }
        } else {
            if (!history.getProfile().equals("")) {
                Picasso.get().load(history.getProfile()).error(R.drawable.female).placeholder(R.drawable.female).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.female);
            }
        }
        // A contact already marked "yes" hides the block button; otherwise it is shown again,
        // since a recycled row may have hidden it.
        if (history.getBlock().equals("yes")) {
            holder.blockuser.setVisibility(View.GONE);
        } else {
            holder.blockuser.setVisibility(View.VISIBLE);
            holder.blockuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trailing "1" becomes the "flag" field of the blocked_user.php request.
                    showDialog("Are you sure? you want to block this user", pref.getString("UserId", ""), history.getUserId(), "1");                }
            });
        }
        // The remove button is always available, whatever the block state.
        holder.deleteuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSecond("Are you sure? you want to remove user from history", pref.getString("UserId", ""), history.getUserId());
            }
        });
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The cancellable spinner stays up until one of the paths below dismisses it
                    // and opens the detail screen.
                    final KProgressHUD hud = KProgressHUD.create(context)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .setBackgroundColor(Color.parseColor("#80000000"))
                            .show();
                    // Built fresh per tap with the listener attached before loading, so no ad
                    // callback can arrive without a listener.
                    interstitialAd = new com.facebook.ads.InterstitialAd(context, Constant.FB_INTERSTITIAL_ADS);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            hud.dismiss();
                            Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                            er.FullScreenAdsTimer();
                            Intent in = new Intent(context, UsersDetailActivity.class);
                            in.putExtra("user_id", history.getUserId());
                            context.startActivity(in);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                            // When the first network's ad fails, a Google interstitial is tried as
                            // the fallback.
                            fullScreenAds = new InterstitialAd(context);
                            fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                            fullScreenAds.loadAd(new AdRequest.Builder().build());
                            fullScreenAds.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Shows the fullScreenAds field, so it relies on this tap's ad
                                    // still being the one stored there.
                                    fullScreenAds.show();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    hud.dismiss();
                                    Intent in = new Intent(context, UsersDetailActivity.class);
                                    in.putExtra("user_id", history.getUserId());
                                    context.startActivity(in);
                                }

                                @Override
                                public void onAdOpened() {

                                }

                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdClosed() {
                                    hud.dismiss();
                                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                    er.FullScreenAdsTimer();
                                    Intent in = new Intent(context, UsersDetailActivity.class);
                                    in.putExtra("user_id", history.getUserId());
                                    context.startActivity(in);
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Reads the field, not the callback's ad, so a tap made before this
                            // load finished would have replaced what gets shown.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    // Ads are attempted only when ADDDATA is "Yes" and the gate is "onWork";
                    // otherwise navigation happens at once with no ad.
                    if (Constant.ADDDATA.equals("Yes") && Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        Intent in = new Intent(context, UsersDetailActivity.class);
                        in.putExtra("user_id", history.getUserId());
                        context.startActivity(in);
                    }
            }
        });

    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Posts yourid, oppid and flag to blocked_user.php, shows the server's "msg", then restarts
     * TalkHistory and finishes the current Activity.
     */
    private class LongOperationBlockUser extends AsyncTask<String, Void, String> {
        /**
         * Stays null if any step throws, which onPostExecute then handles through its catch.
         */
        private String responseStr = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                String link = Constant.BasicUrl + "blocked_user.php";
                URL url = new URL(link);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                // params follow the order given to execute(): own id, contact id, flag.
                data.add(new BasicNameValuePair("yourid", params[0]));
                data.add(new BasicNameValuePair("oppid", params[1]));
                data.add(new BasicNameValuePair("flag", params[2]));


                // writeBytes sends only the low eight bits of each char, so the body matches the
                // text only for characters below 256.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(data));
                wr.flush();
                wr.close();

                BufferedInputStream responseBuffer = null;
                // For status 400 and above the error stream is read instead, so a server error
                // body still reaches onPostExecute for parsing.
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
                    responseBuffer = new BufferedInputStream(conn.getErrorStream());
                else
                    responseBuffer = new BufferedInputStream(conn.getInputStream());

                BufferedReader br = new BufferedReader(new InputStreamReader(responseBuffer));
                StringBuffer response = new StringBuffer();
                String strLine = null;
                while ((strLine = br.readLine()) != null) {
                    response.append(strLine);
                    // Lines are rejoined with '\r', which JSON parsing treats as whitespace
                    // between tokens.
                    response.append('\r');
                }
                br.close();
                responseStr = response.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is released whichever path
                // was taken.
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
            JSONObject jsonObject = null;
            try {
                // A null or non-JSON result, or a body with no "msg" key, throws into the catch
                // and shows the generic error toast instead.
                jsonObject = new JSONObject(result);
                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                // The list is refreshed by starting TalkHistory anew and finishing this Activity
                // rather than by editing historyList in place.
                TalkHistory.start(context);
                ((Activity)context).finish();
            } catch (Exception exception) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same request pattern as the block task, posting only yourid and oppid to deleteHistory.php.
     */
    private class LongOperationDeleteUser extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                String link = Constant.BasicUrl + "deleteHistory.php";
                URL url = new URL(link);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("yourid", params[0]));
                data.add(new BasicNameValuePair("oppid", params[1]));


                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(getQuery(data));
                wr.flush();
                wr.close();

                BufferedInputStream responseBuffer = null;
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
                    responseBuffer = new BufferedInputStream(conn.getErrorStream());
                else
                    responseBuffer = new BufferedInputStream(conn.getInputStream());

                BufferedReader br = new BufferedReader(new InputStreamReader(responseBuffer));
                StringBuffer response = new StringBuffer();
                String strLine = null;
                while ((strLine = br.readLine()) != null) {
                    response.append(strLine);
                    response.append('\r');
                }
                br.close();
                responseStr = response.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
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
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                String status = jsonObject.getString("msg");
                // Reloads only on this exact message; any other "msg" leaves the screen unchanged
                // and shows no toast.
                if (status.equals("History Delete Successfully!")) {
                    TalkHistory.start(context);
                    ((Activity) context).finish();
                }
            } catch (Exception exception) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Joins pairs as name=value separated by "&" with values appended as they stand; for example
     * yourid 12, oppid 34 and flag 1 give "yourid=12&oppid=34&flag=1", and an empty list gives "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            // The flag puts "&" only between pairs, never before the first one.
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
     * The status value is passed through unchanged as the request's flag.
     */
    public void showDialog(String message, final String myid, final String oppid, final String status) {
        // Inflated with a null parent because the dialog provides its own container through
        // setView.
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.warningbox, null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();

        deleteDialog.setView(alertLayout);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);

        TextViewCustom referralcode = alertLayout.findViewById(R.id.referralcode);
        referralcode.setText(message);
        // OK starts the block request and closes the dialog; the request runs on after the dialog
        // is gone and reports back by toast.
        alertLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MyCustomBaseAdapterTalkHistory.LongOperationBlockUser().execute(myid, oppid, status);
                deleteDialog.dismiss();
            }
        });
        // Skip only closes the dialog, and cancelling by back press or an outside touch has the
        // same effect, since no request is started.
        alertLayout.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
        // Sized after show(), once the dialog's window exists, so the box spans the full width and
        // wraps its content height.
        Window window = deleteDialog.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Same dialog as showDialog, but OK starts LongOperationDeleteUser with only the two ids.
     */
    public void showDialogSecond(String message, final String myid, final String oppid) {
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.warningbox, null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();

        deleteDialog.setView(alertLayout);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);

        TextViewCustom referralcode = alertLayout.findViewById(R.id.referralcode);
        referralcode.setText(message);
        alertLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The delete task gets no flag, so params holds just the own id and the contact
                // id.
                new MyCustomBaseAdapterTalkHistory.LongOperationDeleteUser().execute(myid, oppid);
                deleteDialog.dismiss();
            }
        });
        alertLayout.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
        Window window = deleteDialog.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    }

}
