/*
 * Drives the home menu against the emptied server: the gender dialog and its twenty-diamond price,
 * the exit question, and the profile and invite screens. Each test signs a user in with
 * AppTest.signedIn, which stores ten diamonds and the choice "Both", then starts MainActivity and
 * checks views, dialogs, toasts and started intents.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.in.activities.InviteActivity;
import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Opens the dialog by a real tap on highlight5 and returns the dialog Robolectric saw last,
     * failing unless it is showing.
     */
    private static AlertDialog openGenderDialog(MainActivity main) {
        click(main, R.id.highlight5);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void choosingGirlsIsSavedOnTheServer() throws Exception {
        String me = signedIn("Ravi", "Male");
        // Twenty diamonds are added on the server on top of sign-up's ten, and the device's
        // balance is set to the same 30, which the dialog must show.
        server("setDiamond.php", "user_id", me, "diamond", "20", "msg", "Gift", "dtttimedate", "01/01/2026 10:00:00");
        context().getSharedPreferences("user_name", 0).edit().putString("userdiamonds", "30").commit();
        MainActivity main = start(MainActivity.class);
        AlertDialog dialog = openGenderDialog(main);
        assertEquals("30", ((TextView) dialog.findViewById(R.id.mycoins)).getText().toString());
        dialog.findViewById(R.id.femalemain).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Girls", text(main, R.id.gendertxt));
        // The stored choice changes only later, through the main looper, hence the wait.
        waitFor("the choice to be saved", () -> prefs("userselectedgender").equals("Female"));
    }

    @Test
    public void girlsOrBoysNeedTwentyDiamonds() throws Exception {
        signedIn("Ravi", "Male");
        MainActivity main = start(MainActivity.class);
        AlertDialog dialog = openGenderDialog(main);
        dialog.findViewById(R.id.malemain).performClick();
        // With sign-up's ten diamonds, picking boys is refused by a toast, and the dialog and
        // label stay as they were.
        assertEquals("Not Enough Diamonds...20 Diamonds Required", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Boys & Girls", text(main, R.id.gendertxt));
        // An always-true condition plays the main looper once, so whatever the refused tap queued
        // has run before the preference is read.
        waitFor("the screen to settle", () -> true);
        assertEquals("Both", prefs("userselectedgender"));
    }

    @Test
    public void aChoiceNoLongerPaidForFallsBackToBoth() throws Exception {
        signedIn("Ravi", "Male");
        // The device claims girls while holding only ten diamonds: the label must show both at
        // once, and the stored choice must come back to "Both".
        context().getSharedPreferences("user_name", 0).edit().putString("userselectedgender", "Female").commit();
        MainActivity main = start(MainActivity.class);
        assertEquals("Boys & Girls", text(main, R.id.gendertxt));
        waitFor("the server to reset the choice", () -> prefs("userselectedgender").equals("Both"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        signedIn("Ravi", "Male");
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The exit question sits in the view with id referralcode; skip must close the dialog and
        // keep the screen.
        assertEquals("Are you sure exit app?", ((TextView) dialog.findViewById(R.id.referralcode)).getText().toString());
        dialog.findViewById(R.id.skip).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void profileShowsTheOwnUser() throws Exception {
        signedIn("Ravi", "Male");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main5);
        ProfileActivity profile = next(main, ProfileActivity.class);
        // Opening the profile finishes the home menu, and back on the profile starts it anew.
        assertTrue(main.isFinishing());
        waitFor("the profile", () -> text(profile, R.id.name).equals("Ravi"));
        assertEquals("25 Year - Male", text(profile, R.id.info));
        assertEquals(View.GONE, profile.findViewById(R.id.chat).getVisibility());
        profile.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteSharesTheOwnCode() throws Exception {
        String me = signedIn("Ravi", "Male");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main9);
        InviteActivity invite = next(main, InviteActivity.class);
        // The invite code shown is the user id the server gave at sign-up.
        assertEquals(me, text(invite, R.id.code));
        click(invite, R.id.share);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser, and the sent text must name the code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("invite code " + me));
        click(invite, R.id.btn_drawwer);
        assertTrue(invite.isFinishing());
    }
}
