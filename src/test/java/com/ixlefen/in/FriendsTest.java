/*
 * Checks the friends list and the home screen's unread counter against conversations created on
 * the server from other devices. The cases include a blocked sender and screens reloading after
 * the looper clock moves.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.activities.ChatActivity;
import com.ixlefen.in.activities.FriendsActivity;
import com.ixlefen.in.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;

public class FriendsTest extends AppTest {

    /**
     * Posts a message straight to the server as if from the sender's device, so no balance on this
     * device changes.
     */
    private static void message(String from, String to, String text) throws Exception {
        server("sendMessage.php", "sender_id", from, "receiver_id", to, "message", text, "diamond", "-1",
                "msg", "For Send A Message", "dtttimedate", "01/01/2026 10:00:00");
    }

    @Test
    public void friendsShowLastMessageAndUnreadCount() throws Exception {
        String me = signedIn("Ravi", "Male");
        String asha = otherUser("Asha", "Female");
        String mira = otherUser("Mira", "Female");
        String blocked = otherUser("Kiran", "Male");
        message(me, asha, "Hello");
        message(asha, me, "Hi");
        message(asha, me, "How are you?");
        message(mira, me, context().getAssets().list("Emoji")[0] + ".emoji");
        message(blocked, me, "Spam");
        // Ravi blocks Kiran after Kiran has written, so Kiran gets no row in the friends list,
        // which holds two rows.
        server("blocked_user.php", "yourid", me, "oppid", blocked, "flag", "1");

        MainActivity main = start(MainActivity.class);
        waitFor("the unread counter", () -> main.findViewById(R.id.counter).getVisibility() == View.VISIBLE);
        assertEquals("2", text(main, R.id.counter));

        click(main, R.id.main4);
        FriendsActivity friends = next(main, FriendsActivity.class);
        RecyclerView list = rows(friends, R.id.my_recycler_view, 2);
        View first = row(list, 0);
        // Mira's row comes first and shows her emoji in place of text.
        assertEquals("Mira", text(first, R.id.name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.emoji).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.info).getVisibility());
        View second = row(list, 1);
        assertEquals("Asha", text(second, R.id.name));
        // Asha's count is 2: her two messages to Ravi, without Ravi's own Hello. Her latest
        // message is the one shown.
        assertEquals("How are you?", text(second, R.id.info));
        assertEquals("2", text(second, R.id.counter));

        // Opening her chat loads all three messages, and afterwards the server reports her unread
        // count as 0.
        second.findViewById(R.id.main).performClick();
        ChatActivity chat = next(friends, ChatActivity.class);
        assertEquals("Asha", text(chat, R.id.heading));
        waitFor("the chat", () -> ((android.widget.ListView) chat.findViewById(R.id.list_chat_messages)).getCount() == 3);
        org.json.JSONArray rows = server("getFriends.php", "user_id", me).getJSONArray("Data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("friend_id").equals(asha)) {
                assertEquals("0", rows.getJSONObject(i).getString("unread_msg"));
            }
        }
    }

    @Test
    public void noFriendsShowsTheEmptyStateUntilOneWrites() throws Exception {
        String me = signedIn("Ravi", "Male");
        FriendsActivity friends = start(FriendsActivity.class);
        // With no conversations, the empty-state view shows and the list is hidden.
        waitFor("the empty state", () -> friends.findViewById(R.id.diamonds).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.my_recycler_view).getVisibility());

        message(otherUser("Asha", "Female"), me, "Hello");
        // A message then arrives on the server, and moving the clock 10 seconds lets the screen
        // reload and switch to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        RecyclerView list = rows(friends, R.id.my_recycler_view, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, friends.findViewById(R.id.diamonds).getVisibility());

        networkDown();
        // With the network down, a further reload fails and the row already shown stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the failed poll", () -> true);
        assertEquals("Asha", text(row(rows(friends, R.id.my_recycler_view, 1), 0), R.id.name));
    }
}
