/*
 * Follows risky apps from a scan through trust to the whitelist, and checks the detail screen for
 * a package that is not installed. The first test installs two apps, one asking for the camera and
 * one for sending SMS, scans from the menu and opens RiskAppsActivity, where the camera app is Low
 * Risk and the SMS app High Risk. Trusting the camera app in PermissionActivity leaves one row;
 * Resolve then closes the screen, and the menu's whitelist lists both packages. The list helper
 * makes Robolectric build the ListView's rows so getChildAt and text searches can reach them.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import static com.dalrotor.cleaner.antivirus.hisecurity.antivirus.Scans.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The risky apps the scan finds, trusted one by one or all at once, then the whitelist. */
@RunWith(RobolectricTestRunner.class)
public class RiskAppsTest {

    private static ListView list(android.app.Activity a, int id) {
        ListView list = a.findViewById(id);
        // Robolectric does not lay out rows on its own; this creates a child view for each adapter
        // item.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void riskyAppsAreTrustedAndShowInTheWhitelist() throws Exception {
        freshScanState();
        install("com.example.camera", "com/example/Camera", Manifest.permission.CAMERA);
        install("com.example.sms", "com/example/Sms", Manifest.permission.SEND_SMS);
        ActivityController<MenuActivity> menu = menu();
        MainActivity main = startScan(menu).get();
        idle();
        // The count text carries a trailing space.
        assertEquals("2 ", text(main, R.id.txt_riskApps));

        main.findViewById(R.id.layout_riskApps).performClick();
        ActivityController<RiskAppsActivity> risky = open(main, RiskAppsActivity.class);
        ListView apps = list(risky.get(), R.id.list);
        assertEquals(2, apps.getAdapter().getCount());
        // Row order is not fixed, so the camera row is found by its text and the SMS row is the
        // other of the two.
        int camera = shadowOf(apps).findIndexOfItemContainingText("com.example.camera");
        assertEquals("Low Risk", text(apps.getChildAt(camera), R.id.qualityApp));
        assertEquals("High Risk", text(apps.getChildAt(1 - camera), R.id.qualityApp));

        shadowOf(apps).performItemClick(camera);
        // Pausing the list as the detail screen opens lets the later resume show the updated list.
        risky.pause();
        ActivityController<PermissionActivity> detail = open(risky.get(), PermissionActivity.class);
        // Turning the phone recreates the screen, which keeps showing the same app.
        PermissionActivity permission = detail.recreate().get();
        assertEquals("com.example.camera", text(permission, R.id.titleApp));
        assertEquals("Low Risk", text(permission, R.id.warningLevel));
        ListView rows = list(permission, R.id.listView);
        // Only the camera permission is listed, as a single warning row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Uses your camera", text(rows.getChildAt(0), R.id.titleWarning));
        permission.findViewById(R.id.buttonTrust).performClick();
        assertTrue(permission.isFinishing());

        // After resume the trusted app has gone: one row left and a count of 1.
        risky.resume();
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("1", text(risky.get(), R.id.txt_risk_count));
        risky.get().findViewById(R.id.btn_resolve).performClick();
        assertTrue(risky.get().isFinishing());

        // MainActivity is finished and the menu restarted, as when going back to it.
        main.finish();
        menu.restart().start().resume();
        menu.get().findViewById(R.id.btn_more).performClick();
        menu.get().findViewById(R.id.layoutRipple_whitelist).performClick();
        ListView trusted = list(open(menu.get(), WhiteListActivity.class).get(), R.id.listview);
        // Both packages appear: one trusted by hand, the other by Resolve.
        assertTrue(shadowOf(trusted).findIndexOfItemContainingText("com.example.camera") >= 0);
        assertTrue(shadowOf(trusted).findIndexOfItemContainingText("com.example.sms") >= 0);
    }

    /** The detail screen of an app removed after the list was shown still acts on that app. */
    @Test
    public void detailOfARemovedAppStillUninstallsAndTrustsIt() {
        // Only the package name is passed, and com.example.gone is never installed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class).putExtra("AppPackage", "com.example.gone");
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        permission.findViewById(R.id.buttonUninstall).performClick();
        // Uninstall still starts an intent carrying the package URI.
        assertEquals("package:com.example.gone", shadowOf(permission).getNextStartedActivity().getDataString());
        permission.findViewById(R.id.buttonTrust).performClick();
        assertTrue(permission.isFinishing());
        // Trust stores false under the package name in WhiteListApps; the default of true makes
        // the assert fail if nothing was written.
        assertFalse(permission.getSharedPreferences("WhiteListApps", 0).getBoolean("com.example.gone", true));
    }
}
