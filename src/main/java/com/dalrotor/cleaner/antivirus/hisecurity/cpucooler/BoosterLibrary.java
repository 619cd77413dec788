/*
 * Schedules services through JobScheduler, gathers candidate app processes, stops the chosen ones,
 * and sets a repeating alarm for automatic killing. GetRunningProcess picks its source by SDK
 * level and applies one name filter to each source. KillProcess then walks the resulting
 * ProcessDetails and calls KillApp for the entries marked selected. ScheduleAutoKill reads
 * DefaultSettings.AUTO_KILL_LEVEL, so those settings should be restored first, and it records the
 * next run in the shared static NextRun.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.dalrotor.cleaner.antivirus.hisecurity.RestartService;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.ProcessDetails;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BoosterLibrary {

    /**
     * Set only by ScheduleAutoKill when it registers the alarm; it is null until then and is
     * shared by all callers.
     */
    public static Date NextRun;

    @TargetApi(Build.VERSION_CODES.M)
    public static void scheduleJob(Context context) {
        scheduleJob(context, 0, RestartService.class);
    }//scheduleJob

    // Job ids keep the services apart: 0 is RestartService's, 1 ScanAppService's.
    @TargetApi(Build.VERSION_CODES.M)
    public static void scheduleJob(Context context, int jobId, Class<?> service) {
        ComponentName serviceComponent = new ComponentName(context, service);
        // Scheduling again with the same job id replaces a pending job with that id, so repeated
        // calls for one service do not pile up.
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        // Both limits are 1 * 1000 = 1000 ms, so the job becomes runnable after one second and
        // must run by then even if other constraints are unmet.
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(1 * 1000); // maximum delay
        // Context.getSystemService(Class) exists only from API 23, which matches the @TargetApi(M)
        // mark.
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Returns a new, possibly empty list, and activityManager is read only on the pre-LOLLIPOP_MR1
     * path. Every branch drops the listed system names, any com.android.inputmethod* name and this
     * app's own package. It keeps only entries whose isApplication() is true and getIgnored() is
     * false.
     */
    public static ArrayList<ProcessDetails> GetRunningProcess(Context context, ActivityManager activityManager) {
        ArrayList<ProcessDetails> runningAppProcesses = new ArrayList<ProcessDetails>();

        // From N on, packages come from usage stats aggregated per package, so each appears once.
        // A null or empty map leaves the list empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is 1000 * 10 * 60 = 600000 ms, so any package with usage in the last ten
            // minutes is a candidate, whether or not it still runs.
            Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(time - 1000 * 10 * 60, time);

            if (stats != null && stats.size() > 0)
                for (UsageStats usageStats : stats.values()) {

                    try {
                        // ProcessDetails is built before the checks; if anything throws, the
                        // exception is printed and only that entry is skipped.
                        ProcessDetails process = new ProcessDetails(context, usageStats.getPackageName());

                        if (usageStats.getPackageName() != null &&
                                !usageStats.getPackageName().equalsIgnoreCase("system") &&
                                !usageStats.getPackageName().equalsIgnoreCase("android") &&
                                !usageStats.getPackageName().equalsIgnoreCase("com.android.phone") &&
                                !usageStats.getPackageName().equalsIgnoreCase("android.process.acore") &&
                                !usageStats.getPackageName().equalsIgnoreCase("android.process.media") &&
                                !usageStats.getPackageName().equalsIgnoreCase("com.android.bluetooth") &&
                                !usageStats.getPackageName().startsWith("com.android.inputmethod") &&
                                !usageStats.getPackageName().equals(context.getPackageName()) &&
                                process.isApplication() && !process.getIgnored()) {
                            runningAppProcesses.add(process);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }//for

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // On LOLLIPOP_MR1 up to N each process is checked separately, so a package running
                // several processes yields several entries.
                List<AndroidAppProcess> listProcess = AndroidProcesses.getRunningAppProcesses();
                for (AndroidAppProcess appProcess : listProcess) {
                    try {
                        ProcessDetails process = new ProcessDetails(context, appProcess.getPackageName());

                        if (appProcess.getPackageName() != null &&
                                !appProcess.getPackageName().equalsIgnoreCase("system") &&
                                !appProcess.getPackageName().equalsIgnoreCase("android") &&
                                !appProcess.getPackageName().equalsIgnoreCase("com.android.phone") &&
                                !appProcess.getPackageName().equalsIgnoreCase("android.process.acore") &&
                                !appProcess.getPackageName().equalsIgnoreCase("android.process.media") &&
                                !appProcess.getPackageName().equalsIgnoreCase("com.android.bluetooth") &&
                                !appProcess.getPackageName().startsWith("com.android.inputmethod") &&
                                !appProcess.getPackageName().equals(context.getPackageName()) &&
                                process.isApplication() && !process.getIgnored()) {
                            runningAppProcesses.add(process);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            } else {//Older versions
                // Here the name filter runs on processName before any ProcessDetails is created,
                // and this path alone also requires isGoodProcess().
                List<ActivityManager.RunningAppProcessInfo> listProcess = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : listProcess) {
                    if (appProcess.processName != null &&
                            !appProcess.processName.equalsIgnoreCase("system") &&
                            !appProcess.processName.equalsIgnoreCase("android") &&
                            !appProcess.processName.equalsIgnoreCase("com.android.phone") &&
                            !appProcess.processName.equalsIgnoreCase("android.process.acore") &&
                            !appProcess.processName.equalsIgnoreCase("android.process.media") &&
                            !appProcess.processName.equalsIgnoreCase("com.android.bluetooth") &&
                            !appProcess.processName.startsWith("com.android.inputmethod") &&
                            !appProcess.processName.equals(context.getPackageName())) {

                        try {
                            // A process is kept only if its pkgList holds exactly one package
                            // equal to processName. For example, com.example:remote with pkgList
                            // [com.example] fails the equality and is skipped.
                            if (appProcess.pkgList != null && appProcess.pkgList.length == 1 && appProcess.processName.equals(appProcess.pkgList[0])) {
                                ProcessDetails process = new ProcessDetails(context, appProcess.processName);
                                // Importance is copied only on this path; the other branches never
                                // set it.
                                process.Importance = appProcess.importance;
                                if (process.isApplication() && process.isGoodProcess() && !process.getIgnored()) {
                                    runningAppProcesses.add(process);
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
            }
        }

        return runningAppProcesses;
    }

    /**
     * killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission and returns
     * nothing, so whether anything ended is not observed.
     */
    public static void KillApp(ActivityManager activityManager, String PackageName) {
        activityManager.killBackgroundProcesses(PackageName);
    }

    /**
     * Returns the number of kill requests issued, not confirmed kills: only entries with
     * getSelected() true count, and this app's own package is skipped even if selected. An empty
     * list gives 0.
     */
    public static int KillProcess(Context context, List<ProcessDetails> list, ActivityManager activityManager) {
        int count = 0;
        for (ProcessDetails process : list) {
            String packageName = process.getPackageName();
            if (!packageName.equals(context.getPackageName())) {
                if (process.getSelected()) {
                    KillApp(activityManager, packageName);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Frequency is in milliseconds and serves as both the first delay and the repeat interval;
     * with 1800000 the first alarm fires 30 minutes from now and then every 30 minutes.
     */
    public static void ScheduleAutoKill(Context context, long Frequency) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and no flags yield the same PendingIntent on each call. AlarmManager
        // replaces an alarm already set for that PendingIntent, so repeated calls keep a single
        // alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A non-numeric level throws NumberFormatException. At 0 or below no alarm is set here and
        // NextRun keeps its previous value.
        if (Integer.parseInt(DefaultSettings.AUTO_KILL_LEVEL) > 0) {
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + Frequency, Frequency, sender);
            NextRun = new Date(System.currentTimeMillis() + Frequency);
        }
    }
}
