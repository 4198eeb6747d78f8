/*
 * Tests the talk history and block list screens, starting from a history entry made when Asha asks
 * the server for a Male match, which Ravi is. That leaves Ravi's history with the single row that
 * firstRow waits for. Removing, blocking and unblocking each go through a confirm dialog, and on
 * success TalkHistory is started anew, which next() picks up.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixlefen.in.activities.BlockUsers;
import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.TalkHistory;
import com.ixlefen.in.activities.UsersDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTest {
    private String me, asha;

    private TalkHistory openHistory() throws Exception {
        me = signedIn("Ravi", "Male");
        asha = otherUser("Asha", "Female");
        server("getOpponent.php", "your_id", asha, "gender", "Male");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main3);
        return next(main, TalkHistory.class);
    }

    /**
     * Waits for exactly one row; a list with more or fewer rows times out.
     */
    private static View firstRow(android.app.Activity screen) {
        return row(rows(screen, R.id.recyclerView, 1), 0);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void historyListsTheUsersMetAndOpensThem() throws Exception {
        TalkHistory history = openHistory();
        View row = firstRow(history);
        // Age 25 comes from otherUser's sign-up, and the header counts the one entry.
        assertEquals("You Have 1 Happy Friends", text(history, R.id.txt1));
        assertEquals("Asha", text(row, R.id.name));
        assertEquals("25 Year - Female", text(row, R.id.info));
        row.findViewById(R.id.main).performClick();
        UsersDetailActivity detail = next(history, UsersDetailActivity.class);
        waitFor("the user", () -> text(detail, R.id.name).equals("Asha"));
    }

    @Test
    public void removingFromHistoryEmptiesIt() throws Exception {
        TalkHistory history = openHistory();
        tap(firstRow(history).findViewById(R.id.deleteuser));
        confirm();
        // The removal restarts TalkHistory, which then loads no rows and shows the empty header.
        TalkHistory reloaded = next(history, TalkHistory.class);
        rows(reloaded, R.id.recyclerView, 0);
        assertEquals("You Have No History", text(reloaded, R.id.txt1));
        assertEquals(0, server("getHistory.php", "yourid", me).getJSONArray("Data").length());
    }

    @Test
    public void aBlockTheServerRefusesShowsItsAnswer() throws Exception {
        TalkHistory history = openHistory();
        // Blocking Mira gives the block list a row before the reset.
        server("blocked_user.php", "yourid", me, "oppid", otherUser("Mira", "Female"), "flag", "1");
        BlockUsers blocked = start(BlockUsers.class);
        View blockedRow = firstRow(blocked);
        View historyRow = firstRow(history);
        resetServerAndAds(); // the server no longer knows either user
        tap(historyRow.findViewById(R.id.blockuser));
        confirm();
        waitFor("the server's answer", () -> "User Not Found!".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast so the next wait cannot pass on it.
        ShadowToast.reset();
        tap(blockedRow.findViewById(R.id.blockuser));
        confirm();
        waitFor("the server's answer", () -> "User Not Found!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void blockedFromHistoryShowsInTheBlockListUntilUnblocked() throws Exception {
        TalkHistory history = openHistory();
        tap(firstRow(history).findViewById(R.id.blockuser));
        confirm();
        TalkHistory reloaded = next(history, TalkHistory.class);
        assertEquals("User Blocked Successfully!", ShadowToast.getTextOfLatestToast());
        // The blocked entry stays in history but loses its block button.
        assertEquals(View.GONE, firstRow(reloaded).findViewById(R.id.blockuser).getVisibility());
        // A blocked user is no longer matched, as Asha's own search shows.
        assertEquals("User Not Found!", server("getOpponent.php", "your_id", asha, "gender", "Both").getString("message"));

        click(reloaded, R.id.block_list);
        BlockUsers blocked = next(reloaded, BlockUsers.class);
        View row = firstRow(blocked);
        assertEquals("Asha", text(row, R.id.name));
        // Unblocking returns to TalkHistory with a toast.
        tap(row.findViewById(R.id.blockuser));
        confirm();
        next(blocked, TalkHistory.class);
        assertEquals("User Unblocked Successfully!", ShadowToast.getTextOfLatestToast());

        // A fresh BlockUsers screen shows its empty state, and Asha can be matched again.
        BlockUsers none = start(BlockUsers.class);
        waitFor("the empty block list", () -> none.findViewById(R.id.diamonds).getVisibility() == View.VISIBLE);
        assertEquals("User Found!", server("getOpponent.php", "your_id", asha, "gender", "Both").getString("message"));
    }
}
