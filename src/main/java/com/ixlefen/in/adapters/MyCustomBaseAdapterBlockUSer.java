/*
 * Shows a RecyclerView list of blocked users, each row with name, age, gender, a profile photo and
 * two action icons. Tapping an icon opens a confirmation dialog; confirming starts an AsyncTask
 * that form-posts the signed-in user's id from the user_name preferences, the row's user id and,
 * for blocking, a flag. The task reads the JSON reply on the main thread and may reopen
 * TalkHistory and finish the current screen, so context must be an Activity. getQuery builds the
 * URL-encoded request body for both tasks.
 */
package com.ixlefen.in.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.R;
import com.ixlefen.in.activities.Constant;
import com.ixlefen.in.activities.TalkHistory;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.BlockUserData;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import de.hdodenhof.circleimageview.CircleImageView;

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

import org.json.JSONObject;

public class MyCustomBaseAdapterBlockUSer extends RecyclerView.Adapter<MyCustomBaseAdapterBlockUSer.MyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list, read by position in onBindViewHolder and getItemCount; this adapter never
     * adds to or removes from it.
     */
    private ArrayList<BlockUserData> searchArrayList;

    /**
     * Looks up the row's views once per inflated row so binding only has to set their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,info;
        CircleImageView imageView;
        ImageView blockuser,deleteuser;



        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            info = view.findViewById(R.id.info);
            imageView =  view.findViewById(R.id.imageView);
            blockuser = view.findViewById(R.id.blockuser);
            deleteuser = view.findViewById(R.id.deleteuser);


        }
    }

    Context context;

    /**
     * Preferences file user_name; its UserId entry, or an empty string when absent, is sent as
     * yourid.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    public MyCustomBaseAdapterBlockUSer(Context context, ArrayList<BlockUserData> results) {
        searchArrayList = results;
        this.context = context;
        mInflater = LayoutInflater.from(context);

        pref = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        edit = pref.edit();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets RecyclerView add the row itself while the parent still
        // supplies its layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blockuser_display, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.name.setText(searchArrayList.get(position).getUsername());
        // E.g. age 25 and gender Female give "25 Year - Female".
        holder.info.setText(searchArrayList.get(position).getAge()+" Year - "+searchArrayList.get(position).getGender());

        // Only the exact string "Male" picks the male placeholder; any other gender value uses the
        // female one.
        if (searchArrayList.get(position).getGender().equals("Male")){
            // An empty profile URL shows the placeholder directly; otherwise Picasso loads the
            // URL, showing the placeholder while loading and on error.
            if (!searchArrayList.get(position).getProfile().equals("")){
                Picasso.get().load(searchArrayList.get(position).getProfile())
                        .error(R.drawable.male)
                        .placeholder(R.drawable.male)
                        .into(holder.imageView);
            }else {
                holder.imageView.setImageResource(R.drawable.male);
            }
        }else {
            if (!searchArrayList.get(position).getProfile().equals("")){
                Picasso.get().load(searchArrayList.get(position).getProfile())
                        .error(R.drawable.female)
                        .placeholder(R.drawable.female)
                        .into(holder.imageView);
            }else {
                holder.imageView.setImageResource(R.drawable.female);
            }
        }


        // The two icons show different texts but both go through showDialog and
        // LongOperationBlockUser, sending flag "2" from this icon and "3" from the delete icon.
        holder.blockuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("Are you sure? you want to unblock this user",pref.getString("UserId", ""),searchArrayList.get(position).getUserId(),"2");
            }
        });

        holder.deleteuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("Are you sure? you want to remove user from blocklist",pref.getString("UserId", ""),searchArrayList.get(position).getUserId(),"3");
            }
        });


    }


    @Override
    public int getItemCount() {
        return searchArrayList.size();
    }

    /**
     * Joins pairs as name=value with & between them, URL-encoding both in UTF-8; e.g. yourid 12
     * and oppid 40 give "yourid=12&oppid=40", an empty list gives "", and a null value becomes the
     * text "null" through String.valueOf.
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
            result.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Builds a cancelable confirmation dialog from the warningbox layout with info as its text; ok
     * starts a LongOperationBlockUser with myid, oppid and status as its three arguments, and skip
     * only closes the dialog.
     */
    public void showDialog(String info,String myid,String oppid,String status) {

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.warningbox,null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.setView(view);

        TextViewCustom id = view.findViewById(R.id.referralcode);

        id.setText(info);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new task per confirmation, since an AsyncTask instance can be executed only
                // once.
                new LongOperationBlockUser().execute(myid,oppid, status);
                deleteDialog.dismiss();
            }
        });

        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });


        deleteDialog.show();
        // Set after show() so the full-width, content-height size applies to the window the dialog
        // has just shown.
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Same dialog as showDialog, but confirming runs LongOperationDeleteUser with only the two
     * ids, so no flag is sent.
     */
    public void showDialogSecond(String info,String myid,String oppid) {

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.warningbox,null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.setView(view);

        TextViewCustom id = view.findViewById(R.id.referralcode);

        id.setText(info);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new LongOperationDeleteUser().execute(myid,oppid);
                deleteDialog.dismiss();
            }
        });

        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });


        deleteDialog.show();
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Posts yourid and oppid to deleteHistory.php on a background thread and returns the raw reply
     * text, or null when any step throws.
     */
    private class LongOperationDeleteUser extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected String doInBackground(String... args) {
            String targetURL = Constant.BasicUrl+"deleteHistory.php";

            HttpURLConnection urlConnection = null;
            try {


                URL url = new URL(targetURL);

                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                List<NameValuePair> nvPairs = new ArrayList<>();
                nvPairs.add(new BasicNameValuePair("yourid", args[0]));
                nvPairs.add(new BasicNameValuePair("oppid", args[1]));

                // writeBytes keeps only the low byte of each char, which holds the whole body
                // because getQuery's output is URL-encoded ASCII.
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(getQuery(nvPairs));
                wr.flush();
                wr.close();

                InputStream input;

                // Reads the error stream for status 400 and above, so a server error body is still
                // returned for parsing rather than failing here.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
                    input = new BufferedInputStream(urlConnection.getErrorStream());
                else
                    input = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                StringBuffer response = new StringBuffer();
                String line;

                // readLine drops line breaks, and each line gets a '\r' after it, so the reply
                // text always ends with one.
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                bufferedReader.close();
                responseStr = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnects on every path, including after an exception.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return responseStr;

        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the main thread: only the exact msg "History Delete Successfully!" reopens
         * TalkHistory and finishes the screen, any other msg does nothing, and a reply that fails
         * to parse shows the generic error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultObj = new JSONObject(result);
                String msg = resultObj.getString("msg");

                if (msg.equals("History Delete Successfully!")) {
                    // The cast that follows needs context to be an Activity; otherwise the
                    // exception falls to the catch and the error toast shows after TalkHistory has
                    // been started.
                    TalkHistory.start(context);
                    ((Activity) context).finish();
                }

            } catch (Exception e) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }



    /**
     * Same request flow as the delete task, but it posts to blocked_user.php with a third field,
     * flag, taken from the dialog's status.
     */
    private class LongOperationBlockUser extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected String doInBackground(String... args) {
            String targetURL = Constant.BasicUrl+"blocked_user.php";

            HttpURLConnection urlConnection = null;
            try {


                URL url = new URL(targetURL);

                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                List<NameValuePair> nvPairs = new ArrayList<>();
                nvPairs.add(new BasicNameValuePair("yourid", args[0]));
                nvPairs.add(new BasicNameValuePair("oppid", args[1]));
                nvPairs.add(new BasicNameValuePair("flag", args[2]));

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(getQuery(nvPairs));
                wr.flush();
                wr.close();

                InputStream input;

                int responseCode = urlConnection.getResponseCode();
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
                    input = new BufferedInputStream(urlConnection.getErrorStream());
                else
                    input = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                StringBuffer response = new StringBuffer();
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                bufferedReader.close();
                responseStr = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return responseStr;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // throws when the response has no "msg", which skips the rest
                String msg = resultObj.getString("msg");


                // Whatever msg the server sends is shown as is, and the screen is then replaced
                // regardless of its wording.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                TalkHistory.start(context);
                ((Activity) context).finish();


            } catch (Exception e) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }




}
