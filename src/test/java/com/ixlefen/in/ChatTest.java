/*
 * Drives ChatActivity end to end against the AppServer. Each test opens a chat holding one
 * incoming message, acts through taps on the real layout, and then checks the screen, the stored
 * diamond balance and what the server holds. openChat must run first because it sets me and
 * friend, which messages() reads. signedIn starts every balance at 10, so each diamond check is a
 * subtraction from 10. Server reads go through server() as another device would, so they see
 * stored state rather than what the screen shows.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.in.activities.ChatActivity;
import com.ixlefen.in.activities.UsersDetailActivity;
import com.ixlefen.in.adapters.ChatAdapter;
import com.ixlefen.in.models.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {
    /**
     * Set by openChat and null until it runs.
     */
    private String me, friend;

    private ChatActivity openChat(String type) throws Exception {
        me = signedIn("Ravi", "Male");
        friend = otherUser("Asha", "Female");
        // Posted straight to the server as Asha, so the chat opens with exactly one bubble and
        // Ravi's stored balance is untouched.
        server("sendMessage.php", "sender_id", friend, "receiver_id", me, "message", "Hi Ravi", "diamond", "-1",
                "msg", "For Send A Message", "dtttimedate", "01/01/2026 10:00:00");
        Intent intent = new Intent(context(), ChatActivity.class);
        intent.putExtra("user_id", friend);
        intent.putExtra("user_name", "Asha");
        intent.putExtra("type", type);
        ChatActivity chat = start(ChatActivity.class, intent);
        ListView list = chat.findViewById(R.id.list_chat_messages);
        // Later assertions count from this one message, so the test waits until the adapter has
        // loaded it.
        waitFor("the messages", () -> list.getAdapter().getCount() == 1);
        return chat;
    }

    private JSONArray messages() throws Exception {
        // The request names friend as sender, yet the first test finds Ravi's own message here
        // too. The array therefore holds both directions in send order, with Asha's opening
        // message at index 0.
        return server("getMessages.php", "sender_id", friend, "receiver_id", me).getJSONArray("Data");
    }

    private static void sendText(ChatActivity chat, String text) {
        EditText box = chat.findViewById(R.id.messagetxt);
        box.requestFocus();
        shadowOf(chat).setCurrentFocus(box); // Robolectric tracks focus for getCurrentFocus() by hand
        box.setText(text);
        click(chat, R.id.arrow_send);
    }

    /**
     * Opens the grid with its button, then picks position 0 with a null view, so the pick handler
     * has to rely on the position alone. The first file of the asset folder is the one sent.
     */
    private static void pick(ChatActivity chat, int button, int grid) {
        click(chat, button);
        GridView gridView = chat.findViewById(grid);
        gridView.performItemClick(null, 0, 0);
    }

    @Test
    public void chatLoadsAndSendsForOneDiamond() throws Exception {
        ChatActivity chat = openChat("Friends");
        assertEquals("Asha", text(chat, R.id.heading));
        sendText(chat, "Hello Asha");
        // The box is emptied at tap time, before the request completes.
        assertEquals("", ((EditText) chat.findViewById(R.id.messagetxt)).getText().toString());
        // Text costs one diamond: the balance goes from 10 to 9 once the send's result comes back
        // through the main looper.
        waitFor("the balance", () -> prefs("userdiamonds").equals("9"));
        assertEquals(2, messages().length());
        assertEquals("Hello Asha", messages().getJSONObject(1).getString("message"));
        assertEquals("-1", server("getDiamondHistory.php", "yourid", me).getJSONArray("Data").getJSONObject(0).getString("diamond"));
    }

    @Test
    public void withNoNetworkTheChatStaysAndASendSaysItFailed() throws Exception {
        ChatActivity chat = openChat("Friends");
        ListView list = chat.findViewById(R.id.list_chat_messages);
        // From here every connection is refused; the chat that is already loaded must survive a
        // failed reload.
        networkDown();
        // Moves the looper clock 5 seconds, so any delayed reload runs against the dead network,
        // and the one loaded bubble must remain.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        waitFor("the failed poll", () -> true);
        assertEquals(1, list.getAdapter().getCount());
        sendText(chat, "Hello Asha");
        waitFor("the failed send", () -> "Message Not Sent".equals(ShadowToast.getTextOfLatestToast()));
        // The failed send costs nothing, so the balance is still 10.
        assertEquals("10", prefs("userdiamonds"));
    }

    @Test
    public void emojiCostsThreeAndStickerFive() throws Exception {
        ChatActivity chat = openChat("Friends");
        pick(chat, R.id.emojiclick, R.id.srListView);
        assertEquals(View.GONE, chat.findViewById(R.id.emoji_area).getVisibility());
        // An emoji costs 3, so 10 becomes 7.
        waitFor("the emoji's cost", () -> prefs("userdiamonds").equals("7"));
        pick(chat, R.id.stickerclick, R.id.strGridView);
        // A sticker costs 5, so 7 becomes 2.
        waitFor("the sticker's cost", () -> prefs("userdiamonds").equals("2"));
        String[] emoji = context().getAssets().list("Emoji");
        String[] stickers = context().getAssets().list("Sticker");
        // Each pick is stored as the first file name of its asset folder plus a type suffix,
        // following Asha's message at index 0.
        assertEquals(emoji[0] + ".emoji", messages().getJSONObject(1).getString("message"));
        assertEquals(stickers[0] + ".sticker", messages().getJSONObject(2).getString("message"));
    }

    @Test
    public void aTapBesideTheMessagesClosesTheGrids() throws Exception {
        ChatActivity chat = openChat("Friends");
        View chatArea = chat.findViewById(R.id.clikable);
        ListView list = chat.findViewById(R.id.list_chat_messages);
        // Each pass opens one grid, then closes it with a tap on the chat area.
        for (int[] grid : new int[][] {{R.id.emojiclick, R.id.emoji_area}, {R.id.stickerclick, R.id.sticker_area}}) {
            waitFor("the send bar's layout", () -> !chatArea.isLayoutRequested());
            click(chat, grid[0]);
            assertEquals(View.VISIBLE, chat.findViewById(grid[1]).getVisibility());
            waitFor("the grid's layout", () -> !chatArea.isLayoutRequested());
            // With a grid open, the list ends at the bottom of the clickable area but starts below
            // its middle. So tap(), which hits the middle, lands beside the messages rather than
            // on them.
            assertEquals(chatArea.getHeight(), list.getBottom());
            assertTrue(list.getTop() > chatArea.getHeight() / 2);
            tap(chatArea);
            assertEquals(View.GONE, chat.findViewById(grid[1]).getVisibility());
            assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_chat_send_container).getVisibility());
        }
    }

    @Test
    public void tooFewDiamondsOpenTheDiamondBoxAndSendNothing() throws Exception {
        ChatActivity chat = openChat("Friends");
        // Four diamonds is one short of the sticker's cost of 5.
        context().getSharedPreferences("user_name", 0).edit().putString("userdiamonds", "4").commit();
        pick(chat, R.id.stickerclick, R.id.strGridView);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Minimum 5 Diamonds Required For Send A Sticker",
                ((TextView) dialog.findViewById(R.id.referralcode)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("com.ixlefen.in.activities.DiamondsActivity",
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // Zero is one short of the text's cost of 1.
        context().getSharedPreferences("user_name", 0).edit().putString("userdiamonds", "0").commit();
        sendText(chat, "Hello");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Minimum 1 Diamonds Required For Send A Message",
                ((TextView) dialog.findViewById(R.id.referralcode)).getText().toString());
        // Plays the looper once, so any queued request would reach the server before the count is
        // read; the count is still one.
        waitFor("the screen to settle", () -> true);
        assertEquals(1, messages().length());
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        ChatActivity chat = openChat("Friends");
        // Spaces alone count as empty text: a toast appears, nothing is charged and no request is
        // made.
        sendText(chat, "   ");
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        waitFor("the screen to settle", () -> true);
        assertEquals("10", prefs("userdiamonds"));
        assertEquals(1, messages().length());
    }

    @Test
    public void longPressDeletesABubble() throws Exception {
        ChatActivity chat = openChat("Friends");
        ListView list = chat.findViewById(R.id.list_chat_messages);
        // Calls the listener directly with a null view at position 0. Only the local list is
        // checked, and the bubble is gone from it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Message Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void blockingFromTheChatTakesEffect() throws Exception {
        ChatActivity chat = openChat("Friends");
        click(chat, R.id.block_list);
        // OK on the confirmation blocks the friend on the server, closes the chat and shows a
        // toast.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("the chat to close", chat::isFinishing);
        assertEquals("User Blocked Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(friend, server("getBlockUsers.php", "yourid", me).getJSONArray("Data").getJSONObject(0).getString("user_id"));
    }

    @Test
    public void backReturnsToTheUserPageForAUsersChat() throws Exception {
        // With type Users, the back button starts UsersDetailActivity for the same user id.
        ChatActivity chat = openChat("Users");
        click(chat, R.id.btn_drawwer);
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(UsersDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(friend, back.getStringExtra("user_id"));
    }

    @Test
    public void bubblesShowTextEmojiAndSticker() throws Exception {
        ChatActivity chat = openChat("Friends");
        String emoji = context().getAssets().list("Emoji")[0];
        String sticker = context().getAssets().list("Sticker")[0];
        // Builds its own adapter, apart from the screen's list, so each message kind can be
        // rendered in isolation.
        ChatAdapter adapter = new ChatAdapter(chat, new ArrayList<>(Arrays.asList(
                new ChatMessage("1", "See you at 5.30", true),
                new ChatMessage("2", emoji + ".emoji", false),
                new ChatMessage("3", sticker + ".sticker", true),
                new ChatMessage("4", "photo.bitmap", true))));
        LinearLayout parent = new LinearLayout(chat);

        View text = adapter.getView(0, null, parent);
        assertEquals("See you at 5.30", ((TextView) text.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.VISIBLE, text.findViewById(R.id.message_text).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.emoji).getVisibility());
        // Masking with RIGHT ignores any vertical gravity bits. A true flag gives a right-aligned
        // bubble.
        assertEquals(Gravity.RIGHT, ((LinearLayout) text.findViewById(R.id.bubble_layout_parent)).getGravity() & Gravity.RIGHT);

        View emojiRow = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, emojiRow.findViewById(R.id.emoji).getVisibility());
        assertEquals(View.GONE, emojiRow.findViewById(R.id.message_text).getVisibility());
        // A false flag aligns the bubble left, and the .emoji suffix swaps the text view for the
        // emoji view.
        assertEquals(Gravity.LEFT, ((LinearLayout) emojiRow.findViewById(R.id.bubble_layout_parent)).getGravity() & Gravity.LEFT);

        View stickerRow = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, stickerRow.findViewById(R.id.sticker).getVisibility());
        assertEquals(View.GONE, stickerRow.findViewById(R.id.emoji).getVisibility());
        // The sticker view holds a drawable, so the name before .sticker was loaded from the asset
        // folder.
        assertTrue(((android.widget.ImageView) stickerRow.findViewById(R.id.sticker)).getDrawable() != null);

        // Reuses the text row as the convertView for a .bitmap message. Its text view has to be
        // hidden again, so the adapter sets visibility itself instead of keeping the text row's
        // state.
        View recycled = adapter.getView(3, adapter.getView(0, null, parent), parent);
        assertEquals(View.GONE, recycled.findViewById(R.id.message_text).getVisibility());
    }
}
