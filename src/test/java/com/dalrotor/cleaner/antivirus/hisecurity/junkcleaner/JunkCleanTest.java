/*
 * Drives the junk-clean screens under Robolectric against files planted on external storage, fake
 * installed packages and fake usage stats. The main test follows one cleaning run from start to
 * finish. It opens JunkMainActivity from the menu, checks the scanned sizes and the grouped list,
 * changes check states and cleans. It then checks which files remain, the saved clean time, the
 * result intent and JunkCleanActivity. The other tests cover the app-cache list, rotation and back
 * navigation, the usage-access dialog and the recent-clean shortcut. The main looper stays paused,
 * so each test advances it with idle() before reading the views.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.AlertDialog;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Junk clean: scans planted junk, cleans what is checked, and the rules behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class JunkCleanTest {

    /**
     * Only this package gets usage stats in grantUsageAccess; other installed packages have none.
     */
    private static final String PKG = "com.example.game";
    /**
     * Every planted file lives under sd, and the scanned sizes are built from the lengths of those
     * files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File sd = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Makes AsyncTask background work run on the calling thread, so scan results are already
        // posted by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // CLEAN_TIME is static and shared by all tests. Resetting it keeps a clean made in one
        // test from sending a later test to "Already Cleaned".
        DefaultSettings.CLEAN_TIME = "0";
    }

    @Test
    public void cleansTheCheckedJunkFromTheMenu() throws Exception {
        // Without usage stats the screen shows the permission dialog instead of scanning, as
        // offersUsageAccessSettingsWhenAccessIsMissing shows.
        grantUsageAccess();
        install(PKG, "Game");
        // Cache files total 1000 + 2000 = 3000. The other junk is 4000 (APK) + 2000 (logs) + 500
        // (tmp and temp), giving the 6500 checked below.
        File cacheDir = new File(sd, "Android/data/" + PKG + "/cache");
        File img = plant(new File(cacheDir, "img.bin"), 1000);
        File nested = plant(new File(cacheDir, "http/page.bin"), 2000);
        File apk = plant(new File(sd, "Download/old.apk"), 4000);
        File log1 = plant(new File(sd, "logs/a.log"), 1500);
        File log2 = plant(new File(sd, "logs/b.log"), 500);
        File tmp = plant(new File(sd, "x.tmp"), 300);
        File temp = plant(new File(sd, "y.temp"), 200);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.layout_cleaner).performClick();
        // This intent is reused later to open the screen a second time.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(JunkMainActivity.class.getName(), next.getComponent().getClassName());
        JunkMainActivity junk = Robolectric.buildActivity(JunkMainActivity.class, next).setup().get();
        // Advances the paused main looper by 36 seconds so the scan's posted work runs before the
        // views are read.
        idle(36);

        assertEquals(size(3000), text(junk, R.id.sys_cache));
        assertEquals(size(6500), text(junk, R.id.res_cache));
        assertEquals(View.VISIBLE, junk.findViewById(R.id.do_junk_clean).getVisibility());
        ExpandableListView list = junk.findViewById(R.id.junk_list);
        // Group 0: the game's cache folder, its two entries hidden until the row is tapped.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // Flat position 0 is group 0's header, so position 1 is its first child, the game's cache
        // row.
        View gameRow = row(list, 1);
        assertEquals("Game", text(gameRow, R.id.junk_type));
        assertEquals(size(3000), text(gameRow, R.id.junk_size));
        assertNull(item(list, "http"));
        // Tapping the row toggles its nested entries; the second tap below hides them again.
        tap(list, 1);
        assertEquals(size(2000), text(item(list, "http"), R.id.junk_size));
        assertEquals(size(1000), text(item(list, "img.bin"), R.id.junk_size));
        tap(list, 1);
        assertNull(item(list, "http"));
        assertNull(item(list, "img.bin"));

        // Groups 1 (APK), 2 (temp), 3 (log): flat rows 4, 5, 6 once group 0's rows end.
        String[] groupSizes = {size(4000), size(500), size(2000)};
        for (int g = 0; g < 3; g++) {
            assertEquals(groupSizes[g], text(row(list, 4 + g), R.id.package_size));
        }
        // Uncheck the temp group, then open the log and APK groups: their rows keep their own check.
        ((CheckBox) row(list, 5).findViewById(R.id.mcb_cat)).performClick();
        idle(1);
        // Expanding the log group first leaves the earlier flat positions unchanged. Once the APK
        // group opens, its file takes row 5, the temp header moves to 6 and the log header to 7.
        list.expandGroup(3);
        idle(1);
        list.expandGroup(1);
        idle(1);
        // APK file rows hide their own check box.
        assertEquals(View.GONE, item(list, "old.apk").findViewById(R.id.mchecked).getVisibility());
        assertTrue(((CheckBox) row(list, 7).findViewById(R.id.mcb_cat)).isChecked());
        // Uncheck the smaller log file.
        ((CheckBox) item(list, "b.log").findViewById(R.id.mchecked)).performClick();
        idle(1);

        junk.findViewById(R.id.do_junk_clean).performClick();
        // Polls up to 100 × 50 ms, about five seconds, until the four selected files are gone.
        for (int i = 0; i < 100 && (img.exists() || nested.exists() || apk.exists() || log1.exists()); i++) {
            Thread.sleep(50);
        }
        assertFalse(img.exists() || nested.exists() || apk.exists() || log1.exists());
        // Unchecked files survive: b.log, plus the tmp and temp files whose group was unchecked.
        assertTrue(log2.exists() && tmp.exists() && temp.exists());
        assertTrue(junk.isFinishing());
        assertEquals(DefaultSettings.getCleanTime(), PreferenceManager.getDefaultSharedPreferences(context)
                .getString(DefaultSettings.KEY_CLEAN_TIME, null));
        Intent result = shadowOf(junk).getNextStartedActivity();
        // 8500 = 3000 (game cache) + 4000 (APK) + 1500 (a.log); the unchecked 500 + 300 + 200 are
        // left out.
        assertEquals(size(8500) + "Cleaned", result.getStringExtra("Done"));
        JunkCleanActivity clean = Robolectric.buildActivity(JunkCleanActivity.class, result).setup().get();
        idle(20);
        assertEquals(View.VISIBLE, clean.findViewById(R.id.layout_done).getVisibility());
        assertEquals(size(8500) + "Cleaned", text(clean, R.id.txt_size_cache));
        assertEquals("system cache junks cleaned", text(clean, R.id.boost_status));
        assertEquals("Junk Cleaned", text(clean, R.id.tv_title));

        // A second visit right after goes to "Already Cleaned".
        JunkMainActivity again = Robolectric.buildActivity(JunkMainActivity.class, next).setup().get();
        idle(1);
        result = shadowOf(again).getNextStartedActivity();
        assertEquals("Already Cleaned", result.getStringExtra("Done"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void listsEveryAppCacheOnceTheScanEnds() throws Exception {
        grantUsageAccess();
        // The label equals the package name here, so item() can find each app's row by its
        // package.
        for (String pkg : new String[]{PKG, "com.example.chat"}) {
            install(pkg, pkg);
            plant(new File(sd, "Android/data/" + pkg + "/cache/a.bin"), 1000);
        }
        ExpandableListView list = open().findViewById(R.id.junk_list);
        idle(36);
        assertNotNull(item(list, PKG));
        assertNotNull(item(list, "com.example.chat"));
    }

    @Test
    public void uncheckingTheAppCachesAfterOneOfThemLeavesTheOtherJunkSelected() throws Exception {
        grantUsageAccess();
        install(PKG, "Game");
        plant(new File(sd, "Android/data/" + PKG + "/cache/img.bin"), 1000);
        plant(new File(sd, "logs/a.log"), 500);
        JunkMainActivity junk = open();
        idle(36);
        ExpandableListView list = junk.findViewById(R.id.junk_list);
        // Unchecks the game cache item first, then toggles group 0's category box. Only the
        // 500-byte log should remain selected.
        row(list, 1).findViewById(R.id.mchecked).performClick();
        idle(1);
        row(list, 0).findViewById(R.id.mcb_cat).performClick();
        idle(1);
        assertEquals("Selected: " + size(500), text(junk, R.id.progress_msg));
    }

    @Test
    public void rotatedJunkScreensKeepTheirTextsAndBackFromANotificationOpensTheMenu() {
        // Marking the intent as coming from a notification makes back open MenuActivity.
        // recreate() simulates a rotation, so the texts must survive it.
        Intent intent = new Intent().putExtra("From Notification", "Yes")
                .putExtra("Done", "Already Cleaned").putExtra("Value", "Recently cleaned");
        Activity[] screens = {
                Robolectric.buildActivity(JunkMainActivity.class, new Intent(intent).setClass(context, JunkMainActivity.class)).setup().recreate().get(),
                Robolectric.buildActivity(JunkCleanActivity.class, new Intent(intent).setClass(context, JunkCleanActivity.class)).setup().recreate().get()};
        idle(20);
        assertEquals("Already Cleaned", text(screens[1], R.id.txt_size_cache));
        assertEquals("Recently cleaned", text(screens[1], R.id.boost_status));
        for (Activity screen : screens) {
            screen.onBackPressed();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void offersUsageAccessSettingsWhenAccessIsMissing() {
        // No usage stats were granted, so opening the screen shows the permission dialog.
        JunkMainActivity junk = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.permission_title), text(dialog.getWindow().getDecorView(), R.id.alert_title));
        // Cancel only dismisses the dialog; no settings screen is started.
        dialog.findViewById(R.id.alert_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(junk).getNextStartedActivity());

        junk = open();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.lock_ok), dialog.getButtonAccept().getText().toString());
        // Accept starts the usage-access settings screen for a result.
        dialog.getButtonAccept().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(junk).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aCleanWithinTwentyMinutesShowsAlreadyCleaned() {
        TimeZone zone = TimeZone.getDefault();
        long now = new Date().getTime();
        // A zone where it is now 5.5 minutes past the hour: ten minutes ago was in the last hour.
        TimeZone.setDefault(new SimpleTimeZone((int) ((330000 - now % 3600000 + 3600000) % 3600000), "Test"));
        try {
            // Minute precision, formatted in the zone just set as default.
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            DefaultSettings.CLEAN_TIME = format.format(new Date(now - 10 * 60000));
            Intent result = shadowOf(open()).getNextStartedActivity();
            assertEquals("Already Cleaned", result.getStringExtra("Done"));
            assertEquals("Recently Junks Cleaned10 minutes ago", result.getStringExtra("Value"));

            // Twenty-five minutes is outside the window, so the screen stays open with the clean
            // button enabled.
            DefaultSettings.CLEAN_TIME = format.format(new Date(now - 25 * 60000));
            JunkMainActivity junk = open();
            assertNull(shadowOf(junk).getNextStartedActivity());
            assertTrue(junk.findViewById(R.id.do_junk_clean).isEnabled());
        } finally {
            // Restores the JVM-wide default zone so later tests see the real one.
            TimeZone.setDefault(zone);
        }
    }

    private JunkMainActivity open() {
        // "No" keeps the normal back behaviour, unlike the notification case.
        Intent intent = new Intent(context, JunkMainActivity.class).putExtra("From Notification", "No");
        return Robolectric.buildActivity(JunkMainActivity.class, intent).setup().get();
    }

    private void grantUsageAccess() {
        long now = System.currentTimeMillis();
        // Daily stats for PKG covering the last five seconds.
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(PKG).setFirstTimeStamp(now - 5000).setLastTimeStamp(now).build());
    }

    private void install(String pkg, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        // The game row shows this name ("Game" in the main test).
        app.applicationInfo.name = label;
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    private static File plant(File file, int bytes) throws IOException {
        // Creates the missing parent folders. The file is then filled with that many zero bytes,
        // so its length is exactly the requested size.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private String size(long bytes) {
        // Formats the size as the screens do, so the expected strings compare exactly.
        return Formatter.formatShortFileSize(context, bytes);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The list's row at a flat position (groups and their shown children in order).
    private static View row(ExpandableListView list, int position) {
        // getChildAt counts only attached rows, so the flat position is shifted by the first
        // visible one. An off-screen row fails the test with its position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    // The shown item row named so, or null.
    private static View item(ExpandableListView list, String name) {
        // Searches only rows currently laid out; a collapsed child returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = list.getChildAt(i).findViewById(R.id.junk_type);
            if (type != null && type.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(ExpandableListView list, int position) {
        // Clicks the row as the list would, toggling a group at that flat position, then lets the
        // looper apply the change.
        list.performItemClick(row(list, position), position, 0);
        idle(1);
    }
}
