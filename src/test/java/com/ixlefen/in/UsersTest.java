/*
 * Exercises the user grid opened from the home menu's main2 tile: paging through
 * PaginationListener, a failed or abandoned page load, the online and all tabs, the gender filter
 * and its empty state, and a user's detail screen. Users are signed up straight on the server, and
 * every count is awaited through AppTest.rows, which also waits for layout.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.activities.ChatActivity;
import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.UsersActivity;
import com.ixlefen.in.activities.UsersDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UsersTest extends AppTest {

    /**
     * Returns the grid once it holds the given number of cells and is laid out.
     */
    private static RecyclerView grid(UsersActivity users, int cells) {
        return rows(users, R.id.recyclerView, cells);
    }

    private static String name(RecyclerView list, int position) {
        return text(row(list, position), R.id.name);
    }

    private static UsersActivity openUsers() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main2);
        return next(main, UsersActivity.class);
    }

    @Test
    public void usersComeTenToAPageTwoColumnsWide() throws Exception {
        signedIn("Ravi", "Male");
        // Twelve others, more than the ten users of one page.
        for (int i = 1; i <= 12; i++) otherUser("User " + i, i % 2 == 0 ? "Female" : "Male");
        UsersActivity users = openUsers();
        // The first load fills eleven cells, laid out two columns wide.
        RecyclerView list = grid(users, 11);
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("User 1", name(list, 0));
        assertEquals("25 Year - Male", text(row(list, 0), R.id.info));

        // Scrolling to the end lets PaginationListener see the last row with at least PAGE_SIZE
        // items and ask for the next page; the 1.5 s of looper time lets a delayed load run.
        list.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        grid(users, 12);
        assertEquals("User 12", name(list, 11));
    }

    private static UsersActivity twelveUsers() throws Exception {
        signedIn("Ravi", "Male");
        for (int i = 1; i <= 12; i++) otherUser("User " + i, "Female");
        return openUsers();
    }

    @Test
    public void aFailedPageIsAskedForOnTheNextScroll() throws Exception {
        UsersActivity users = twelveUsers();
        RecyclerView list = grid(users, 11);
        // From here every request fails to connect, so the second page cannot arrive and the grid
        // stays at eleven cells.
        networkDown();
        list.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        grid(users, 11);
        // Restores the direct route now rather than only in the @After step.
        networkUp();
        // Scrolling up and back down fires onScrolled at the bottom again, which must ask for the
        // page once more.
        list.scrollBy(0, -500);
        list.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("User 12", name(grid(users, 12), 11));
    }

    @Test
    public void leavingBeforeTheNextPageLoadsAsksForNothing() throws Exception {
        UsersActivity users = twelveUsers();
        RecyclerView list = grid(users, 11);
        list.scrollBy(0, 2000);
        // Leaving right after the scroll, before the looper time passes, must keep the page from
        // being added.
        click(users, R.id.btn_drawwer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor("the delayed page", () -> true);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void onlineTabLeavesOfflineUsersOut() throws Exception {
        signedIn("Ravi", "Male");
        otherUser("Asha", "Female");
        String away = otherUser("Mira", "Female");
        // Flag 2 is set for Mira by a plain GET to update_flag.php, and the online tab must then
        // leave her out.
        new java.net.URL(com.ixlefen.in.activities.Constant.BasicUrl + "update_flag.php?user_id=" + away + "&flag=2")
                .openStream().close();
        UsersActivity users = openUsers();
        RecyclerView online = grid(users, 1);
        assertEquals("Asha", name(online, 0));
        ViewGroup tabs = users.findViewById(R.id.segmentedButtonGroup);
        // The second tab lists both users, Mira second with her online mark hidden.
        tabs.getChildAt(1).performClick();
        RecyclerView all = grid(users, 2);
        assertEquals("Mira", name(all, 1));
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.online).getVisibility());
    }

    @Test
    public void aFilterThatMatchesNobodyShowsTheEmptyState() throws Exception {
        signedIn("Ravi", "Male");
        otherUser("Asha", "Female");
        UsersActivity users = openUsers();
        grid(users, 1);
        click(users, R.id.filter);
        AlertDialog skipped = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picking boys and then skip must leave the filter as it was, so the reopened dialog still
        // has "Both" checked.
        skipped.findViewById(R.id.malemain).performClick();
        skipped.findViewById(R.id.skip).performClick();
        click(users, R.id.filter);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radioBoth)).isChecked());
        // Boys confirmed with ok match nobody, as Asha is the only other user, so the empty state
        // shows and the grid hides.
        dialog.findViewById(R.id.malemain).performClick();
        dialog.findViewById(R.id.ok).performClick();
        waitFor("the empty state", () -> users.findViewById(R.id.diamonds).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, users.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aTappedUserOpensWithAWorkingChatButton() throws Exception {
        signedIn("Ravi", "Male");
        String asha = otherUser("Asha", "Female");
        UsersActivity users = openUsers();
        // Clicking the first cell opens the detail screen, whose user loads after it starts.
        row(grid(users, 1), 0).performClick();
        UsersDetailActivity detail = next(users, UsersDetailActivity.class);
        waitFor("the user", () -> text(detail, R.id.name).equals("Asha"));
        assertEquals("25 Year - Female", text(detail, R.id.info));
        assertEquals("Online", text(detail, R.id.status));
        // The chat button starts ChatActivity with Asha's id and name and the type "Users".
        click(detail, R.id.chat);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(asha, chat.getStringExtra("user_id"));
        assertEquals("Asha", chat.getStringExtra("user_name"));
        assertEquals("Users", chat.getStringExtra("type"));
    }
}
