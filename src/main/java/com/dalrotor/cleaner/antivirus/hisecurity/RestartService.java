/*
 * A scheduled job that brings the app back. On Android O and later it opens the splash activity in
 * a new task; on older versions it starts the lock service directly.
 */
package com.dalrotor.cleaner.antivirus.hisecurity;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.SplashActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RestartService extends JobService {



    @Override
    public boolean onStartJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FLAG_ACTIVITY_NEW_TASK is needed because a service context has no task of its own.
            startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            startService(new Intent(this, LockService.class));
        }
        // The start above is the whole job, so returning false tells the scheduler it is done.
        return false;
    }



    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to retry if the job is stopped early.
        return true;
    }
}
