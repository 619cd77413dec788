package com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;

import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model.JunkInfo;

import java.io.File;

/**
 * File size text and the deletes behind the junk clean.
 */
public class CleanUtil {

    public static String formatShortFileSize(Context context, long number) {
        return Formatter.formatShortFileSize(context, number);
    }

    /**
     * Empties Android/data/PACKAGE/cache on external storage for every app folder there. The
     * caller sends its own finish message afterwards, so the handler is not used.
     */
    public static void freeAllAppsCache(Handler handler) {
        // listFiles returns null when the folder is missing or cannot be read.
        File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (appDirs == null) {
            return;
        }
        for (File appDir : appDirs) {
            // Only the contents are deleted; each app's cache folder itself is kept.
            File[] files = new File(appDir, "cache").listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFile(file);
                }
            }
        }
    }

    // Deletes the entry when it is checked, then its checked children.
    public static void CleanJunkInfos(JunkInfo info) {
        // An unchecked entry keeps its own path, but its checked children are still deleted.
        if (info.mChecked) {
            deleteFile(new File(info.mPath));
        }
        if (info.mChildren != null) {
            for (JunkInfo child : info.mChildren) {
                CleanJunkInfos(child);
            }
        }
    }

    /**
     * Depth first, because File.delete fails on a directory that is not empty.
     */
    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }
}
