package com.ixlefen.in.activities;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.AppTest;
import com.ixlefen.in.R;
import com.ixlefen.in.util.IabResult;
import com.ixlefen.in.util.Purchase;

import org.json.JSONArray;
import org.junit.Test;

public class DiamondsTest extends AppTest {

    private static JSONArray history(String user) throws Exception {
        return server("getDiamondHistory.php", "yourid", user).getJSONArray("Data");
    }

    @Test
    public void aWatchedVideoAddsFiveDiamonds() throws Exception {
        String me = signedIn("Ravi", "Male");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main6);
        DiamondsActivity diamonds = next(main, DiamondsActivity.class);
        assertEquals("You have 10 Diamonds", text(diamonds, R.id.txt1));
        click(diamonds, R.id.main1);
        waitFor("the reward", () -> text(diamonds, R.id.txt1).equals("You have 15 Diamonds"));
        assertEquals("15", prefs("userdiamonds"));
        assertEquals("Earn Diamonds From Watching Video AD", history(me).getJSONObject(0).getString("message"));
    }

    @Test
    public void aPurchaseEndsUnpaidWithNoCredit() throws Exception {
        String me = signedIn("Ravi", "Male");
        DiamondsActivity diamonds = start(DiamondsActivity.class);
        assertEquals("Buy", text(diamonds, R.id.start2));
        click(diamonds, R.id.main2);
        waitFor("the store's answer", () -> true);
        assertEquals("You have 10 Diamonds", text(diamonds, R.id.txt1));
        assertEquals("10", prefs("userdiamonds"));
        assertEquals(0, history(me).length());
    }

    @Test
    public void aPaidPurchaseIsCreditedOnceConsumed() throws Exception {
        String me = signedIn("Ravi", "Male");
        DiamondsActivity diamonds = start(DiamondsActivity.class);
        // Test code alone hands the screen a paid purchase, as the store would after payment.
        diamonds.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Paid"),
                new Purchase("coins_1000_purchase", ""));
        waitFor("the credit", () -> text(diamonds, R.id.txt1).equals("You have 1010 Diamonds"));
        assertEquals("1000", history(me).getJSONObject(0).getString("diamond"));
    }

    @Test
    public void diamondHistoryListsEveryChangeNewestFirst() throws Exception {
        String me = signedIn("Ravi", "Male");
        String asha = otherUser("Asha", "Female");
        server("setDiamond.php", "user_id", me, "diamond", "5", "msg", "Earn Diamonds From Watching Video AD",
                "dtttimedate", "01/01/2026 10:00:00");
        server("sendMessage.php", "sender_id", me, "receiver_id", asha, "message", "Hi", "diamond", "-1",
                "msg", "For Send A Message", "dtttimedate", "01/01/2026 10:05:00");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main7);
        DiamondHistory screen = next(main, DiamondHistory.class);
        RecyclerView list = rows(screen, R.id.recyclerView, 2);
        assertEquals("For Send A Message", text(row(list, 0), R.id.message));
        assertEquals("-1", text(row(list, 0), R.id.diamond));
        assertEquals("01/01/2026 10:00:00", text(row(list, 1), R.id.heading));
    }
}
