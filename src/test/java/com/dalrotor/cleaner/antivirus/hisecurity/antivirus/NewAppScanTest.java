/*
 * Follows an app install from the manifest's PACKAGE_ADDED receiver to the posted notification,
 * once for a plain app and once for one built with the signature helper. installed calls the
 * receiver directly, checks that it saved the package name in MasterPrefs and scheduled job 1 for
 * ScanAppService, runs that job, opens the activity it starts and reads the notification under the
 * stored counter. A clean app's notification opens that app's own launcher activity, while the
 * flagged one opens MainActivity.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import static com.dalrotor.cleaner.antivirus.hisecurity.antivirus.Scans.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.JobScheduler;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;

import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

/** A newly installed app is scanned and the result posted as a notification. */
@RunWith(RobolectricTestRunner.class)
public class NewAppScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the install to the manifest's receiver for it (Robolectric's sendBroadcast drops the
     *  filter's data scheme), runs the job it schedules, and returns the notification posted. */
    private Notification installed(ApplicationInfo info) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Exactly one receiver must match, or the test could not tell which class to call.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        SharedPreferences prefs = app.getSharedPreferences("MasterPrefs", 0);
        assertEquals(info.packageName, prefs.getString("PackageAdded", ""));
        assertEquals(ScanAppService.class.getName(), app.getSystemService(JobScheduler.class).getPendingJob(1).getService().getClassName());

        // onStartJob returning false means the job's work finished within the call and needs no
        // later jobFinished.
        assertFalse(Robolectric.setupService(ScanAppService.class).onStartJob(null));
        Intent open = shadowOf(app).getNextStartedActivity();
        // The ScanAppActivity the job started must finish itself during setup.
        assertTrue(Robolectric.buildActivity(ScanAppActivity.class, open).setup().get().isFinishing());
        // Read under the stored NotificationId minus one: a stored 2 reads notification id 1.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(prefs.getInt("NotificationId", 0) - 1);
    }

    @Test
    public void newAppsAreScannedAndTheResultNotified() throws Exception {
        ApplicationInfo clock = install("com.example.clock", "com/example/Clock");
        ComponentName launcher = new ComponentName(clock.packageName, "com.example.clock.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a MAIN and LAUNCHER activity for the package gives the clean notification a
        // component to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Notification clean = installed(clock);
        assertEquals("com.example.clock is secure", clean.tickerText.toString());
        assertEquals("com.example.clock", shadowOf(clean).getContentTitle().toString());
        assertEquals("has no threats", shadowOf(clean).getContentText().toString());
        assertEquals(launcher, shadowOf(clean.contentIntent).getSavedIntent().getComponent());

        // A second install in the same test; the counter has moved on, so the lookup picks the
        // newer notification.
        Notification infected = installed(install("com.example.evil", signature()));
        assertEquals("com.example.evil has been scanned", infected.tickerText.toString());
        assertEquals("Tap to solve problems", shadowOf(infected).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(infected.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
