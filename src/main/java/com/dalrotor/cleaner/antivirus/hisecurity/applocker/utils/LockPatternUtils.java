package com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils;

import android.content.Context;

/**
 * Locks are set by numeric password only, so this just tells whether a pattern value is stored.
 */
public class LockPatternUtils {

    public static final String KEY_PATTERN = "lock_pattern";

    private Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public boolean savedPatternExists() {
        // Reads the same AppLockPrefs file as SharedPreferenceUtil. A missing or empty value
        // counts as no pattern.
        return !mContext.getSharedPreferences(SharedPreferenceUtil.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PATTERN, "").equals("");
    }
}
