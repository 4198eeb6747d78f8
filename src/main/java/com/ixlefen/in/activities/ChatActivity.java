/*
 * Runs a one-to-one chat screen between the logged-in user and one other user, paying for each
 * outgoing item from a diamond balance kept in shared preferences. onCreate wires the views and
 * fetches the conversation once, and while the screen is resumed a Handler re-runs the same fetch
 * every five seconds; each fetch rebuilds chatlist from the server reply. Sending text, an emoji
 * or a sticker first checks the stored balance, shows the item at once, then posts it with a
 * negative diamond amount and saves the balance the server returns. Three AsyncTask classes share
 * getQuery to build their form bodies, and onResume and onPause report a presence flag through
 * UpdateFlag.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.ixlefen.in.R;
import com.ixlefen.in.adapters.ChatAdapter;
import com.ixlefen.in.custom.EditTextCustom;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.ChatMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the conversation state between callbacks: user_id, user_name and type come from the
 * launching intent, UserId and userdiamonds come from preferences, and chatlist backs the adapter
 * that every fetch refills.
 */
public class ChatActivity extends Activity {
    ListView list_chat_messages;
    ImageView stickerclick, emojiclick;
    private AdView adView;
    String type, user_id, user_name;
    /**
     * Touched only on the main thread: passed to ChatAdapter at creation, then cleared and rebuilt
     * in LongOperationUserMessage.onPostExecute.
     */
    ArrayList<ChatMessage> chatlist = new ArrayList<ChatMessage>();
    EarnCode er;
    /**
     * Asset file names from the Emoji and Sticker folders; a grid position indexes both these
     * arrays and the matching bitmap arrays, so a tap maps back to the file name that becomes the
     * message text.
     */
    String[] files, files_sticker;
    Bitmap[] mBitArray, mBitArray_sticker;
    ImageView block_list, btn_drawwer, arrow_send;
    RelativeLayout hiddenPanel, hiddenPanelSecond, hiddenPanelThird;

    ChatAdapter chatAdapter;
    EditTextCustom messagetxt;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * UserId is the logged-in user's id and userdiamonds is the balance as a string; the balance
     * is reread from preferences before each send because LongOperationUpdateCoins rewrites it
     * there.
     */
    String UserId, userdiamonds;
    /**
     * Created on the main thread, so the polling Runnable posted to it also runs there and can
     * start AsyncTasks.
     */
    Handler handler = new Handler();
    LinearLayout linlaHeaderProgress;
    Runnable runable;
    TextViewCustom username;
    RelativeLayout clikable;

