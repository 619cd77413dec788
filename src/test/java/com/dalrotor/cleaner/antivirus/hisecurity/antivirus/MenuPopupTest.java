/*
 * Drives the menu's overflow popup and its Back handling with Robolectric and checks the intents
 * they send. tap opens the popup with btn_more, taps one item and returns the next started
 * activity, so each item gets its own opening of the popup. The second test runs once per dialog
 * button, each time on a new MenuActivity, because either button finishes the activity.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import static com.dalrotor.cleaner.antivirus.hisecurity.antivirus.Scans.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.RateUsDialog;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Share, Rate and More apps from the menu's popup, and the rate dialog that Back shows. */
@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {

    /**
     * The store page of this package; the share text, the Rate item and the dialog's Rate button
     * all point at it.
     */
    private static final String STORE_PAGE = "market://details?id=com.dalrotor.cleaner.antivirus.hisecurity";

    private static Intent tap(MenuActivity menu, int item) {
        menu.findViewById(R.id.btn_more).performClick();
        menu.findViewById(item).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what it
        // started itself.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void shareRateAndMoreAppsSendTheirIntents() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        // Share goes through a chooser; the send intent itself is its EXTRA_INTENT, carrying the
        // subject and a text that ends with the store page.
        Intent chooser = tap(menu, R.id.layoutRipple_share);
        assertEquals("Share Hi Security", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hi Security", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi Security is a free app available here\n" + STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate and More apps are plain VIEW intents on market URIs, not wrapped in a chooser.
        Intent rate = tap(menu, R.id.layoutRipple_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        Intent more = tap(menu, R.id.layoutRipple_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Dalrotor", more.getDataString());
    }

    /** Back shows the rate dialog: Quit closes the menu; Rate opens the store page and closes it. */
    @Test
    public void rateDialogQuitsOrOpensTheStorePage() {
        for (int button : new int[]{R.id.btn_quit, R.id.btn_rate}) {
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            // Back does not finish the menu by itself; it leads to a rate dialog that cannot be
            // cancelled.
            menu.onBackPressed();
            idle();
            // Drops intents from setup so the final check sees only what the button starts.
            shadowOf(menu).clearNextStartedActivities();
            RateUsDialog dialog = (RateUsDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(menu.isFinishing());

            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(menu.isFinishing());
            Intent started = shadowOf(menu).getNextStartedActivity();
            // Quit starts nothing, while Rate starts the store page; both finish the menu and
            // close the dialog.
            assertEquals(button == R.id.btn_quit ? null : STORE_PAGE, started == null ? null : started.getDataString());
        }
    }
}
