package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.callback.IScanCallback;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks external storage for APK, log and temp (.tmp, .temp) files. onFinish gets one entry per
 * kind found, holding its files as plain rows and their total size.
 */
public class OverallScanTask extends AsyncTask<Void, Void, Void> {

    private IScanCallback mCallback;
    private ArrayList<JunkInfo> mApkFiles = new ArrayList<JunkInfo>();
    private ArrayList<JunkInfo> mLogFiles = new ArrayList<JunkInfo>();
    private ArrayList<JunkInfo> mTempFiles = new ArrayList<JunkInfo>();

    public OverallScanTask(IScanCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        scan(Environment.getExternalStorageDirectory());

        ArrayList<JunkInfo> list = new ArrayList<JunkInfo>();
        // The result is ordered APK, log, temp, but kinds with no files are left out, so an
        // entry's position does not tell its kind.
        addKind(list, mApkFiles);
        addKind(list, mLogFiles);
        addKind(list, mTempFiles);
        mCallback.onFinish(list);
        return null;
    }

    /**
     * Depth-first walk. The suffix tests compare the full path and are case-sensitive.
     */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder or an I/O error; that folder is skipped
        // and the rest of the walk goes on.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            JunkInfo info = new JunkInfo();
            info.name = file.getName();
            info.mPath = file.getAbsolutePath();
            info.mSize = file.length();
            // Every file is reported as progress, including files that match no kind.
            mCallback.onProgress(info);

            // Same suffix tests as JunkMainActivity uses to pick the group.
            if (info.mPath.endsWith(".apk")) {
                mApkFiles.add(info);
            } else if (info.mPath.endsWith(".log")) {
                mLogFiles.add(info);
            } else if (info.mPath.endsWith(".tmp") || info.mPath.endsWith(".temp")) {
                mTempFiles.add(info);
            }
        }
    }

    // One entry per kind, only when files of that kind were found.
    private static void addKind(ArrayList<JunkInfo> list, ArrayList<JunkInfo> files) {
        if (files.isEmpty()) {
            return;
        }
        JunkInfo info = new JunkInfo();
        // The entry holds the task's own list, not a copy. Its name and path stay null.
        info.mChildren = files;
        for (JunkInfo file : files) {
            // Files of 10, 20 and 30 bytes give an entry of 60.
            info.mSize += file.mSize;
        }
        list.add(info);
    }
}
