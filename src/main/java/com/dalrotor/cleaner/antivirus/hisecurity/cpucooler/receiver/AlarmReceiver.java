/*
 * On each alarm broadcast, reloads the stored settings. When the auto-kill level is above zero, it
 * sets the next run time, stops the running processes through BoosterLibrary and advances a
 * four-step notification counter.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.BoosterLibrary;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static, but fetched again on every run from the context passed in.
     */
    private static ActivityManager mActivityManager = null;
    @Override
    public void onReceive(Context context, Intent arg1) {
        // Loads the static values that are read below, so it has to come first.
        DefaultSettings.restoreSettings(context);
        if(Integer.parseInt(DefaultSettings.AUTO_KILL_LEVEL)>0)
        {
            // The frequency is added to the current time in milliseconds, so "3600000" puts the
            // next run one hour ahead.
            BoosterLibrary.NextRun = new Date(Long.parseLong(DefaultSettings.AUTO_KILL_FREQUENCY) + System.currentTimeMillis());
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int count = BoosterLibrary.KillProcess(context,BoosterLibrary.GetRunningProcess(context,mActivityManager), mActivityManager);
            String msg = "" + count + "  background apps causing phone heat have been closed!";
            // Reloads the settings after the kill, before the percent and counter are read.
            DefaultSettings.restoreSettings(context);
            // At 20 or more the counter cycles 0→1→2→3→0, and any other stored value is left as it
            // is. Non-numeric settings make parseInt throw.
            if (Integer.parseInt(DefaultSettings.getPercent()) >= 20) {
                switch (Integer.parseInt(DefaultSettings.getLastNotification())) {
                    case 0:
                        DefaultSettings.setLastNotification("1");
                        break;
                    case 1:
                        DefaultSettings.setLastNotification("2");
                        break;
                    case 2:
                        DefaultSettings.setLastNotification("3");
                        break;
                    case 3:
                        DefaultSettings.setLastNotification("0");
                }
            }
        }
    }
}
