/*
 * Fetches the user's referral diamond history and lists it in a vertical RecyclerView. It reuses
 * the diamond-history layout and sets that layout's heading to the referral title. The balance
 * line comes from the locally stored diamond count, not from this reply. Rows are written into the
 * list the adapter holds, and then the adapter is notified. Back, whether from the button or the
 * system, opens the home menu and closes this screen.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.R;
import com.ixlefen.in.adapters.MyCustomBaseAdapterReferralHistory;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.ReferralHistoryData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The diamonds the user earned by inviting friends, newest first.
 */
public class ReferralHistory extends Activity {

    public static void start(Context context) {
        Intent starter = new Intent(context, ReferralHistory.class);
        context.startActivity(starter);
    }

    /**
     * The adapter holds this same list by reference, so it is refilled in place and never
     * replaced.
     */
    ArrayList<ReferralHistoryData> historyList = new ArrayList<ReferralHistoryData>();
    MyCustomBaseAdapterReferralHistory adapter;
    private RecyclerView recyclerView;
    SharedPreferences pref;
    TextViewCustom txt1;
    ImageView btn_drawwer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamondhistory);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        ((TextViewCustom) findViewById(R.id.heading)).setText(R.string.referral_history);
        txt1 = findViewById(R.id.txt1);
        // Shows the balance as last stored on this device; for example, a stored "12" reads "You
        // have 12 Diamonds".
        txt1.setText("You have " + pref.getString("userdiamonds", "") + " Diamonds");
        btn_drawwer = findViewById(R.id.btn_drawwer);
        btn_drawwer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new MyCustomBaseAdapterReferralHistory(this, historyList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A row missing any of the keys read below throws out of onResult, so parsing stops at
        // that row and the notify call is skipped; PostRequest only logs the failure.
        new PostRequest("getReferralHistory.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                // Clearing first keeps a repeated reply from doubling the rows.
                historyList.clear();
                JSONArray rows = reply.getJSONArray("Data");
                for (int p = 0; p < rows.length(); p++) {
                    JSONObject row = rows.getJSONObject(p);
                    ReferralHistoryData data = new ReferralHistoryData();
                    data.setDiamondHistoryId(row.getString("diamond_historyid"));
                    data.setUserId(row.getString("user_id"));
                    data.setMessage(row.getString("message"));
                    data.setDiamond(row.getString("diamond"));
                    data.setDttime(row.getString("dttime"));
                    historyList.add(data);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute("yourid", pref.getString("UserId", ""));
    }

    @Override
    public void onBackPressed() {
        // Opens the home menu rather than returning to whatever screen came before.
        MainActivity.start(ReferralHistory.this);
        finish();
    }
}
