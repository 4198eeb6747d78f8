/*
 * Covers the random-opponent chat opened from the home menu's main1 tile: meeting another user,
 * messages both ways, the empty state and the diamond check. The other side of a conversation is
 * played by posting straight to the server with AppTest.server.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.OpponentActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OpponentTest extends AppTest {

    /**
     * Reaches OpponentActivity as a user would, by tapping main1 on a fresh home menu.
     */
    private static OpponentActivity meet() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main1);
        return next(main, OpponentActivity.class);
    }

    private static void send(OpponentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.messagetxt)).setText(text);
        click(screen, R.id.arrow_send);
    }

    @Test
    public void twoUsersMeetAndTheirMessagesReachEachOther() throws Exception {
        String me = signedIn("Ravi", "Male");
        String asha = otherUser("Asha", "Female");
        OpponentActivity screen = meet();
        waitFor("the opponent", () -> text(screen, R.id.name).equals("Asha"));
        assertEquals("25 Year - Female", text(screen, R.id.info));
        send(screen, "Hello Asha");
        // A sent message costs one diamond, so sign-up's ten falls to nine once the reply is in.
        waitFor("the balance", () -> prefs("userdiamonds").equals("9"));

        // Asha meets Ravi too, and answers.
        assertEquals(me, server("getOpponent.php", "your_id", asha, "gender", "Male").getJSONObject("Data").getString("user_id"));
        // Asked with Asha as sender and Ravi as receiver, the server returns Ravi's message as the
        // first entry.
        assertEquals("Hello Asha", server("getMessages.php", "sender_id", asha, "receiver_id", me)
                .getJSONArray("Data").getJSONObject(0).getString("message"));
        server("sendMessage.php", "sender_id", asha, "receiver_id", me, "message", "Hi Ravi", "diamond", "-1",
                "msg", "For Send A Message", "dtttimedate", "01/01/2026 10:00:00");
        // Advancing the main looper's clock five seconds runs work the screen posted with a delay,
        // so it can pick up the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView chat = screen.findViewById(R.id.list_chat_messages);
        waitFor("the answer", () -> chat.getAdapter().getCount() == 2);
        // Row 1 holds the answer, after Ravi's own message in row 0.
        assertEquals("Hi Ravi", ((TextView) chat.getAdapter().getView(1, null, chat).findViewById(R.id.message_text)).getText().toString());

        // Asha is the only other user, so the next opponent is her again.
        click(screen, R.id.next);
        waitFor("the next opponent", () -> chat.getAdapter().getCount() == 2);
        assertEquals("Asha", text(screen, R.id.name));
    }

    @Test
    public void onlyTheChosenGenderIsMetAndNobodyShowsTheEmptyState() throws Exception {
        signedIn("Ravi", "Male");
        otherUser("Kiran", "Male");
        // Thirty diamonds cover the girls-only choice, and Kiran, the only other user, is male, so
        // nobody matches.
        context().getSharedPreferences("user_name", 0).edit().putString("userdiamonds", "30")
                .putString("userselectedgender", "Female").commit();
        OpponentActivity screen = meet();
        waitFor("the empty state", () -> screen.findViewById(R.id.diamonds).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.chatarea).getVisibility());
    }

    @Test
    public void sendingNeedsADiamond() throws Exception {
        signedIn("Ravi", "Male");
        otherUser("Asha", "Female");
        context().getSharedPreferences("user_name", 0).edit().putString("userdiamonds", "0").commit();
        OpponentActivity screen = meet();
        waitFor("the opponent", () -> text(screen, R.id.name).equals("Asha"));
        send(screen, "Hello");
        // With no diamonds the send opens this dialog and adds nothing to the chat list.
        assertEquals("Minimum 1 Diamonds Required For Send A Message",
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.referralcode)).getText().toString());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_chat_messages)).getAdapter().getCount());
    }
}
