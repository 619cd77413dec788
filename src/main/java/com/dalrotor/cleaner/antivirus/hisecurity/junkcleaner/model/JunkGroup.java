package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A group row of the junk list (app caches, APK, temp or log files).
 */
public class JunkGroup {
    public String mName;
    public long mSize;
    /**
     * New groups start checked, as JunkInfo rows do.
     */
    public boolean mChecked = true;
    public ArrayList<JunkInfo> mChildren;
    public Drawable img;
}
