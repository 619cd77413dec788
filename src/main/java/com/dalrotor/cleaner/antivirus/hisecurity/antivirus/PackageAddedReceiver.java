package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * On a new install, stores the package name under MasterPrefs "PackageAdded" for ScanAppActivity
 * and schedules ScanAppService, which opens it.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            context.getSharedPreferences("MasterPrefs", Context.MODE_PRIVATE).edit()
                    .putString("PackageAdded", intent.getData().getSchemeSpecificPart()).apply();
            scheduleJob(context);
        }
    }

    // Same as BoosterLibrary.scheduleJob, with job id 1 (0 is RestartService's).
    @TargetApi(Build.VERSION_CODES.M)
    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, ScanAppService.class);
        JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent);
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(1 * 1000); // maximum delay
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }
}
