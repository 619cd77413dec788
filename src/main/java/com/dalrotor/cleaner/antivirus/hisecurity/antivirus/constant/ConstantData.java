package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the infected files found by the last disk scan, shared by MainActivity and
 * InfectedFilesActivity.
 */
public class ConstantData {

    private static final ConstantData sInstance = new ConstantData();

    private List<String> mVirusInstallApksList = new ArrayList<String>();

    public static ConstantData getInstance() {
        return sInstance;
    }

    /**
     * This is the live list, so every reader sees removals made through it.
     */
    public List<String> getVirusInstallApksList() {
        return mVirusInstallApksList;
    }

    /**
     * This replaces the list object. A screen that kept the old one, as InfectedFilesActivity
     * does, keeps seeing the old contents.
     */
    public void setVirusInstallApksList(List<String> list) {
        mVirusInstallApksList = list;
    }
}
