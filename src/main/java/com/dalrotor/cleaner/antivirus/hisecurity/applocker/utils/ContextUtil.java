package com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own (the junk scan tasks).
 * JunkMainActivity sets it before it starts the scans.
 */
public class ContextUtil {

    public static Context sApplicationContext;

    public static String getString(int resId) {
        // Throws NullPointerException if called before JunkMainActivity has set the context.
        return sApplicationContext.getString(resId);
    }
}
