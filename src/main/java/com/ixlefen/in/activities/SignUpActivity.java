/*
 * Launcher that routes by the stored user id: a non-empty id goes straight to the home menu before
 * any layout is set. Otherwise it shows the sign-up form. signUp checks the name and age, then
 * posts them with the gender choice and the optional invite code. A reply carrying "user_id"
 * stores the id, the diamond balance and the gender preference and opens the home menu; any other
 * reply shows the server's message and leaves the form open.
 */
package com.ixlefen.in.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixlefen.in.R;
import com.ixlefen.in.custom.EditTextCustom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A signed-up user goes straight on to the home menu; a new one signs up here with
 * a name, age, gender and, optionally, the invite code of the friend who invited them.
 */
public class SignUpActivity extends Activity {
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    EditTextCustom name, age, invitecode;
    RadioButton radioFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getApplicationContext().getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        // A stored id marks the user as signed up; returning before setContentView means the form
        // is never built for a user who is leaving.
        if (!pref.getString("UserId", "").equals("")) {
            MainActivity.start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_signup);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        name = findViewById(R.id.name);
        age = findViewById(R.id.age);
        invitecode = findViewById(R.id.invitecode);
        radioFemale = findViewById(R.id.radioFemale);

        // Terms and policy open on top of this screen, so Back returns to the form.
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignUpActivity.this, TermsActivity.class));
            }
        });
        findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignUpActivity.this, PolicyActivity.class));
            }
        });
        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
    }

    private void signUp() {
        String username = name.getText().toString().trim();
        String userage = age.getText().toString().trim();
        // Both values are checked after trimming, so spaces alone count as empty. The age is not
        // checked to be a number here.
        if (username.equals("") || userage.equals("")) {
            Toast.makeText(this, "Please Enter Your Name And Age", Toast.LENGTH_SHORT).show();
            return;
        }
        new PostRequest("signup.php") {
            @Override
            protected void onResult(JSONObject reply) throws JSONException {
                // Success is recognised only by the presence of "user_id". Without it the server's
                // "message" is shown as a toast; if that key is missing too, the exception is only
                // logged.
                if (!reply.has("user_id")) {
                    Toast.makeText(SignUpActivity.this, reply.getString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The id, balance and gender choice are stored under the keys the other screens
                // read: UserId, userdiamonds and userselectedgender.
                edit.putString("UserId", reply.getString("user_id"));
                edit.putString("userdiamonds", reply.getString("diamonds"));
                edit.putString("userselectedgender", reply.getString("selected_gender"));
                // commit writes synchronously, so the stored id is already saved before the next
                // screen starts.
                edit.commit();
                MainActivity.start(SignUpActivity.this);
                finish();
            }
        }.execute("username", username, "age", userage, "gender", radioFemale.isChecked() ? "Female" : "Male",
                "referral_code", invitecode.getText().toString().trim());
    }
}
