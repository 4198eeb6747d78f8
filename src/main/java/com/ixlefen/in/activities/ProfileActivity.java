/*
 * Reuses UsersDetailActivity's loading and display for the user's own stored id, then hides the
 * online status and the chat button. Back returns to the home menu.
 */
package com.ixlefen.in.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The user's own page: the user page of their own id, without the chat button.
 */
public class ProfileActivity extends UsersDetailActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already looked up these views and started the
        // request.
        status.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
    }

    @Override
    protected String userId() {
        return getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE).getString("UserId", "");
    }

    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        finish();
    }
}
