package com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrotor.cleaner.antivirus.hisecurity.AntivirusApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The lock password and the locked packages, kept in one "AppLockPrefs" file. The context comes
 * from the application, so this works before any lock screen has run.
 */
public class SharedPreferenceUtil {

    public static final String PREFS_NAME = "AppLockPrefs";
    public static final String KEY_NUM_PASSWORD = "num_password";
    public static final String KEY_LOCKED_APPS = "locked_apps";

    private static SharedPreferences getPrefs() {
        // Throws NullPointerException if called before AntivirusApplication.onCreate has set the
        // instance.
        return AntivirusApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String readNumPassword() {
        return getPrefs().getString(KEY_NUM_PASSWORD, "");
    }

    public static void saveNumPassword(String password) {
        // apply writes to disk later, but the new value is in memory at once, so a read right
        // after sees it.
        getPrefs().edit().putString(KEY_NUM_PASSWORD, password).apply();
    }

    // A copy, because the set returned by getStringSet must not be changed.
    public static Set<String> readLockedApps() {
        return new HashSet<>(getPrefs().getStringSet(KEY_LOCKED_APPS, new HashSet<String>()));
    }

    /**
     * Each call reads the set and copies it.
     */
    public static boolean isAppLocked(String packageName) {
        return readLockedApps().contains(packageName);
    }

    public static void setAppLocked(String packageName, boolean locked) {
        Set<String> apps = readLockedApps();
        if (locked) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        // putStringSet is given the fresh copy, never the set returned by getStringSet.
        getPrefs().edit().putStringSet(KEY_LOCKED_APPS, apps).apply();
    }
}
