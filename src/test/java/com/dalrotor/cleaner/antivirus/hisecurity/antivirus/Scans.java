package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.*;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.*;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.*;
import java.util.ArrayList;
import java.util.zip.*;

/** Fixtures for this folder's tests: APKs, installed apps, and screens opened as the app opens them. */
final class Scans {

    /** A class-name fragment the scanners look for: a key of MaliciousStrings, turned around. */
    static String signature() {
        return new StringBuilder(MaliciousStrings.maliciousStrings.keySet().iterator().next()).reverse().toString();
    }

    /** Writes a zip holding a classes.dex with the given line. */
    static File apk(File file, String dexLine) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(("dex\n\u0000L" + dexLine + ";\u0000\n").getBytes("UTF-8"));
        }
        return file;
    }

    /** Puts an APK into the Download folder of external storage. */
    static File download(String name, String dexLine) throws IOException {
        return apk(new File(Environment.getExternalStorageDirectory(), "Download/" + name), dexLine);
    }

    /** Installs a non-system app, labelled with its package name as styled text, whose APK's classes.dex holds dexLine. */
    static ApplicationInfo install(String pkg, String dexLine, String... permissions) throws IOException {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.requestedPermissions = permissions;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = new SpannableString(pkg);
        p.applicationInfo.sourceDir = apk(new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk"), dexLine).getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        return p.applicationInfo;
    }

    /**
     * Clears the last scan's results and runs scans on the calling thread; trusts this app, which
     * asks for CAMERA, so scans would count it as risky.
     */
    static void freshScanState() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConstantData.getInstance().setVirusInstallApksList(new ArrayList<String>());
        VirusConstantData.getInstance().setVirusInstallApksList(new ArrayList<ApplicationInfo>());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("WhiteListApps", 0).edit().putBoolean(app.getPackageName(), false).commit();
    }

    static ActivityController<MenuActivity> menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup();
    }

    /** Taps Scan on the menu and opens the screen it starts; the scan's tasks run on the set executor. */
    static ActivityController<MainActivity> startScan(ActivityController<MenuActivity> menu) {
        menu.get().findViewById(R.id.layout_start).performClick();
        menu.pause().stop();
        return open(menu.get(), MainActivity.class);
    }

    /** Opens the screen that {@code from} has just started, checking its class. */
    static <A extends Activity> ActivityController<A> open(Activity from, Class<A> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
