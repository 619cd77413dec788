/*
 * Runs on the AsyncTask worker thread: it asks the package manager for every installed app, builds
 * each app's cache path under external storage's Android/data, and sizes the folder through its
 * top entries with the recursive getSize. Each app yields one JunkInfo that goes to onProgress
 * whether or not it holds data. Only apps with a positive total reach the list passed to onFinish.
 * onBegin comes first and onFinish last, once per run, and ContextUtil.sApplicationContext must
 * already be set when the task executes.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.ContextUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.callback.IScanCallback;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds every installed app whose cache folder on external storage
 * (Android/data/PACKAGE/cache) holds data. Each result lists the folder's top entries as hidden
 * children.
 */
public class SysCacheScanTask extends AsyncTask<Void, Void, Void> {

    private IScanCallback mCallback;

    public SysCacheScanTask(IScanCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        PackageManager pm = ContextUtil.sApplicationContext.getPackageManager();
        // One shared root for every app's cache path.
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        ArrayList<JunkInfo> list = new ArrayList<JunkInfo>();

        // Flags 0 ask for the basic ApplicationInfo fields, which is all the loop reads: the
        // package name and the label.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            // For package com.example.app this gives <external
            // storage>/Android/data/com.example.app/cache.
            File cacheDir = new File(dataDir, app.packageName + "/cache");
            JunkInfo info = new JunkInfo();
            info.name = pm.getApplicationLabel(app).toString();
            info.mPackageName = app.packageName;
            info.mPath = cacheDir.getAbsolutePath();
            // Created even when the folder is missing or empty, so callers can walk mChildren
            // without a null check.
            info.mChildren = new ArrayList<JunkInfo>();
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the path is not a listable directory; the app then keeps
            // size 0 and an empty child list.
            if (files != null) {
                // The folder's size is the sum of its top entries, so each is walked once.
                for (File file : files) {
                    JunkInfo child = new JunkInfo();
                    child.name = file.getName();
                    child.mPackageName = app.packageName;
                    child.mPath = file.getAbsolutePath();
                    child.mSize = getSize(file);
                    child.mIsChild = true;
                    child.mIsVisible = false;
                    info.mChildren.add(child);
                    // Example: top entries of 300 and 1,200 bytes give the app row an mSize of
                    // 1,500.
                    info.mSize += child.mSize;
                }
            }
            mCallback.onProgress(info);

            // Apps whose cache is absent, empty or holds only zero-byte files are left out here,
            // after their progress event has already fired.
            if (info.mSize > 0) {
                list.add(info);
            }
        }
        mCallback.onFinish(list);
        return null;
    }

    // Bytes of a file, or of everything under a folder.
    private static long getSize(File file) {
        // A plain file gets null here and is counted by length(); an empty folder gets an empty
        // array and counts 0. A folder holding a 10-byte file and a subfolder with a 5-byte file
        // returns 15.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }
}
