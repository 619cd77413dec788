/*
 * Tests app lock as the user reaches it from the launcher menu: setting the first password,
 * entering it on the lock screen, changing it, and marking apps as locked in the list. Each step
 * clicks real views and follows the intent the current screen started, checking its class, and
 * reads the stored password and lock flags back through SharedPreferenceUtil. Wrong or empty input
 * is checked by the toast it shows and by the screen staying open.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.AppLockMainActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.LockSplashActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.SettingActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** App lock from the menu: setting the password, the lock screen, the list of locked apps. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Package name of the launchable app installed by lockingAnAppIsSaved.
     */
    static final String LOCKED = "com.example.locked";

    @Before
    public void setUp() {
        // LockService.unlockedPackage is static and would carry an unlock over from another test.
        LockService.unlockedPackage = null;
    }

    /** The launcher with usage access granted, its start-up intents drained. */
    static MenuActivity menu() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Adds a daily usage record for the settings package, which is what this helper relies on
        // for usage access to count as granted.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.android.settings")
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        return menu;
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails early with a clear message if the click started a different screen than expected.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void type(Activity a, int edit, String text) {
        ((EditText) a.findViewById(edit)).setText(text);
    }

    /**
     * Clicks a button expecting a rejection: the given message must be the latest toast and the
     * screen must stay open.
     */
    static void clickExpectingToast(Activity a, int button, int message) {
        a.findViewById(button).performClick();
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void tileSetsThePasswordFirstThenAsksForIt() {
        MenuActivity menu = menu();
        // With no password saved, the App Lock tile opens the app list, which in turn starts the
        // setting screen at once.
        menu.findViewById(R.id.layout_appLock).performClick();
        AppLockMainActivity list = follow(menu, AppLockMainActivity.class);
        SettingActivity setting = follow(list, SettingActivity.class);
        // Saving with an empty new password is refused.
        clickExpectingToast(setting, R.id.btn_save, R.string.lock_new_password_empty);
        type(setting, R.id.edt_new, "1234");
        setting.findViewById(R.id.btn_save).performClick();
        assertTrue(setting.isFinishing());

        // Once a password is saved, the same tile opens the lock screen instead.
        menu.findViewById(R.id.layout_appLock).performClick();
        LockSplashActivity lock = follow(menu, LockSplashActivity.class);
        clickExpectingToast(lock, R.id.btn_unlock, R.string.lock_password_empty);
        type(lock, R.id.edt_password, "4321");
        clickExpectingToast(lock, R.id.btn_unlock, R.string.lock_password_wrong);
        // A wrong password empties the field so it must be typed again.
        assertEquals("", ((EditText) lock.findViewById(R.id.edt_password)).getText().toString());
        type(lock, R.id.edt_password, "1234");
        lock.findViewById(R.id.btn_unlock).performClick();
        assertTrue(lock.isFinishing());
        // A correct password finishes the lock screen and starts the app list.
        follow(lock, AppLockMainActivity.class);
    }

    /** Lists launchable apps but this one; the CheckBox and the row each save the lock at once. */
    @Test
    public void lockingAnAppIsSaved() {
        installLaunchable(LOCKED);
        // A saved password keeps the app list from redirecting to the setting screen, which the
        // next assert checks.
        SharedPreferenceUtil.saveNumPassword("1234");
        AppLockMainActivity list = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        assertNull(shadowOf(list).getNextStartedActivity());
        ListView listView = list.findViewById(R.id.list);
        // Only the one installed launchable app is listed; this app itself is left out.
        assertEquals(1, listView.getCount());
        CheckBox box = listView.getChildAt(0).findViewById(R.id.cb_lock);
        assertFalse(box.isChecked());
        // Checking the box stores the lock right away, without any save button.
        box.performClick();
        assertTrue(SharedPreferenceUtil.isAppLocked(LOCKED));

        // A fresh list must read the stored flag back and show the box checked.
        list = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        listView = list.findViewById(R.id.list);
        assertTrue(((CheckBox) listView.getChildAt(0).findViewById(R.id.cb_lock)).isChecked());
        // Clicking the row, not the box, toggles the lock off again.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        assertFalse(SharedPreferenceUtil.isAppLocked(LOCKED));
    }

    /** Menu popup "App Lock": a saved password changes only after the current one is given. */
    @Test
    public void changingThePasswordNeedsTheCurrentOne() {
        SharedPreferenceUtil.saveNumPassword("1234");
        MenuActivity menu = menu();
        menu.findViewById(R.id.layoutRipple_appLock).performClick();
        SettingActivity setting = follow(menu, SettingActivity.class);
        // The current-password field is shown only when a password is already saved.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.edt_current).getVisibility());
        type(setting, R.id.edt_new, "5678");
        // With the current-password field empty, saving is refused with the empty-password message
        // even though a new password was typed.
        clickExpectingToast(setting, R.id.btn_save, R.string.lock_password_empty);
        type(setting, R.id.edt_current, "1111");
        clickExpectingToast(setting, R.id.btn_save, R.string.lock_password_wrong);
        // A wrong current password leaves the stored password untouched.
        assertEquals("1234", SharedPreferenceUtil.readNumPassword());
        type(setting, R.id.edt_current, "1234");
        setting.findViewById(R.id.btn_save).performClick();
        assertTrue(setting.isFinishing());
        assertEquals("5678", SharedPreferenceUtil.readNumPassword());
    }

    static void installLaunchable(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // A MAIN/LAUNCHER intent filter on an activity of the package is what makes it show up in
        // queries for launchable apps.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }
}
