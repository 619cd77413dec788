/*
 * A scheduled job whose only work is to open the app-scan activity, in a new task because a
 * service context has no task to launch it into.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.ScanAppActivity;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScanAppService extends JobService {


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        startActivity(new Intent(getApplicationContext(), ScanAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // False ends the job once the activity is launched.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // True asks the scheduler to retry the job if it is stopped early.
        return true;
    }
}
