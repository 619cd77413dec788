/*
 * Starts MenuActivity the way the launcher would and checks its first state and how the cooler
 * tile waits for usage access. startMenu first confirms that the manifest's launch intent names
 * MenuActivity, so a changed launcher fails there rather than at a view lookup. The second test
 * taps the tile twice: with no usage stats it only shows a dialog whose OK button opens the usage
 * access settings; once a usage entry exists, the same tap opens CPUAnalysisActivity directly.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUAnalysisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The menu, as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity startMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
    }

    @Test
    public void startShowsRiskAndNeverScannedAndStartsLockService() {
        MenuActivity menu = startMenu();

        // Both texts expect a state in which nothing has been stored yet, as each Robolectric test
        // starts with empty app data.
        assertEquals("Risk", ((TextView) menu.findViewById(R.id.txt_status)).getText().toString());
        assertEquals("Last Scan: Never Scanned", ((TextView) menu.findViewById(R.id.txt_last_scan)).getText().toString());
        // Checks only that some runtime permission request was made at start, not which
        // permissions it asked for.
        assertTrue(shadowOf(menu).getLastRequestedPermission().requestedPermissions.length > 0);
        // getNextStartedService removes and returns the first service started on the application,
        // so the lock service must be the first one started, identified here by its action.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService", service.getAction());
    }

    @Test
    public void tilesWaitForUsageAccessThenOpenTheirScreen() {
        MenuActivity menu = startMenu();
        // Drops activities started during setup so the checks below see only what the tile taps
        // start.
        shadowOf(menu).clearNextStartedActivities();

        menu.findViewById(R.id.layout_cooler).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started yet; the tile only offers the dialog.
        assertNull(shadowOf(menu).getNextStartedActivity());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) menu.getSystemService(Context.USAGE_STATS_SERVICE);
        // One daily usage entry covering the last minute is enough for the second tap to go
        // straight through.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.app")
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        menu.findViewById(R.id.layout_cooler).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CPUAnalysisActivity.class.getName(), next.getComponent().getClassName());
        // The tile must put the string No under this extra.
        assertEquals("No", next.getStringExtra("From Notification"));
    }
}
