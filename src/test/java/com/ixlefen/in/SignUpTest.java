/*
 * Walks the launcher screen: sign-up with name, age, gender and an optional invite code, the
 * empty-field check, the skip to the home menu once a user is stored, and the terms and policy
 * pages. Every test reaches SignUpActivity through the package's launch intent and reads the
 * server's side with AppTest.server.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.PolicyActivity;
import com.ixlefen.in.activities.ReferralHistory;
import com.ixlefen.in.activities.SignUpActivity;
import com.ixlefen.in.activities.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** What a screen shows: its texts, and the hints of empty fields. */
    private static void shown(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with all its children, so invisible and gone parts
        // add no text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint stands in only while the text is empty; a view with neither adds nothing.
            CharSequence shows = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shows != null && shows.length() > 0) out.append("\n  ").append(shows);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static SignUpActivity launch() {
        // The package's launcher intent must name SignUpActivity, and the screen is built from
        // that very intent.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(SignUpActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SignUpActivity.class, launch).setup().get();
    }

    @Test
    public void launcherSignsUpAndLandsOnTheHomeMenu() throws Exception {
        SignUpActivity signUp = launch();
        StringBuilder screen = new StringBuilder("The launcher screen shows:");
        shown(signUp.getWindow().getDecorView(), screen);
        // The listing is printed for reading in the test log; nothing asserts on it.
        System.out.println(screen);
        type(signUp, R.id.name, "Asha");
        type(signUp, R.id.age, "24");
        click(signUp, R.id.radioFemale);
        click(signUp, R.id.signup);
        MainActivity main = next(signUp, MainActivity.class);
        // A fresh user starts with ten diamonds and the choice "Both", with the counter hidden.
        assertEquals("You have 10 Diamonds", text(main, R.id.txt1));
        assertEquals("Boys & Girls", text(main, R.id.gendertxt));
        assertEquals(View.GONE, main.findViewById(R.id.counter).getVisibility());
        assertEquals("Both", prefs("userselectedgender"));
        // The server must hold the gender chosen at sign-up, read back through the id stored on
        // the device.
        assertEquals("Female", server("getUserDetail.php", "user_id", prefs("UserId")).getJSONObject("Data").getString("gender"));

        // Started again, the launcher goes straight on to the home menu.
        Activity again = launch();
        // With a user id now stored, the launcher finishes at once and starts the home menu.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameOrAgeSendsNothing() throws Exception {
        SignUpActivity signUp = launch();
        type(signUp, R.id.name, "Asha");
        click(signUp, R.id.signup);
        assertEquals("Please Enter Your Name And Age", ShadowToast.getTextOfLatestToast());
        // Plays the main looper once, so anything the tap queued has run before the checks.
        waitFor("the screen to settle", () -> true);
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertEquals("", prefs("UserId"));
        // The server, emptied before the test, must still have no user with id 1.
        assertEquals("User Not Found!", server("getUserDetail.php", "user_id", "1").getString("message"));
    }

    @Test
    public void inviteCodeCreditsTheInviter() throws Exception {
        String inviter = otherUser("Ravi", "Male");
        SignUpActivity signUp = launch();
        type(signUp, R.id.name, "Asha");
        type(signUp, R.id.age, "24");
        // The invite code is the inviter's user id.
        type(signUp, R.id.invitecode, inviter);
        click(signUp, R.id.signup);
        next(signUp, MainActivity.class);

        // Ravi's own device: his home menu leads to his referral history.
        context().getSharedPreferences("user_name", 0).edit().putString("UserId", inviter).putString("userdiamonds", "20").commit();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main8);
        ReferralHistory history = next(main, ReferralHistory.class);
        assertEquals("Referral Bonus For Inviting Asha", text(row(rows(history, R.id.recyclerView, 1), 0), R.id.message));
        org.json.JSONArray credits = server("getDiamondHistory.php", "yourid", inviter).getJSONArray("Data");
        assertEquals(1, credits.length());
        // The server records a single ten-diamond credit for the inviter.
        assertEquals("10", credits.getJSONObject(0).getString("diamond"));
    }

    @Test
    public void termsAndPolicyOpenFromTheSignUpScreen() {
        SignUpActivity signUp = launch();
        click(signUp, R.id.terms);
        TermsActivity terms = next(signUp, TermsActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("termscondition.html"));
        // The sign-up screen stays alive after opening the terms, so its policy link is tapped
        // next without going back.
        click(signUp, R.id.policy);
        PolicyActivity policy = next(signUp, PolicyActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("PrivacyPolicyIos.html"));
    }
}
