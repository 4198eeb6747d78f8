/*
 * Fetches one user's details by the id returned from userId(), then shows the name, age, gender,
 * photo and online status. userId() is the hook that subclasses override. It is called after every
 * view is found and every listener is set, so a subclass can still hide views after
 * super.onCreate. The chat button opens ChatActivity with this user's id and name and closes this
 * page. showUser is static, so other screens use it to show a user object in the same way.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.in.R;
import com.ixlefen.in.custom.TextViewCustom;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user, from the extra "user_id", with a button that opens a chat with them.
 */
public class UsersDetailActivity extends Activity {
    /**
     * Package-visible, so the subclass can hide status and chat.
     */
    TextViewCustom name, info, status;
    CircleImageView imageView;
    ImageView btn_drawwer;
    Button chat;
    /**
     * user_name stays null until the reply arrives, and the chat button passes along whatever it
     * holds at that moment.
     */
    String user_id, user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersdetail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        name = findViewById(R.id.name);
        info = findViewById(R.id.info);
        status = findViewById(R.id.status);
        imageView = findViewById(R.id.imageView);
        chat = findViewById(R.id.chat);
        btn_drawwer = findViewById(R.id.btn_drawwer);
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UsersDetailActivity.this, ChatActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("user_name", user_name);
                intent.putExtra("type", "Users");
                startActivity(intent);
                // Finishing here means Back from the chat does not return to this page.
                finish();
            }
        });
        // The same id is used for the request and later for the chat button's extra.
        user_id = userId();
        new PostRequest("getUserDetail.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                JSONObject user = reply.getJSONObject("Data");
                user_name = user.getString("username");
                showUser(user, name, info, imageView);
                // A live_status of "2" reads as Offline; any other value reads as Online.
                status.setText(user.getString("live_status").equals("2") ? "Offline" : "Online");
                // Enabled only after user_name has been filled from the reply.
                chat.setEnabled(true);
            }
        }.execute("user_id", user_id);
    }

    /** Shows a user the server sent: name, "age Year - gender" and photo, by default the placeholder of their gender. */
    static void showUser(JSONObject user, TextView name, TextView info, ImageView imageView) throws JSONException {
        name.setText(user.getString("username"));
        info.setText(user.getString("age") + " Year - " + user.getString("gender"));
        // "Male" gets the male drawable; any other gender string gets the female one.
        int placeholder = user.getString("gender").equals("Male") ? R.drawable.male : R.drawable.female;
        // An empty profile string skips Picasso and sets the placeholder directly. A non-empty URL
        // loads with the placeholder shown while loading and again on error.
        if (!user.getString("profile").equals("")) {
            Picasso.get().load(user.getString("profile")).error(placeholder).placeholder(placeholder).into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    /** Whose page this is. */
    protected String userId() {
        // Returns null when the intent has no such extra.
        return getIntent().getStringExtra("user_id");
    }

    @Override
    public void onBackPressed() {
        // Only closes this page, returning to the screen below it.
        finish();
    }
}
