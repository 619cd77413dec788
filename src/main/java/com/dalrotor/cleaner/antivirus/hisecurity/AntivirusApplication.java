package com.dalrotor.cleaner.antivirus.hisecurity;

import android.app.Application;

import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.LockPatternUtils;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.BoosterLibrary;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;

/**
 * The manifest's application. It keeps the one instance for code that has no Context at hand and
 * starts the auto kill alarm from the saved settings.
 */
public class AntivirusApplication extends Application {

    /**
     * Null until onCreate runs. SharedPreferenceUtil reaches its preferences through this
     * instance, so it cannot be used before then.
     */
    private static AntivirusApplication mInstance;
    private LockPatternUtils mLockPatternUtils;

    public static AntivirusApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mLockPatternUtils = new LockPatternUtils(this);
        // ScheduleAutoKill reads the static level, so the saved settings are restored first.
        DefaultSettings.restoreSettings(this);
        // parseLong throws NumberFormatException on a value that is not a whole number, and that
        // would stop the app from starting.
        BoosterLibrary.ScheduleAutoKill(this, Long.parseLong(DefaultSettings.AUTO_KILL_FREQUENCY));
    }

    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }
}