    /**
     * Launches with a bare intent that carries none of the user_id, user_name or type extras that
     * onCreate reads.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ChatActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        er=new EarnCode();
        AudienceNetworkAds.initialize(this);
        // Instantiate an AdView object.
        adView = new AdView(this, Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.linear_add);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Runs only when the Audience Network banner fails to load, passing the same
                // linear_add container to er.
                er.loadGoogleBannerAds(ChatActivity.this,findViewById(R.id.linear_add));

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


        // Request an ad
        if(Constant.ADDDATA.equals("Yes")) {
            // The banner is requested only when Constant.ADDDATA is exactly "Yes"; otherwise the
            // AdView sits in the container without a load.
            adView.loadAd();
        }


//        block screenshots and keep the screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);
        // The progress header stays visible until the first message fetch finishes, because
        // LongOperationUserMessage hides it in its finally block whether or not the reply parsed.
        linlaHeaderProgress.setVisibility(View.VISIBLE);


        // The edit handle is kept in a field so LongOperationUpdateCoins can write the new balance
        // back into this same preferences file.
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();

        UserId = pref.getString("UserId", "");
        userdiamonds = pref.getString("userdiamonds", "");

        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        user_name = intent.getStringExtra("user_name");
        type = intent.getStringExtra("type");


        username = findViewById(R.id.heading);
        username.setText(user_name);

        block_list = findViewById(R.id.block_list);
        block_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the logged-in id, the other user's id and flag "1" through the confirm
                // dialog to LongOperationBlockUser; nothing is sent until the user presses OK.
                showDialog("Are you sure? you want to block this user", pref.getString("UserId", ""), user_id, "1");
            }
        });

        list_chat_messages = findViewById(R.id.list_chat_messages);
        // Always-scroll transcript mode together with stacking from the bottom keeps the newest
        // message in view after each notifyDataSetChanged, including the five-second refreshes.
        list_chat_messages.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list_chat_messages.setStackFromBottom(true);
        chatAdapter = new ChatAdapter(ChatActivity.this, chatlist);
        list_chat_messages.setAdapter(chatAdapter);

        // This first fetch runs at once; the periodic loop is only scheduled from onResume, so the
        // second fetch comes five seconds after the screen resumes.
        new LongOperationUserMessage().execute(UserId, user_id);


        runable = new Runnable() {
            @Override
            public void run() {
                // Each tick starts a fresh AsyncTask, because one AsyncTask instance can execute
                // only once, and then reposts itself, giving a fixed five-second cadence until
                // onPause removes it.
                new LongOperationUserMessage().execute(UserId, user_id);
                handler.postDelayed(this, 5000);
            }
        };

        list_chat_messages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Removes the row from the adapter only; no server request is made here.
                Toast.makeText(ChatActivity.this, "Message Deleted", Toast.LENGTH_SHORT).show();
                chatAdapter.remove(position);
                chatAdapter.notifyDataSetChanged();

                return true;
            }
        });

        btn_drawwer = findViewById(R.id.btn_drawwer);
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type of "Users" returns to UsersDetailActivity and any other value goes to
                // FriendsActivity; both carry user_id back and finish this screen so it leaves the
                // back stack.
                if (type.equals("Users")) {
                    Intent intent = new Intent(ChatActivity.this, UsersDetailActivity.class);
                    intent.putExtra("user_id", user_id);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ChatActivity.this, FriendsActivity.class);
                    intent.putExtra("user_id", user_id);
                    startActivity(intent);
                    finish();
                }

            }
        });


        messagetxt = findViewById(R.id.messagetxt);

        arrow_send = findViewById(R.id.arrow_send);
        arrow_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input counts as empty and only shows a toast, so no diamonds are
                // charged for it.
                if (!messagetxt.getText().toString().trim().equals("")) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the token of whichever view holds focus at tap
                    // time.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The balance is reread from preferences rather than taken from the field,
                    // because an earlier send's onPostExecute may have stored a newer value from
                    // the server.
                    userdiamonds = pref.getString("userdiamonds", "");
                    final int value = Integer.parseInt(userdiamonds);
                    // Text costs 1 diamond: a stored balance of "1" sends the message, while "0"
                    // opens the diamond dialog.
                    if (value >= 1) {
                        String c1 = messagetxt.getText().toString().trim();
                        // The bubble is shown before the server confirms; it carries the fixed id
                        // "123" and true for the local side until the next fetch rebuilds the list
                        // with server ids.
                        ChatMessage message = new ChatMessage("123", c1, true);
                        chatAdapter.add(message);
                        chatAdapter.notifyDataSetChanged();
                        // Arguments map by position onto sender_id, receiver_id, message, diamond,
                        // msg and dtttimedate in LongOperationUpdateCoins, where "-1" is the
                        // balance change. The text is read here before the next line clears the
                        // field, so this order matters.
                        new LongOperationUpdateCoins().execute(UserId, user_id, messagetxt.getText().toString().trim(), "-1", "For Send A Message", getDateTime());
                        messagetxt.setText("");
                    } else {
                        showDialogDiamond("Minimum 1 Diamonds Required For Send A Message");
                    }

                } else {

                    Toast.makeText(ChatActivity.this, "Please Enter Message", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // The send bar, emoji grid and sticker grid share the bottom area: opening a picker hides
        // the send bar, and picking an item or tapping the list or clikable closes the picker and
        // shows the bar again.
        hiddenPanel = findViewById(R.id.layout_chat_send_container);

        //New Layout For Emoji
        hiddenPanelSecond = findViewById(R.id.emoji_area);
        hiddenPanelThird = findViewById(R.id.sticker_area);



        emojiclick = findViewById(R.id.emojiclick);
        emojiclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenPanel.setVisibility(View.GONE);
                Animation bottomUp = AnimationUtils.loadAnimation(ChatActivity.this,
                        R.anim.bottom_up);
                hiddenPanelSecond.startAnimation(bottomUp);
                hiddenPanelSecond.setVisibility(View.VISIBLE);

                GridView gridView = findViewById(R.id.srListView);
                //Setting the array of files from asset
                AssetManager assetMgr = getAssets();
                try {
                    // The Emoji asset folder is listed and every image decoded again each time the
                    // panel opens; grid positions follow the order that list returns.
                    files = assetMgr.list("Emoji");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //creating array for bitmap using length of files array
                mBitArray = new Bitmap[files.length];
                try {
                    /*
                    This loop will decode the file path into bitmap array.
                     */
                    for (int i = 0; i < files.length; i++) {
                        // An IOException on any file leaves the loop, so that bitmap and every one
                        // after it stay null and show as empty cells.
                        mBitArray[i] = getBitmapFromAsset(files[i]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each opening builds a new GalleryAdapter and click listener over the freshly
                // decoded array.
                gridView.setAdapter(new GalleryAdapter(ChatActivity.this, mBitArray,"Emoji"));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long id) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                        Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this,
                                R.anim.bottom_down);
                        hiddenPanelSecond.startAnimation(bottomDown);
                        hiddenPanelSecond.setVisibility(View.GONE);

