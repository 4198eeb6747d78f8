/*
 * Reads the stored user id once, shows it as the invite code, and offers a message containing it
 * through the system share sheet as plain text. The back button only closes this screen.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlefen.in.R;
import com.ixlefen.in.custom.TextViewCustom;

/**
 * Shows the user's invite code, which is their user id, and shares it. A friend who signs up with
 * it earns the user a referral bonus.
 */
public class InviteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Final so the share listener can read it, and read only once, so the shared text always
        // carries the same code that is on screen.
        final String code = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE).getString("UserId", "");
        ((TextViewCustom) findViewById(R.id.code)).setText(code);
        findViewById(R.id.btn_drawwer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain lets any app that takes plain text receive the
                // message. Wrapping it in createChooser makes the picker appear every time instead
                // of using a remembered default app.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "Come and video chat with me on " + getString(R.string.app_name)
                        + "! Sign up with my invite code " + code + ".");
                startActivity(Intent.createChooser(send, "Share Invite Code"));
            }
        });
    }
}
