/*
 * Process-wide holder for the installed apps flagged by the last scan; the eager static instance
 * means getInstance never returns null, and every caller shares one list object.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps flagged by the last app scan, shared by MainActivity and VirusAppsAdapter.
 */
public class VirusConstantData {

    private static final VirusConstantData sInstance = new VirusConstantData();

    private List<ApplicationInfo> mVirusInstallApksList = new ArrayList<ApplicationInfo>();

    public static VirusConstantData getInstance() {
        return sInstance;
    }

    public List<ApplicationInfo> getVirusInstallApksList() {
        return mVirusInstallApksList;
    }

    /**
     * Swaps in the given list itself rather than a copy, so code that fetched the old list earlier
     * keeps its old reference.
     */
    public void setVirusInstallApksList(List<ApplicationInfo> list) {
        mVirusInstallApksList = list;
    }
}