                        hiddenPanel.setVisibility(View.VISIBLE);

                        // Emoji cost 3 diamonds; the check runs after the panel has closed, so the
                        // send bar comes back even when the dialog is shown instead.
                        userdiamonds = pref.getString("userdiamonds", "");
                        final int value = Integer.parseInt(userdiamonds);
                        if (value >= 3) {
                            // The message body is the asset file name with ".emoji" appended, so a
                            // file "a.png" is sent as "a.png.emoji"; the sticker path appends
                            // ".sticker" the same way.
                            ChatMessage message = new ChatMessage("123", files[position] + ".emoji", true);
                            chatAdapter.add(message);
                            chatAdapter.notifyDataSetChanged();
                            new LongOperationUpdateCoins().execute(UserId, user_id, files[position] + ".emoji", "-3", "For Send A Emoji", getDateTime());
                        } else {

                            showDialogDiamond("Minimum 3 Diamonds Required For Send A Emoji");
                        }
                    }
                });


            }
        });



        stickerclick = findViewById(R.id.stickerclick);
        stickerclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenPanel.setVisibility(View.GONE);
                Animation bottomUp = AnimationUtils.loadAnimation(ChatActivity.this,
                        R.anim.bottom_up);
                hiddenPanelThird= findViewById(R.id.sticker_area);
                hiddenPanelThird.startAnimation(bottomUp);
                hiddenPanelThird.setVisibility(View.VISIBLE);

                // The sticker picker repeats the emoji flow against the Sticker asset folder and
                // its own grid, arrays and adapter.
                GridView gridView = findViewById(R.id.strGridView);
                //Setting the array of files from asset
                AssetManager assetMgr = getAssets();
                try {
                    files_sticker = assetMgr.list("Sticker");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //creating array for bitmap using length of files array
                mBitArray_sticker = new Bitmap[files_sticker.length];
                try {
                    /*
                    This loop will decode the file path into bitmap array.
                     */
                    for (int i = 0; i < files_sticker.length; i++) {
                        mBitArray_sticker[i] = getBitmapFromAssetSticker(files_sticker[i]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                gridView.setAdapter(new GalleryAdapter(ChatActivity.this, mBitArray_sticker,"Sticker"));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            final int position, long id) {


                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                        Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this,
                                R.anim.bottom_down);
                        hiddenPanelThird.startAnimation(bottomDown);
                        hiddenPanelThird.setVisibility(View.GONE);
                        hiddenPanel.setVisibility(View.VISIBLE);

                        userdiamonds = pref.getString("userdiamonds", "");
                        final int value = Integer.parseInt(userdiamonds);
                        // Stickers cost 5 diamonds, sent as "-5"; a balance of 4 opens the dialog
                        // instead.
                        if (value >= 5) {
                            ChatMessage message = new ChatMessage("123", files_sticker[position] + ".sticker", true);
                            chatAdapter.add(message);
                            chatAdapter.notifyDataSetChanged();
                            new LongOperationUpdateCoins().execute(UserId, user_id, files_sticker[position] + ".sticker", "-5", "For Send A Sticker", getDateTime());
                        } else {
                            showDialogDiamond("Minimum 5 Diamonds Required For Send A Sticker");
                        }



                    }
                });

            }});



        // Tapping any message hides the keyboard and slides down whichever picker is open, putting
        // the send bar back.
        list_chat_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (hiddenPanel.getVisibility() == View.VISIBLE) {
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
                if (hiddenPanelSecond.getVisibility() == View.VISIBLE) {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this,
                            R.anim.bottom_down);
                    hiddenPanelSecond.startAnimation(bottomDown);
                    hiddenPanelSecond.setVisibility(View.GONE);

                }

                if (hiddenPanelThird.getVisibility() == View.VISIBLE) {
                    hiddenPanel.setVisibility(View.VISIBLE);
                    Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this,
                            R.anim.bottom_down);
                    hiddenPanelThird.startAnimation(bottomDown);
                    hiddenPanelThird.setVisibility(View.GONE);

                }


            }
        });


        // Applies the same closing steps as a message tap, for taps on the clikable area.
        clikable = findViewById(R.id.clikable);
        clikable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messagetxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (hiddenPanel.getVisibility() == View.VISIBLE) {
                        hiddenPanel.setVisibility(View.VISIBLE);
                    }
                    if (hiddenPanelSecond.getVisibility() == View.VISIBLE) {
                        hiddenPanel.setVisibility(View.VISIBLE);
                        Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this,
                                R.anim.bottom_down);
                        hiddenPanelSecond.startAnimation(bottomDown);
                        hiddenPanelSecond.setVisibility(View.GONE);
                    }

                    if (hiddenPanelThird.getVisibility() == View.VISIBLE) {
                        hiddenPanel.setVisibility(View.VISIBLE);
                        Animation bottomDown = AnimationUtils.loadAnimation(ChatActivity.this,
                                R.anim.bottom_down);
                        hiddenPanelThird.startAnimation(bottomDown);
                        hiddenPanelThird.setVisibility(View.GONE);

                    }

            }
        });





    }

    @Override
    public void onBackPressed() {
        // Uses the same routing as btn_drawwer: type picks the screen to return to, and user_id is
        // passed along.
        if (type.equals("Users")) {
            Intent intent = new Intent(ChatActivity.this, UsersDetailActivity.class);
            intent.putExtra("user_id", user_id);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ChatActivity.this, FriendsActivity.class);
            intent.putExtra("user_id", user_id);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Fetches the whole conversation for params[0] as sender_id and params[1] as receiver_id from
     * getMessages.php, then replaces chatlist with it on the main thread.
     */
    private class LongOperationUserMessage extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;

            try {

                String connstr = Constant.BasicUrl + "getMessages.php";

                URL url = new URL(connstr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("sender_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("receiver_id", params[1]));

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // getQuery produces URL-encoded text, which is plain ASCII, so writeBytes sending
                // the low byte of each char writes it unchanged.
                wr.writeBytes(getQuery(nameValuePairs));
                wr.flush();
                wr.close();
                BufferedInputStream bis = null;
                // For status 400 and above the body is read from the error stream, so an error
                // page still ends up in the response instead of getInputStream throwing.
                if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bis = new BufferedInputStream(connection.getErrorStream());
                } else {
                    bis = new BufferedInputStream(connection.getInputStream());
                }

                BufferedReader buf = new BufferedReader(new InputStreamReader(bis));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = buf.readLine()) != null) {
                    // Lines are rejoined with '\r', which a JSON parser treats as whitespace
                    // between tokens.
                    sb.append(line).append('\r');
                }
                buf.close();

                responseStr = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Stays null when any step above throws; onPostExecute then fails to parse it and goes
            // straight to its finally block.
            return responseStr;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Expects an object with a "Data" array of objects, each holding chat_id,
                // sender_id, receiver_id, message and datetime.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jarray = jsonObject.getJSONArray("Data");
                // The list is rebuilt rather than merged, so local rows such as those with id
                // "123" are replaced by the server's copies on each successful fetch.
                chatlist.clear();
                for (int i = 0; i < jarray.length(); i++) {

                    JSONObject object = jarray.getJSONObject(i);
                    String chat_id = object.getString("chat_id");
                    String sender_id = object.getString("sender_id");
                    // receiver_id and datetime are read without being kept; getString still throws
                    // when a key is missing, which ends the loop at that entry.
                    object.getString("receiver_id");
                    String message = object.getString("message");
                    object.getString("datetime");


                    // true marks a message sent by the logged-in user and false one from the other
                    // side; with UserId "7", an entry whose sender_id is "7" gets true.
                    if (sender_id.equals(UserId)) {
                        ChatMessage message1 = new ChatMessage(chat_id, message, true);
                        chatlist.add(message1);

                    } else {
                        ChatMessage message1 = new ChatMessage(chat_id, message, false);
                        chatlist.add(message1);

                    }

                }

            } catch (Exception ex) {
            } finally {
                // a failed poll keeps the messages shown; a reply cut short may have emptied them
                chatAdapter.notifyDataSetChanged();
                linlaHeaderProgress.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The five-second loop runs only while the screen is resumed.
        handler.postDelayed(runable, 5000);
        // Reports flag 4 for the logged-in id when the screen comes forward, while onPause sends
        // 2; the int is concatenated, so the path ends in "flag=4".
        UpdateFlag("update_flag.php?user_id=" + pref.getString("UserId", "") + "&flag=" + 4);
    }

    @Override
    protected void onPause() {
        // Removing the callback before pausing stops the loop from reposting itself; a fetch that
        // is already running still completes.
        handler.removeCallbacks(runable);
        UpdateFlag("update_flag.php?user_id=" + pref.getString("UserId", "") + "&flag=" + 2);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends a GET to Constant.BasicUrl plus the given path with a 45-second timeout; the reply is
     * only parsed as JSON and then dropped, and failures are ignored.
     */
    public void UpdateFlag(String url) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(45 * 1000);
        // Only spaces are escaped, as %20; every other character in url passes through as given.
        client.get(Constant.BasicUrl + url.replace(" ", "%20"), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String voidresponse = null;
                try {
                    voidresponse = new String(responseBody, "UTF-8");
                    new JSONObject(voidresponse);

                } catch (Exception ex) {

                }

            }

            @Override
            public void onStart() {
                // called before request is started

            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * Opens Emoji/ plus the name from assets, decodes it and closes the stream; decodeStream
     * returns null for data it cannot decode.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open("Emoji/" + strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }
    /**
     * Same as getBitmapFromAsset, but reads from the Sticker asset folder.
     */
    private Bitmap getBitmapFromAssetSticker(String strName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open("Sticker/" + strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }



   // /////Get Data Time
   public String getDateTime() {
       // Uses local device time formatted as day/month/year with 24-hour time, each field two
       // digits except the four-digit year; this string is sent as dtttimedate.
       Calendar calendar = Calendar.getInstance();
       SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
       return sdf.format(calendar.getTime());
   }
    /**
     * Builds a form-encoded body: each name and value is UTF-8 URL-encoded, and pairs are joined
     * by "&" with none before the first. For example, sender_id "12" and message "hi there" give
     * "sender_id=12&message=hi+there"; an empty list yields an empty string.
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
     * The OK button starts LongOperationBlockUser with myid, oppid and status and then dismisses;
     * skip or a tap outside only closes the dialog.
     */
    public void showDialog(String msg, final String myid, final String oppid, final String status) {
        final AlertDialog dialog;
        View dialogView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.warningbox, null);
        dialog = new AlertDialog.Builder(ChatActivity.this).create();
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


        TextViewCustom referralcode = dialogView.findViewById(R.id.referralcode);
        referralcode.setText(msg);

        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new LongOperationBlockUser().execute(myid, oppid, status);
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Widens the dialog to full screen width, with its height wrapping the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void showDialogDiamond(String msg) {
        showDialogDiamond(ChatActivity.this, msg);
    }

    /** The not-enough-diamonds box, which leads to the Diamonds screen; the video chat shows it too. */
    static void showDialogDiamond(final Activity activity, String msg) {
        // The dialog is final so the button listeners can dismiss it; OK dismisses first and then
        // opens DiamondsActivity from the passed activity.
        final AlertDialog dialog;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.diamondbox, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


        TextViewCustom referralcode = dialogView.findViewById(R.id.referralcode);
        referralcode.setText(msg);

        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                DiamondsActivity.start(activity);

            }
        });
        dialogView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Sends one chat item and charges for it: params are sender, receiver, message body, signed
     * diamond change, reason text and timestamp, posted to sendMessage.php.
     */
    private class LongOperationUpdateCoins extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;

            try {

                String connstr = Constant.BasicUrl + "sendMessage.php";

                URL url = new URL(connstr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("sender_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("receiver_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("message", params[2]));
                nameValuePairs.add(new BasicNameValuePair("diamond", params[3]));
                nameValuePairs.add(new BasicNameValuePair("msg", params[4]));
                nameValuePairs.add(new BasicNameValuePair("dtttimedate", params[5]));

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(getQuery(nameValuePairs));
                wr.flush();
                wr.close();
                BufferedInputStream bis = null;
                if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bis = new BufferedInputStream(connection.getErrorStream());
                } else {
                    bis = new BufferedInputStream(connection.getInputStream());
                }

                BufferedReader buf = new BufferedReader(new InputStreamReader(bis));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = buf.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                buf.close();

                responseStr = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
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

                JSONObject jsonObject = new JSONObject(result);

                // The reply must carry "coins"; that value is stored as is and becomes the balance
                // the next send checks, and commit writes it synchronously.
                String coins = jsonObject.getString("coins");
                edit.putString("userdiamonds", coins);
                edit.commit();

            } catch (Exception ex) {
                // Any failure, including a null response or a missing "coins" key, shows this
                // toast and leaves the stored balance unchanged.
                Toast.makeText(ChatActivity.this, "Message Not Sent", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts yourid, oppid and flag to blocked_user.php, then reports the server's msg.
     */
    private class LongOperationBlockUser extends AsyncTask<String, Void, String> {
        private String responseStr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;

            try {

                String connstr = Constant.BasicUrl + "blocked_user.php";

                URL url = new URL(connstr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("yourid", params[0]));
                nameValuePairs.add(new BasicNameValuePair("oppid", params[1]));
                nameValuePairs.add(new BasicNameValuePair("flag", params[2]));

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(getQuery(nameValuePairs));
                wr.flush();
                wr.close();
                BufferedInputStream bis = null;
                if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    bis = new BufferedInputStream(connection.getErrorStream());
                } else {
                    bis = new BufferedInputStream(connection.getInputStream());
                }

                BufferedReader buf = new BufferedReader(new InputStreamReader(bis));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = buf.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                buf.close();

                responseStr = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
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

                JSONObject jsonObject = new JSONObject(result);

                Toast.makeText(ChatActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                // After the toast, finish closes the chat without starting another screen, unlike
                // the back and drawer routes.
                finish();


            } catch (Exception ex) {
                // Reached on a null response, unparsable JSON or a missing "msg"; the chat stays
                // open.
                Toast.makeText(ChatActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapts a decoded bitmap array to a grid; Data picks the cell layout, with "Emoji" using
     * car_display and any other value using sticker_display.
     */
    public class GalleryAdapter extends BaseAdapter {

        private Context mContext;
        private Bitmap[] mImageArray;
        String Data;

        public GalleryAdapter(Context c, Bitmap[] BitArrayfromAsset,String data) {
            mContext = c;
            mImageArray = BitArrayfromAsset;
            Data = data;
        }

        public int getCount() {
            return mImageArray.length;
        }

        public Object getItem(int position) {
            // Item and id are both just the position; the click handlers index the files arrays
            // directly with that position.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // New cells are inflated once and tagged with a ViewHolder; recycled cells reuse the
            // tagged ImageView, so only the bitmap changes per position.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(Data.equals("Emoji")) {
                    view = vi.inflate(R.layout.car_display, null);
                }else {
                    view = vi.inflate(R.layout.sticker_display, null);
                }
                holder = new ViewHolder();
                holder.image = view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.image.setImageBitmap(mImageArray[position]);

            return view;
        }
    }

    /**
     * Caches a cell's ImageView so getView skips findViewById when a cell is recycled.
     */
    static class ViewHolder {
        ImageView image;
    }




}
