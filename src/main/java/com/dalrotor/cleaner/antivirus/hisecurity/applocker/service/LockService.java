package com.dalrotor.cleaner.antivirus.hisecurity.applocker.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.LockSplashActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.BoosterLibrary;

/**
 * Checks the foreground app once a second and covers a locked app with LockSplashActivity.
 */
public class LockService extends Service {

    public static final String EXTRA_LOCK_PACKAGE = "lock_package";
    static final long CHECK_INTERVAL = 1000;
    /**
     * The window is five check intervals long. A switch older than 5000 ms is no longer seen, so
     * getForegroundApp returns null and lastForeground stays as it is.
     */
    static final long EVENTS_WINDOW = 5000;

    /**
     * The package unlocked with the right password. It stays open until a different app (not
     * this one, so the lock screen itself does not count) has been in front.
     */
    public static String unlockedPackage;

    // The app seen in front at the last check, so a locked app is covered once each time it comes
    // to the front.
    String lastForeground;

    Handler mHandler;
    Runnable mCheckRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        mCheckRunnable = new Runnable() {
            @Override
            public void run() {
                checkForegroundApp();
                // Rescheduled after the check finishes, so a slow check delays the next one
                // instead of stacking.
                mHandler.postDelayed(this, CHECK_INTERVAL);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps a single chain of checks when the service is started again. Without
        // it, each start would add another chain.
        mHandler.removeCallbacks(mCheckRunnable);
        mHandler.post(mCheckRunnable);
        // The system may recreate the service with a null intent. The intent is not read here.
        return START_STICKY;
    }

    void checkForegroundApp() {
        String foreground = getForegroundApp();
        // No recent event, or the same app as at the last check: nothing changes.
        if (foreground == null || foreground.equals(lastForeground)) return;
        lastForeground = foreground;
        if (foreground.equals(getPackageName()) || foreground.equals(unlockedPackage)) return;

        // Reached only when some app other than this one or the unlocked one is in front, which
        // ends the unlock.
        unlockedPackage = null;
        // Without a saved password nothing is covered, even if packages are marked as locked.
        if (!SharedPreferenceUtil.readNumPassword().equals("")
                && SharedPreferenceUtil.isAppLocked(foreground)) {
            Intent intent = new Intent(this, LockSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_LOCK_PACKAGE, foreground);
            startActivity(intent);
        }
    }

    // The package of the last app moved to the front in the last few seconds, or null.
    String getForegroundApp() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        if (usm == null) return null;
        long time = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(time - EVENTS_WINDOW, time);
        String foreground = null;
        // One Event object is refilled for every event. Events arrive in time order, so the last
        // match is the most recent.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // MOVE_TO_FOREGROUND has the same value as ACTIVITY_RESUMED (API 29).
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckRunnable);
        super.onDestroy();
        // RestartService starts the service again.
        BoosterLibrary.scheduleJob(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
