package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One junk entry: an app cache folder, a file in it, or a stray file. Child rows of a cache
 * folder have mIsChild set and stay hidden until their parent row is tapped.
 */
public class JunkInfo {
    public String name;
    // Never null: rows look up the app icon by this name. Files with no app keep "".
    public String mPackageName = "";
    public String mPath;
    /**
     * Bytes; for a cache folder or a kind entry, the sum of its children.
     */
    public long mSize;
    public boolean mChecked = true;
    /**
     * Cache-folder children are made with mIsChild true and mIsVisible false; other rows keep the
     * defaults.
     */
    public boolean mIsChild;
    public boolean mIsVisible = true;
    public ArrayList<JunkInfo> mChildren;
    public Drawable img;
}
