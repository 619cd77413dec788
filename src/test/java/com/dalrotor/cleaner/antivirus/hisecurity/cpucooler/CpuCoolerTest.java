/*
 * Tests the phone boost, CPU cooler and auto-kill features, which share one list of running apps
 * built from the package manager and recent usage stats. Each test installs packages with a
 * last-used time through install(), opens a screen from a menu tile or with a From Notification
 * extra, and advances the main looper past the screen's delay to see which screen it starts and
 * with what extras. KillRecorder replaces ActivityManager's killBackgroundProcesses so every
 * killed package is recorded, not performed. Static settings, the recorded kills, the next
 * auto-kill time and the reported memory are reset before each test, since they outlive a single
 * test.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.AntivirusApplication;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.ProcessDetails;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.RunningProcessAdapters.ListViewItem;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.receiver.AlarmReceiver;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUAnalysisActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUCoolingActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUDoneActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUHeatingAppsActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.PhoneCleanActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.PhoneMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Phone boost, CPU cooler and auto kill, and the process list they share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpuCoolerTest.KillRecorder.class)
public class CpuCoolerTest {

    /** Robolectric's shadow keeps only the last killed package; this one keeps them all. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, as the shadow class is created by the framework, so setUp clears it before each
         * test.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the call instead of killing anything, keeping repeat kills and their order
            // for the asserts.
            killed.add(packageName);
        }
    }

    /**
     * The test application, also the AntivirusApplication whose onCreate a test calls directly.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test, so every installed app's last-used time and each time assert count from
     * the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        KillRecorder.killed.clear();
        // NextRun is static; null lets a test tell whether an auto-kill run has set it.
        BoosterLibrary.NextRun = null;
        DefaultSettings.AUTO_KILL_LEVEL = "1";
        DefaultSettings.AUTO_KILL_FREQUENCY = "1800000";
        DefaultSettings.BOOST_TIME = "0";
        DefaultSettings.COOL_TIME = "0";
        DefaultSettings.Percent = "0";
        // Settings fields are static, so they are set to known values here before restoreSettings
        // runs with the test context.
        DefaultSettings.restoreSettings(ctx);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Four GiB total and one GiB free give the boost screen 3.00GB of 4.00GB used, which is
        // 75.00%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(ctx.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    @Test
    public void boostFromMenuKillsTheSelectedAppsAndASecondBoostIsRecent() {
        install("com.example.chat", 0, 1);
        install("com.example.game", 0, 1);
        PhoneMainActivity boost = open(PhoneMainActivity.class, fromMenu(R.id.layout_booster));
        assertEquals("3.00GB/4.00GB", text(boost, R.id.ram_info));
        assertEquals("75.00%", text(boost, R.id.per_ram_info));
        // Five seconds and a bit lets the boost screen's scan delay pass and its results show.
        idle(5);
        assertEquals(View.VISIBLE, boost.findViewById(R.id.rl_phoneScanned).getVisibility());
        assertEquals("2", text(boost, R.id.tv_appCount));
        assertEquals(set("com.example.chat", "com.example.game"), set(shownLabels(boost)));

        boost.findViewById(R.id.btn_kill_ram).performClick();
        // Kill RAM kills every app still selected, here both listed ones.
        assertEquals(set("com.example.chat", "com.example.game"), set(KillRecorder.killed));
        PhoneCleanActivity result = open(PhoneCleanActivity.class, next(boost, PhoneCleanActivity.class));
        // The count in the result text is the number of apps killed, 2, with the two spaces the
        // screen writes.
        assertEquals("2  App(s) \n hibernated to boost phone", text(result, R.id.txt_optimized));

        // A boost right after the first one counts as recent, so the screen skips the list and
        // opens the result with the recent-optimize text.
        PhoneMainActivity again = open(PhoneMainActivity.class, fromMenu(R.id.layout_booster));
        idle(5);
        PhoneCleanActivity recent = open(PhoneCleanActivity.class, next(again, PhoneCleanActivity.class));
        assertTrue(text(recent, R.id.txt_optimized).startsWith(" Optimized \n Recent optimize: "));
    }

    @Test
    public void rowMenuKillsUnselectsIgnoresAndShowsDetails() {
        for (String app : new String[]{"com.example.a", "com.example.b", "com.example.c", "com.example.d"}) {
            install(app, 0, 1);
        }
        PhoneMainActivity boost = open(PhoneMainActivity.class, notFromNotification(PhoneMainActivity.class));
        idle(5);
        ListView list = boost.findViewById(R.id.listview);

        // Menu item 1 toggles selection, so c is now unselected.
        choose(list, "com.example.c", 1);
        assertFalse(row(list, "com.example.c").iconCheck.isChecked());
        // The rows come in the order a, b, c, d: killing b moves c into b's row, which must keep it unselected.
        choose(list, "com.example.b", 0);
        // Menu item 0 kills just that app and drops it from the list.
        assertEquals(Arrays.asList("com.example.b"), KillRecorder.killed);
        assertEquals(set("com.example.a", "com.example.c", "com.example.d"), set(shownLabels(boost)));
        assertFalse(row(list, "com.example.c").iconCheck.isChecked());
        // Item 2 ignores d, which removes it from this list and keeps it out of later ones.
        choose(list, "com.example.d", 2);
        // Item 3 opens the system app-details screen for a without removing it from the list.
        choose(list, "com.example.a", 3);
        Intent details = shadowOf(boost).getNextStartedActivity();
        assertEquals("com.android.settings.applications.InstalledAppDetails", details.getComponent().getClassName());
        assertEquals("package:com.example.a", details.getDataString());
        assertEquals(set("com.example.a", "com.example.c"), set(shownLabels(boost)));

        boost.findViewById(R.id.btn_kill_ram).performClick();
        assertEquals(Arrays.asList("com.example.b", "com.example.a"), KillRecorder.killed);
        // Only the selected a is counted, not the unselected c still listed.
        assertEquals("1  App(s) \n hibernated to boost phone", next(boost, PhoneCleanActivity.class).getStringExtra("Extra"));
        // The ignored app stays out of the next list; the killed one is back as it is still in use.
        PhoneMainActivity later = open(PhoneMainActivity.class, notFromNotification(PhoneMainActivity.class));
        // The later list holds a, b and c: d stays ignored while b, killed earlier, is back
        // because its usage is still recent.
        assertEquals("3", text(later, R.id.tv_appCount));
    }

    @Test
    public void coolerFromMenuReadsTheBatteryKillsTheSelectedAppsAndASecondCoolIsRecent() {
        install("com.example.chat", 0, 1);
        install("com.example.game", 0, 1);
        // A sticky battery broadcast is what the cooler reads; the extra 347 is shown as 34.0 °C,
        // which falls in the slightly heated range.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 347));
        CPUAnalysisActivity analysis = open(CPUAnalysisActivity.class, fromMenu(R.id.layout_cooler));
        idle(6);
        CPUHeatingAppsActivity heating = open(CPUHeatingAppsActivity.class, next(analysis, CPUHeatingAppsActivity.class));
        assertEquals("34.0 \u00B0C", text(heating, R.id.txt_cpuTemp));
        assertEquals("CPU is slightly heated", text(heating, R.id.txt_cpuStatus));
        assertEquals("2", text(heating, R.id.txt_appsCount));

        // Unselecting the game leaves chat as the only app killed by the button.
        choose(heating.findViewById(R.id.listview), "com.example.game", 1);
        heating.findViewById(R.id.btn_kill_ram).performClick();
        assertEquals(Arrays.asList("com.example.chat"), KillRecorder.killed);
        CPUCoolingActivity cooling = open(CPUCoolingActivity.class, next(heating, CPUCoolingActivity.class));
        // The cooling screen starts the done screen after its delay, carrying the count of apps
        // killed, here 1.
        idle(4);
        CPUDoneActivity done = open(CPUDoneActivity.class, next(cooling, CPUDoneActivity.class));
        assertEquals("1  App(s) \n hibernated to cool phone CPU", text(done, R.id.txt_optimized));

        CPUAnalysisActivity again = open(CPUAnalysisActivity.class, fromMenu(R.id.layout_cooler));
        idle(6);
        // A second cool right after the first is recent, so analysis skips the heating list and
        // goes straight to cooling with the recent text.
        Intent recent = next(again, CPUCoolingActivity.class);
        assertTrue(recent.getStringExtra("appCount").startsWith("No CPU Heat Problem\nRecent CPU cooled: "));
    }

    @Test
    public void aBoostOrCoolTenMinutesAgoInTheLastHourIsRecent() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 5.5 minutes past the hour: ten minutes ago was in the last hour.
        TimeZone.setDefault(new SimpleTimeZone((int) ((330000 - now % 3600000 + 3600000) % 3600000), "Test"));
        try {
            // Ten minutes before 5.5 minutes past the hour is 55.5 minutes past the previous hour,
            // so the stored minute stamp has a different hour digit.
            String tenMinutesAgo = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(now - 10 * 60000));
            DefaultSettings.setBoostTime(tenMinutesAgo);
            DefaultSettings.setCoolTime(tenMinutesAgo);
            PhoneMainActivity boost = open(PhoneMainActivity.class, notFromNotification(PhoneMainActivity.class));
            idle(5);
            // The boost screen words the gap as 10 minutes, while the cooler, below, writes
            // 10minutes without a space.
            assertEquals(" Optimized \n Recent optimize: 10 minutes ago", next(boost, PhoneCleanActivity.class).getStringExtra("Extra"));
            CPUAnalysisActivity analysis = open(CPUAnalysisActivity.class, notFromNotification(CPUAnalysisActivity.class));
            idle(6);
            assertEquals("No CPU Heat Problem\nRecent CPU cooled: 10minutes ago", next(analysis, CPUCoolingActivity.class).getStringExtra("appCount"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aScreenRotatedDuringItsDelayOpensTheNextScreenOnceWithItsState() {
        // A boost stamped this minute is recent, so the boost screen goes straight to its result
        // screen, as the second boost in the first test does.
        DefaultSettings.setBoostTime(new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
        // Each screen, then the one it opens.
        List<Class<? extends Activity>> flows = Arrays.asList(CPUAnalysisActivity.class, CPUHeatingAppsActivity.class,
                CPUCoolingActivity.class, CPUDoneActivity.class, PhoneMainActivity.class, PhoneCleanActivity.class);
        // The list holds pairs, a screen then the screen it must open, so the index moves two at a
        // time.
        for (int i = 0; i < flows.size(); i += 2) {
            recreated(flows.get(i));
            idle(6);
            List<Intent> started = started();
            // Exactly one start shows that a screen recreated during its delay opens the next
            // screen once, not once per instance; the message names the failing screen.
            assertEquals(flows.get(i).getSimpleName(), 1, started.size());
            assertEquals(flows.get(i + 1).getName(), started.get(0).getComponent().getClassName());
            // The From Notification extra must be passed on to the next screen.
            assertEquals("Yes", started.get(0).getStringExtra("From Notification"));
            if (flows.get(i) == CPUCoolingActivity.class) {
                // The cooling screen forwards the count it was given, the appCount extra set by
                // recreated().
                assertEquals("3 cooled", started.get(0).getStringExtra("appCount"));
            }
        }
    }

    @Test
    public void aRotatedResultScreenKeepsItsTextAndBackOpensTheMenu() {
        for (Class<? extends Activity> screen : Arrays.asList(CPUHeatingAppsActivity.class, PhoneCleanActivity.class, CPUDoneActivity.class)) {
            Activity activity = recreated(screen);
            // The heating screen shows no result text, so only the other two are checked.
            if (screen != CPUHeatingAppsActivity.class) {
                assertEquals("3 cooled", text(activity, R.id.txt_optimized));
            }
            activity.onBackPressed();
            // Back from each result screen starts the menu; started() also drains the queue for
            // the next loop.
            assertEquals(MenuActivity.class.getName(), started().get(0).getComponent().getClassName());
        }
    }

    @Test
    public void statusTextFollowsTheTemperatureRanges() {
        CPUHeatingAppsActivity heating = open(CPUHeatingAppsActivity.class, notFromNotification(CPUHeatingAppsActivity.class));
        // Temperatures and expected messages are parallel arrays: each temps[i] must give the
        // message texts[i].
        int[] temps = {20, 21, 24, 27, 30, 33, 36, 42, 45, 48};
        int[] texts = {R.string.running_fine, R.string.no_heatproblem, R.string.running_fine, R.string.no_heatproblem,
                R.string.running_fine, R.string.slight_heated, R.string.heat_increasing, R.string.heating_cpu,
                R.string.heated_cpu, R.string.extrem_heat};
        for (int i = 0; i < temps.length; i++) {
            heating.setStatusText(temps[i]);
            // The temperature is the assert message, so a failure shows which value broke.
            assertEquals(temps[i] + "", ctx.getString(texts[i]), text(heating, R.id.txt_cpuStatus));
        }
    }

    @Test
    public void processListKeepsOnlyInstalledUserAppsUsedLatelyAndNotIgnored() {
        install("com.example.user", 0, 1);
        // A system-flagged app must be left out even though it was used a minute ago.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, 1);
        install("com.example.ignored", 0, 1);
        // Last used sixty minutes ago, this app is too old to be listed.
        install("com.example.idle", 0, 60);
        // Usage for a package that is not installed must not produce a row.
        usedAt("com.example.removed", now - 60000);
        // This app's own package, though recently used, is left out too.
        usedAt(ctx.getPackageName(), now - 60000);
        ProcessDetails.SetIgnored(true, ctx, "com.example.ignored");

        List<ProcessDetails> list = BoosterLibrary.GetRunningProcess(ctx, ctx.getSystemService(ActivityManager.class));
        assertEquals(1, list.size());
        assertEquals("com.example.user", list.get(0).getPackageName());
        // Listed apps start selected, ready to be killed by the button.
        assertTrue(list.get(0).getSelected());
    }

    @Test
    public void appStartSchedulesTheAutoKillWhichKillsTheListedAppsButNotAtLevelZero() {
        install("com.example.chat", 0, 1);
        AlarmManager alarms = ctx.getSystemService(AlarmManager.class);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(DefaultSettings.KEY_AUTO_KILL_FREQUENCY, "600000").commit();
        ((AntivirusApplication) ctx).onCreate();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm repeats every 600000 ms, the stored frequency, and first fires about that long
        // from now; the minute of tolerance allows for time spent in the test.
        assertEquals(600000, alarm.interval);
        assertTrue(Math.abs(alarm.triggerAtTime - now - 600000) < 60000);

        BoosterLibrary.NextRun = null;
        // Firing the alarm delivers it to AlarmReceiver; idle(0) runs what it posted to the main
        // looper.
        shadowOf(alarms).fireAlarm(alarm);
        idle(0);
        assertEquals(Arrays.asList("com.example.chat"), KillRecorder.killed);
        // After a run, NextRun is set about one interval ahead.
        assertTrue(Math.abs(BoosterLibrary.NextRun.getTime() - now - 600000) < 60000);

        // The alarm is cancelled so the second onCreate starts from an empty schedule.
        alarms.cancel(alarm.operation);
        KillRecorder.killed.clear();
        BoosterLibrary.NextRun = null;
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(DefaultSettings.KEY_AUTO_KILL_LEVEL, "0").commit();
        ((AntivirusApplication) ctx).onCreate();
        // At auto-kill level 0, onCreate schedules no alarm.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The receiver is also sent a broadcast directly, to check that at level 0 it kills
        // nothing and leaves NextRun null.
        ctx.sendBroadcast(new Intent(ctx, AlarmReceiver.class));
        idle(0);
        assertTrue(KillRecorder.killed.isEmpty());
        assertNull(BoosterLibrary.NextRun);
    }

    // An installed app last used the given minutes ago.
    private void install(String pkg, int flags, int minutesAgo) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        // Minutes are multiplied as a long, so the timestamp does not overflow int.
        usedAt(pkg, now - minutesAgo * 60000L);
    }

    private void usedAt(String pkg, long time) {
        // The stats span one second ending at the given time.
        UsageStats stats = UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(time - 1000).setLastTimeStamp(time).build();
        UsageStatsManager usage = ctx.getSystemService(UsageStatsManager.class);
        // The record is added under both the best and the daily interval, so it is found whichever
        // of the two the code under test queries.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    private Intent fromMenu(int tile) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(tile).performClick();
        Intent started;
        do {
            started = shadowOf(menu).getNextStartedActivity();
        } while (started.getComponent() == null || !started.getComponent().getClassName().contains(".cpucooler."));
        return started;
    }

    private static Intent notFromNotification(Class<? extends Activity> screen) {
        // The No extra marks a screen as opened in the normal flow, not from a notification.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("From Notification", "No");
    }

    // Opened from a notification with a result text, then recreated as on rotation.
    private static Activity recreated(Class<? extends Activity> screen) {
        // Both extras carry the same text because different screens read different keys: appCount
        // or Extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("From Notification", "Yes")
                .putExtra("appCount", "3 cooled").putExtra("Extra", "3 cooled");
        // setup then recreate reproduces a rotation while the screen's delayed step is still
        // pending.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().recreate().get();
        // Drains what the first and recreated instances started during setup, so later checks see
        // only starts after the delay.
        started();
        return activity;
    }

    // Drains the started activities.
    private static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        // Reads the application's queue of started activities until it is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void idle(int seconds) {
        // The extra 100 ms makes sure work posted exactly the given number of seconds ahead has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).plusMillis(100));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shownLabels(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each visible row's title text, which holds the package name in these tests.
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return labels;
    }

    private static ListViewItem row(ListView list, String pkg) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's tag is its ListViewItem holder, which knows the process it shows.
            ListViewItem holder = (ListViewItem) list.getChildAt(i).getTag();
            if (holder.detailProcess.getPackageName().equals(pkg)) {
                return holder;
            }
        }
        // Fails the test if no visible row shows the package.
        throw new AssertionError(pkg + " is not shown");
    }

    // Taps the app's row and picks an item of its menu (Kill, Select/Unselect, Ignore, Details).
    private static void choose(ListView list, String pkg, int item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            // Matches rows by their holder, so the right row is clicked even after killing one has
            // moved another into its place.
            if (view.getTag() == row(list, pkg)) {
                list.performItemClick(view, list.getPositionForView(view), 0);
            }
        }
        // The row click shows a menu dialog; the item index picks Kill 0, Select/Unselect 1,
        // Ignore 2 or Details 3.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // Runs work the menu choice posted to the main looper before the test checks the result.
        idle(0);
    }

    @SafeVarargs
    private static <T> HashSet<T> set(T... items) {
        // Sets let label and kill lists be compared without depending on order.
        return new HashSet<>(Arrays.asList(items));
    }

    private static <T> HashSet<T> set(List<T> items) {
        return new HashSet<>(items);
    }
}
