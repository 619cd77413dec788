package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.BoosterLibrary;

/**
 * On a new install, stores the package name under MasterPrefs "PackageAdded" for ScanAppActivity
 * and schedules ScanAppService, which opens it.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data URI is "package:NAME", so the scheme-specific part is the package name.
            // Only one name is kept: a later install replaces the name stored by an earlier one.
            context.getSharedPreferences("MasterPrefs", Context.MODE_PRIVATE).edit()
                    .putString("PackageAdded", intent.getData().getSchemeSpecificPart()).apply();
            BoosterLibrary.scheduleJob(context, 1, ScanAppService.class);
        }
    }
}
