/*
 * Checks how screens lay out banner ads and hold back a screen change behind a full-screen ad.
 * Each test starts from the ad state that AppTest's setup restores. The test that changes the
 * static Constant.ADDDATA puts it back in a finally block, because later tests read the same
 * static.
 */
package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlefen.in.activities.Constant;
import com.ixlefen.in.activities.DiamondHistory;
import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.ProfileActivity;
import com.ixlefen.in.activities.TermsActivity;

import java.time.Duration;

import org.junit.Test;

public class AdsTest extends AppTest {

    @Test
    public void facebookBannerFallsBackToGoogle() {
        TermsActivity terms = start(TermsActivity.class);
        LinearLayout banner = terms.findViewById(R.id.linear_add);
        // Two children alone are not enough: heights mean something only once layout has run,
        // hence the isLayoutRequested check.
        waitFor("the Google banner", () -> banner.getChildCount() == 2 && !banner.isLayoutRequested());
        assertEquals(com.google.android.gms.ads.AdView.class, banner.getChildAt(1).getClass());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The unfilled Facebook banner takes no room: the banner space is the Google strip alone.
        assertEquals(banner.getChildAt(1).getHeight(), banner.getHeight());
    }

    @Test
    public void noBannerWhileAdsAreOff() {
        Constant.ADDDATA = "No";
        try {
            TermsActivity terms = start(TermsActivity.class);
            LinearLayout banner = terms.findViewById(R.id.linear_add);
            // Plays the main looper once, so the screen's queued work finishes before the child
            // count is read.
            waitFor("the screen to settle", () -> true);
            assertEquals(1, banner.getChildCount());
        } finally {
            Constant.ADDDATA = "Yes";
        }
    }

    @Test
    public void interstitialGuardsAScreenChangeThenCoolsDown() throws Exception {
        signedIn("Ravi", "Male");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main5);
        // The first tap shows an ad instead of starting a screen. ProfileActivity starts only
        // afterwards, and by then the flag reads offWork.
        assertNull("the ad comes first", shadowOf(main).getNextStartedActivity());
        next(main, ProfileActivity.class);
        assertEquals("offWork", Constant.IS_FULL_ADS_RUNNABLE);

        // During the cooldown the next screen opens at once, without an ad.
        MainActivity again = start(MainActivity.class);
        click(again, R.id.main7);
        assertNotNull(shadowOf(again).getNextStartedActivity());

        // Moving the looper clock forward by Constant.ADS_TIMER ends the cooldown. The flag is
        // onWork again, and the next tap is held back by an ad once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.ADS_TIMER));
        assertEquals("onWork", Constant.IS_FULL_ADS_RUNNABLE);
        MainActivity later = start(MainActivity.class);
        click(later, R.id.main7);
        assertNull(shadowOf(later).getNextStartedActivity());
        next(later, DiamondHistory.class);
    }
}
