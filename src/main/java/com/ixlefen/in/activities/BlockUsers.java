/*
 * Loads the blocked users for the stored user id from the server and lists them in a vertical
 * RecyclerView. The list is created once and handed to the adapter. Each reply is written into
 * that same list, and the adapter is then told it changed. When the reply holds no rows, the
 * empty-state view takes the list's place; otherwise the list shows and that view hides.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.R;
import com.ixlefen.in.adapters.MyCustomBaseAdapterBlockUSer;
import com.ixlefen.in.models.BlockUserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users this user blocked, each to unblock or to remove from the list.
 */
public class BlockUsers extends Activity {

    /**
     * Starts this screen with a plain explicit intent from whatever context the caller holds.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BlockUsers.class));
    }

    /**
     * The adapter holds this same list by reference, so it must be cleared and refilled in place
     * rather than replaced by a new list.
     */
    ArrayList<BlockUserData> blockList = new ArrayList<>();
    MyCustomBaseAdapterBlockUSer adapter;
    RecyclerView recyclerView;
    /**
     * Empty-state view, shown in place of the list when the reply has no rows.
     */
    View diamonds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blockusers);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.btn_drawwer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        diamonds = findViewById(R.id.diamonds);
        adapter = new MyCustomBaseAdapterBlockUSer(this, blockList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The request runs in the background and onResult runs later on the main thread, so views
        // are only touched there. If the request fails or the reply has no "Data" array,
        // PostRequest only logs it and the visibility lines below never run.
        new PostRequest("getBlockUsers.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                // Clearing first means a second reply replaces the rows instead of doubling them.
                blockList.clear();
                JSONArray rows = reply.getJSONArray("Data");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    BlockUserData data = new BlockUserData();
                    data.setUserId(row.getString("user_id"));
                    data.setUsername(row.getString("username"));
                    data.setProfile(row.getString("profile"));
                    data.setAge(row.getString("age"));
                    data.setGender(row.getString("gender"));
                    blockList.add(data);
                }
                adapter.notifyDataSetChanged();
                // Exactly one of the two views ends up visible: zero rows shows the empty-state
                // view, one or more shows the list.
                diamonds.setVisibility(blockList.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(blockList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }.execute("yourid", getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE).getString("UserId", ""));
    }
}
