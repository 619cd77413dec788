package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One running app in the boost and cooler lists. Ignored packages are saved in the "IgnoredApps"
 * preferences, so they stay out of later lists.
 */
public class ProcessDetails {

    private static final String IGNORED_PREFS = "IgnoredApps";

    /**
     * Only the oldest GetRunningProcess path fills this in. The default counts as background, so
     * isGoodProcess is true for the others.
     */
    public int Importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

    private Context mContext;
    private String mPackageName;
    private ApplicationInfo mAppInfo;
    /**
     * Listed apps start out selected.
     */
    private boolean mSelected = true;

    // Throws NameNotFoundException when the package is not installed.
    public ProcessDetails(Context context, String packageName) throws PackageManager.NameNotFoundException {
        mContext = context;
        mPackageName = packageName;
        mAppInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getLabel() {
        return mAppInfo.loadLabel(mContext.getPackageManager()).toString();
    }

    public Drawable getIcon() {
        return mAppInfo.loadIcon(mContext.getPackageManager());
    }

    // Installed (the constructor checked) and not a system app.
    public boolean isApplication() {
        // Updated system apps also carry FLAG_SYSTEM, so they count as system apps too.
        return (mAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    // Neither foreground nor visible.
    public boolean isGoodProcess() {
        // Larger importance means less important. IMPORTANCE_BACKGROUND is above
        // IMPORTANCE_VISIBLE, so the default passes.
        return Importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean getIgnored() {
        // A package that was never set reads as not ignored.
        return mContext.getSharedPreferences(IGNORED_PREFS, Context.MODE_PRIVATE).getBoolean(mPackageName, false);
    }

    public void setIgnored(boolean ignored) {
        SetIgnored(ignored, mContext, mPackageName);
    }

    /**
     * Static, so a package can be ignored without building a ProcessDetails, which needs the
     * package to be installed.
     */
    public static void SetIgnored(boolean ignored, Context context, String packageName) {
        context.getSharedPreferences(IGNORED_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(packageName, ignored).apply();
    }
}
