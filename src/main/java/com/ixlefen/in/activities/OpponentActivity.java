/*
 * Pairs the user with a random opponent from the server, filtered by the stored gender choice, and
 * runs a text chat with them that is refreshed by polling. opponent_id is the shared state:
 * findOpponent clears it along with the chat, fills it from the reply, and starts the first load,
 * while loadMessages and send do nothing as long as it is null. A Runnable re-posts itself every 5
 * seconds between onResume and onPause. Each message costs one diamond, and the server's new
 * balance is stored for later checks.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlefen.in.R;
import com.ixlefen.in.adapters.ChatAdapterVideo;
import com.ixlefen.in.custom.EditTextCustom;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meets a random opponent of the gender the user chose, and chats with them; Next meets another.
 */
public class OpponentActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, OpponentActivity.class));
    }

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * opponent_id is null from the moment Next is pressed until the server names an opponent, and
     * it stays null when no opponent is found.
     */
    String UserId, opponent_id;
    TextViewCustom name, info;
    CircleImageView imageView;
    EditTextCustom messagetxt;
    View chatarea, diamonds;
    ArrayList<ChatMessage> chatlist = new ArrayList<ChatMessage>();
    ChatAdapterVideo chatAdapter;
    /**
     * Created on the main thread, so the polling Runnable runs there too and its replies can
     * update the list directly.
     */
    Handler handler = new Handler();
    Runnable runable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opponent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        UserId = pref.getString("UserId", "");

        name = findViewById(R.id.name);
        info = findViewById(R.id.info);
        imageView = findViewById(R.id.imageView);
        messagetxt = findViewById(R.id.messagetxt);
        chatarea = findViewById(R.id.chatarea);
        diamonds = findViewById(R.id.diamonds);

        ListView list_chat_messages = findViewById(R.id.list_chat_messages);
        // Always-scroll mode together with stacking from the bottom keeps the newest message in
        // view after each data change.
        list_chat_messages.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list_chat_messages.setStackFromBottom(true);
        chatAdapter = new ChatAdapterVideo(this, chatlist);
        list_chat_messages.setAdapter(chatAdapter);

        findViewById(R.id.btn_drawwer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findOpponent();
            }
        });
        findViewById(R.id.arrow_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        // Each run posts itself again, so the single post in onResume turns into a load every 5
        // seconds until onPause removes it.
        runable = new Runnable() {
            @Override
            public void run() {
                loadMessages();
                handler.postDelayed(this, 5000);
            }
        };
        findOpponent();
    }

    private void findOpponent() {
        // Cleared before the request so that polls and sends stop targeting the previous opponent
        // while the next one is fetched.
        opponent_id = null;
        chatlist.clear();
        chatAdapter.notifyDataSetChanged();
        new PostRequest("getOpponent.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                // The server reports no match with this exact message. The chat area then hides,
                // the empty-state view shows, and opponent_id stays null. Any other reply is read
                // as a user object under "Data".
                if (reply.getString("message").equals("User Not Found!")) {
                    chatarea.setVisibility(View.GONE);
                    diamonds.setVisibility(View.VISIBLE);
                    return;
                }
                JSONObject user = reply.getJSONObject("Data");
                opponent_id = user.getString("user_id");
                UsersDetailActivity.showUser(user, name, info, imageView);
                diamonds.setVisibility(View.GONE);
                chatarea.setVisibility(View.VISIBLE);
                // Loads the chat at once instead of waiting up to 5 seconds for the next poll.
                loadMessages();
            }
        }.execute("your_id", UserId, "gender", pref.getString("userselectedgender", "Both"));
    }

    private void loadMessages() {
        // Captures the opponent at the time of the request. Example: a load is sent for A, the
        // user taps Next and B is found, then A's reply arrives; "A".equals("B") is false, so the
        // reply is dropped instead of filling B's chat.
        final String other = opponent_id;
        if (other == null) return;
        new PostRequest("getMessages.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                if (!other.equals(opponent_id)) return;
                // The list is rebuilt from each reply rather than appended to, which also replaces
                // the entry that send added locally with whatever the server returns.
                chatlist.clear();
                JSONArray rows = reply.getJSONArray("Data");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // A row counts as the user's own message when its sender_id equals the stored
                    // id; the adapter receives this as the third argument.
                    chatlist.add(new ChatMessage(row.getString("chat_id"), row.getString("message"),
                            row.getString("sender_id").equals(UserId)));
                }
                chatAdapter.notifyDataSetChanged();
            }
        }.execute("sender_id", UserId, "receiver_id", other);
    }

    private void send() {
        // The text is trimmed, so input of only spaces counts as empty and gets the toast.
        String text = messagetxt.getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, "Please Enter Message", Toast.LENGTH_SHORT).show();
            return;
        }
        if (opponent_id == null) return;
        // The check uses the locally stored balance: below 1 shows the diamond dialog and nothing
        // is sent.
        if (Integer.parseInt(pref.getString("userdiamonds", "")) < 1) {
            ChatActivity.showDialogDiamond(this, "Minimum 1 Diamonds Required For Send A Message");
            return;
        }
        // Shown at once, before the server answers, and the input is cleared; the next load
        // rebuilds the list from the server.
        chatAdapter.add(new ChatMessage("123", text, true));
        chatAdapter.notifyDataSetChanged();
        messagetxt.setText("");
        new PostRequest("sendMessage.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                // Stores the balance the server returns under "coins", so the next send checks
                // against that figure.
                edit.putString("userdiamonds", reply.getString("coins"));
                edit.commit();
            }
        }.execute("sender_id", UserId, "receiver_id", opponent_id, "message", text, "diamond", "-1",
                "msg", "For Send A Message",
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling begins 5 seconds after resume, not immediately.
        handler.postDelayed(runable, 5000);
    }

    @Override
    protected void onPause() {
        // Removing the callback breaks the self-reposting loop; without this the Runnable would
        // keep firing while the screen is hidden.
        handler.removeCallbacks(runable);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back opens the home menu and closes this screen.
        MainActivity.start(this);
        finish();
    }
}
