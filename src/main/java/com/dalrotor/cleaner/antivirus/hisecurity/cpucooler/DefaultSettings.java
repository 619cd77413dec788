/*
 * Keeps the app's settings in static fields that mirror the default SharedPreferences, so any
 * class can read them without a Context. The constructor or restoreSettings must run before any
 * setter, because the shared Editor is assigned only there and a setter called earlier would hit a
 * null Editor. Getters return the in-memory value. Each setter updates its field, then puts and
 * commits that one key. Fields start with built-in defaults and are overwritten only for keys
 * already stored.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultSettings {

    //region Messages
    public final static int ACTION_KILL = 0;
    public final static int ACTION_SELECT = 1;
    public final static int ACTION_IGNORE = 2;
    public final static int ACTION_DETAIL = 3;
    public final static int ACTION_MENU = 4;

    public final static int NOTIFICATION_MAIN = 0;
    public final static int NOTIFICATION_CLEAN = 1;
    public final static int NOTIFICATION_BOOST = 2;
    public final static int NOTIFICATION_COOL = 3;
    //endregion

    //region Keys
    public static final String KEY_NOTIFICATION = "IsNotificationEnabled";
    public static final String KEY_SOUNDS = "IsSoundsEnabled";
    public static final String KEY_UNIT = "TemperatureUnit";
    public static final String KEY_AUTO_KILL_LEVEL = "AutoKillLevelValue";
    /**
     * The stored key is this exact string, so changing its spelling would leave values already
     * saved under it unread and fall back to the default.
     */
    public static final String KEY_AUTO_KILL_FREQUENCY = "AutoKillFrequecyValue";
    public static final String KEY_SECURITY_LEVEL = "SecurityLevel";

    public static final String KEY_COOL_TIME = "CoolTime";
    public static final String KEY_CLEAN_TIME = "CleanTime";
    public static final String KEY_BOOST_TIME = "BoostTime";
    public static final String KEY_SAVE_TIME = "SaveTime";
    public static final String KEY_TEMPERATURE = "Temperature";
    public static final String KEY_PERCENT = "Percent";
    public static final String KEY_LAST_NOTIFICATION = "LastNotification";
    //endregion

    //region Variables
    public static boolean IS_NOTIFICATION_ENABLE = true;
    public static boolean IS_SOUNDS_ENABLE = false;
    public static String TEMPERATURE_UNIT = "C";
    /**
     * Held as text but parsed as an int by BoosterLibrary.ScheduleAutoKill, where a value above 0
     * turns the repeating alarm on; the default 1 therefore enables it.
     */
    public static String AUTO_KILL_LEVEL = "1";
    /**
     * Milliseconds as text: 1800000 / 60000 = 30 minutes.
     */
    public static String AUTO_KILL_FREQUENCY = "1800000";
    public static String SECURITY_LEVEL = "0";

    /**
     * These values stay strings, with "0" until something is stored; any parsing is left to
     * callers.
     */
    public static String COOL_TIME = "0";
    public static String CLEAN_TIME = "0";
    public static String BOOST_TIME = "0";
    public static String SAVE_TIME = "0";
    public static String Temperature = "0";
    public static String Percent = "0";
    public static String LastNotification = "0";

    /**
     * Public, so code elsewhere may read it directly; null until the constructor or
     * restoreSettings runs.
     */
    public static SharedPreferences Settings;
    /**
     * All setters share this one Editor. Each commits right after its put, so no change waits in
     * it for a later call.
     */
    private static SharedPreferences.Editor Editor;
    //endregion

    //region Constructor
    public DefaultSettings(Context context) {
        // The instance holds nothing of its own: the constructor only fills the static fields. It
        // binds the same preferences that restoreSettings binds again.
        Settings = PreferenceManager.getDefaultSharedPreferences(context);
        Editor = Settings.edit();
        restoreSettings(context);
    }
    //endregion

    //region Get Interface
    public static boolean getNotification() {
        return IS_NOTIFICATION_ENABLE;
    }

    public static boolean getSounds() {
        return IS_SOUNDS_ENABLE;
    }

    public static String getUnit() {
        return TEMPERATURE_UNIT;
    }

    public static String getKillLevel() {
        return AUTO_KILL_LEVEL;
    }

    public static String getAutoKillFrequency() {
        return AUTO_KILL_FREQUENCY;
    }

    public static String getSecurityLevel() {
        return SECURITY_LEVEL;
    }

    public static String getCoolTime() {
        return COOL_TIME;
    }

    public static String getCleanTime() {
        return CLEAN_TIME;
    }

    public static String getBoostTime() {
        return BOOST_TIME;
    }

    public static String getSaveTime() {
        return SAVE_TIME;
    }

    public static String getTemperature() {
        return Temperature;
    }

    public static String getPercent() {
        return Percent;
    }

    public static String getLastNotification() {
        return LastNotification;
    }
    //endregion

    //region Setters Interface
    public static void setNotification(boolean val) {
        IS_NOTIFICATION_ENABLE = val;
        Editor.putBoolean(KEY_NOTIFICATION, IS_NOTIFICATION_ENABLE);
        // commit() writes synchronously on the calling thread and its boolean result is ignored,
        // so if the write fails the field still holds the new value.
        Editor.commit();
    }

    public static void setSounds(boolean val) {
        IS_SOUNDS_ENABLE = val;
        Editor.putBoolean(KEY_SOUNDS, IS_SOUNDS_ENABLE);
        Editor.commit();
    }

    public static void setUnit(String val) {
        TEMPERATURE_UNIT = val;
        Editor.putString(KEY_UNIT, val);
        Editor.commit();
    }

    public static void setKillLevel(String val) {
        // The repeating alarm is not touched here; a new level affects scheduling only when
        // ScheduleAutoKill is next called.
        AUTO_KILL_LEVEL = val;
        Editor.putString(KEY_AUTO_KILL_LEVEL, val);
        Editor.commit();
    }

    public static void setAutoKillFrequency(String val) {
        AUTO_KILL_FREQUENCY = val;
        Editor.putString(KEY_AUTO_KILL_FREQUENCY, val);
        Editor.commit();
    }

    public static void setSecurityLevel(String val) {
        SECURITY_LEVEL = val;
        Editor.putString(KEY_SECURITY_LEVEL, val);
        Editor.commit();
    }

    public static void setCoolTime(String val) {
        COOL_TIME = val;
        Editor.putString(KEY_COOL_TIME, val);
        Editor.commit();
    }

    public static void setCleanTime(String val) {
        CLEAN_TIME = val;
        Editor.putString(KEY_CLEAN_TIME, val);
        Editor.commit();
    }

    public static void setBoostTime(String val) {
        BOOST_TIME = val;
        Editor.putString(KEY_BOOST_TIME, val);
        Editor.commit();
    }

    public static void setSaveTime(String val) {
        SAVE_TIME = val;
        Editor.putString(KEY_SAVE_TIME, val);
        Editor.commit();
    }

    public static void setTemperature(String val) {
        Temperature = val;
        Editor.putString(KEY_TEMPERATURE, val);
        Editor.commit();
    }

    public static void setPercent(String val) {
        Percent = val;
        Editor.putString(KEY_PERCENT, val);
        Editor.commit();
    }

    public static void setLastNotification(String val) {
        LastNotification = val;
        Editor.putString(KEY_LAST_NOTIFICATION, val);
        Editor.commit();
    }
    //endregion

    //region Helper methods
    public static void restoreSettings(Context context) {
        // Fetching Settings and Editor here lets this method be called statically, without the
        // constructor, to bind or rebind the fields.
        Settings = PreferenceManager.getDefaultSharedPreferences(context);
        Editor = Settings.edit();
        // Each key is read only if present, so a missing key keeps whatever the field holds now:
        // the default in a fresh process, or a value set earlier in this one.
        if (Settings.contains(KEY_NOTIFICATION)) {
            IS_NOTIFICATION_ENABLE = Settings.getBoolean(KEY_NOTIFICATION, IS_NOTIFICATION_ENABLE);
        }

        if (Settings.contains(KEY_SOUNDS)) {
            IS_SOUNDS_ENABLE = Settings.getBoolean(KEY_SOUNDS, IS_SOUNDS_ENABLE);
        }

        if (Settings.contains(KEY_UNIT)) {
            // getString throws ClassCastException if the value stored under this key is not a
            // String.
            TEMPERATURE_UNIT = Settings.getString(KEY_UNIT, TEMPERATURE_UNIT);
        }

        if (Settings.contains(KEY_AUTO_KILL_LEVEL)) {
            AUTO_KILL_LEVEL = Settings.getString(KEY_AUTO_KILL_LEVEL, AUTO_KILL_LEVEL);
        }

        if (Settings.contains(KEY_AUTO_KILL_FREQUENCY)) {
            AUTO_KILL_FREQUENCY = Settings.getString(KEY_AUTO_KILL_FREQUENCY, AUTO_KILL_FREQUENCY);
        }

        if (Settings.contains(KEY_SECURITY_LEVEL)) {
            SECURITY_LEVEL = Settings.getString(KEY_SECURITY_LEVEL, SECURITY_LEVEL);
        }

        if (Settings.contains(KEY_COOL_TIME)) {
            COOL_TIME = Settings.getString(KEY_COOL_TIME, COOL_TIME);
        }

        if (Settings.contains(KEY_CLEAN_TIME)) {
            CLEAN_TIME = Settings.getString(KEY_CLEAN_TIME, CLEAN_TIME);
        }

        if (Settings.contains(KEY_BOOST_TIME)) {
            BOOST_TIME = Settings.getString(KEY_BOOST_TIME, BOOST_TIME);
        }

        if (Settings.contains(KEY_SAVE_TIME)) {
            SAVE_TIME = Settings.getString(KEY_SAVE_TIME, SAVE_TIME);
        }

        if (Settings.contains(KEY_TEMPERATURE)) {
            Temperature = Settings.getString(KEY_TEMPERATURE, Temperature);
        }

        if (Settings.contains(KEY_PERCENT)) {
            Percent = Settings.getString(KEY_PERCENT, Percent);
        }

        if (Settings.contains(KEY_LAST_NOTIFICATION)) {
            LastNotification = Settings.getString(KEY_LAST_NOTIFICATION, LastNotification);
        }
    }
    //endregion
}
