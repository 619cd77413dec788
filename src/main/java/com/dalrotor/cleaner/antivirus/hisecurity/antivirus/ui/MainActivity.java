/*
 * Runs a device threat scan when the screen opens and shows the result either as a protected view
 * or as a list of problems. onCreate starts two background tasks. VirusScan checks the classes.dex
 * of each installed non-system app for any reversed key of MaliciousStrings, and ScanDisk walks
 * external storage looking at text files and APK files. Each task hands its findings to a
 * singleton list when it completes. ScanDisk then sets isScanFinished and calls onResume, which
 * recounts apps with risky permissions and picks one of three result layouts from the combined
 * total. Ads load alongside, and the verdict and scan date go into SharedPreferences.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter.VirusAppsAdapter;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.ConstantData;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.MaliciousStrings;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.VirusConstantData;
import com.dalrotor.cleaner.antivirus.hisecurity.views.progressbar.CircleProgressBar;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves as its own animation listener for the check-mark flip and as the click listener for the
 * close button and the two result rows wired in initViews.
 */
public class MainActivity extends BaseActivity implements Animation.AnimationListener,
        View.OnClickListener {

    RelativeLayout layout_scan_main, layout_container, layout_scanning;
    LinearLayout layout_suspicious, layout_protected, layout_riskApps, layout_virusFiles;
    TextView txt_scan_status, txt_scan_package, txt_virus, txt_privacy, txt_cache, txt_suspicious,
            txt_riskApps, txt_virusFiles;
    CircleProgressBar bar_scanning;


    // Variables
    int virusCount = 0, RiskCount = 0;
    /**
     * Stays false until ScanDisk.onPostExecute sets it. Until then onResume refreshes the counters
     * but leaves the choice of result layout alone.
     */
    boolean isScanFinished;

    ActionView btn_close;
    ListView lv_virus_apps;
    PackageManager pm;
    /**
     * Filled by scanApp on VirusScan's background thread, then handed to VirusConstantData in
     * VirusScan.onPostExecute.
     */
    List<ApplicationInfo> VirusInstallApps;
    private VirusAppsAdapter adapter;
    // Animation
    Animation animation1, animation2;
    // SharedPreferences
    SharedPreferences MasterPrefs, VirusPrefs;
    SharedPreferences.Editor MasterEditor, VirusEditor;
    /**
     * Flipped each time the second half of the icon animation ends.
     */
    private boolean isBackOfCardShowing = true;

    private AdView mAdView;
    /**
     * Collects absolute paths of flagged storage files from the ScanDisk background thread,
     * through both isStringPresent and the APK check in scan. It is published to ConstantData when
     * ScanDisk finishes.
     */
    private List<String> VirusFiles;
    private InterstitialAd mInterstitialAd;
    TemplateView template;

    /**
     * Loads a banner, prepares the interstitial that onBackPressed may show, and requests a native
     * ad. The native listener binds the ad to the template view, and the ad listener reveals that
     * view with a slide.
     */
    public void Ads() {
        mAdView = findViewById(R.id.ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Styles the native template with a white main background before the ad is
                        // attached.
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(getResources().getColor(R.color.md_white_0))).build();
                        template = findViewById(R.id.native_ad_container);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        Slide slide = new Slide(Gravity.BOTTOM);
                        slide.setDuration(1000);
                        slide.addTarget(R.id.native_ad_container);


                        // Animates the next layout change under layout_protected, so the template
                        // slides in from the bottom over one second instead of popping in.
                        TransitionManager.beginDelayedTransition(layout_protected, slide);
                        template.setVisibility(View.VISIBLE);

                    }

                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down. The null check covers the case
        // where Ads never ran.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threats_activity_main);
        // Keeps the display awake while both scans run, since walking every app and all of storage
        // can take a long time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before Ads and the visibility calls below, because both rely on the layout
        // fields that initViews assigns.
        initViews();
        Ads();
        isScanFinished = false;
        // Starting state: only the scanning panel is visible, and the result panels stay hidden
        // until a scan result arrives.
        layout_scanning.setVisibility(View.VISIBLE);
        layout_suspicious.setVisibility(View.GONE);
        layout_protected.setVisibility(View.GONE);
        // Main scan
        VirusInstallApps = new ArrayList<ApplicationInfo>();
        // Both lists must exist before the tasks start, because the tasks append to them from
        // background threads.
        VirusFiles = new ArrayList<String>();

        // With the default serial AsyncTask executor, ScanDisk starts only after VirusScan's
        // background work returns. The installed-app list is therefore normally published before
        // the disk results trigger the final layout.
        new VirusScan().execute();
        new ScanDisk().execute();


    }

    /**
     * Binds every view the screen uses, attaches click listeners, and loads the two halves of the
     * icon flip animation. It also opens the preference files: MasterPrefs for the overall verdict
     * and scan date, and VirusPrefs for per-package scan verdicts.
     */
    public void initViews() {

        layout_scan_main = findViewById(R.id.layout_scan_main);
        layout_container = findViewById(R.id.layout_container);
        layout_scanning = findViewById(R.id.layout_scanning);
        txt_scan_status = findViewById(R.id.txt_scan_status);
        txt_scan_package = findViewById(R.id.txt_scan_package);
        bar_scanning = findViewById(R.id.bar_scanning);
        txt_virus = findViewById(R.id.txt_virus);
        txt_privacy = findViewById(R.id.txt_privacy);
        txt_cache = findViewById(R.id.txt_cache);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        // SUSPICIOUS LAYOUT
        layout_suspicious = findViewById(R.id.layout_suspicious);
        txt_suspicious = findViewById(R.id.txt_suspicious);
        layout_riskApps = findViewById(R.id.layout_riskApps);
        txt_riskApps = findViewById(R.id.txt_riskApps);
        lv_virus_apps = findViewById(R.id.lv_virus_apps);
        layout_riskApps.setOnClickListener(this);

        layout_virusFiles = findViewById(R.id.layout_virusFiles);
        txt_virusFiles = findViewById(R.id.txt_virusFiles);
        layout_virusFiles.setOnClickListener(this);

        // PROTECTED LAYOUT
        layout_protected = findViewById(R.id.layout_protected);

        // Initiate Animation
        animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle);


        // Initialize shared preferences
        MasterPrefs = getSharedPreferences("MasterPrefs", MODE_PRIVATE);
        MasterEditor = MasterPrefs.edit();
        // VirusPrefs maps a package name to true when scanApp flagged it and false when it came
        // out clean. VirusScan reads this map to decide what to rescan.
        VirusPrefs = getSharedPreferences("VirusPrefs", MODE_PRIVATE);
        VirusEditor = VirusPrefs.edit();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Rebuilds the result screen on every return to the foreground, for example after
     * RiskAppsActivity closes, and again when ScanDisk calls it directly. The problem total is
     * storage files + infected apps + RiskCount. For example, 2 files, 1 app and 3 risky apps give
     * "6 Problem(s) found".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Recounts risky apps each time, so whitelist changes made on another screen show up here
        // when the user comes back.
        ScanPermissions();
        txt_riskApps.setText(RiskCount + " ");
        if (RiskCount > 0) {
            layout_riskApps.setVisibility(View.VISIBLE);
        } else {
            layout_riskApps.setVisibility(View.GONE);
        }
        // ConstantData holds the flagged storage file paths that ScanDisk published, not installed
        // apps.
        txt_virusFiles.setText(ConstantData.getInstance().getVirusInstallApksList().size() + "");
        if (ConstantData.getInstance().getVirusInstallApksList().size() > 0) {
            layout_virusFiles.setVisibility(View.VISIBLE);
        } else {
            layout_virusFiles.setVisibility(View.GONE);
        }

        // The list shows only infected installed apps, taken from VirusConstantData.
        adapter = new VirusAppsAdapter(VirusConstantData.getInstance().getVirusInstallApksList(), MainActivity.this);
        lv_virus_apps.setAdapter(adapter);
        txt_suspicious.setText((ConstantData.getInstance().getVirusInstallApksList().size() + VirusConstantData.getInstance().getVirusInstallApksList().size() + RiskCount) + " Problem(s) found");

        if (isScanFinished) {
            // A zero total shows the protected panel with the check-mark animation and stores
            // isRisk false. Any non-zero total stores isRisk true and switches both backgrounds to
            // the risk gradient.
            if ((ConstantData.getInstance().getVirusInstallApksList().size() + VirusConstantData.getInstance().getVirusInstallApksList().size() + RiskCount) == 0) {
                // No Suspicious APKS

                layout_suspicious.setVisibility(View.GONE);
                layout_scanning.setVisibility(View.GONE);
                Slide slide = new Slide(Gravity.BOTTOM);
                slide.setDuration(1000);
                slide.addTarget(R.id.layout_protected);
                TransitionManager.beginDelayedTransition(layout_scan_main, slide);
                layout_protected.setVisibility(View.VISIBLE);
                findViewById(R.id.imageView1).clearAnimation();
                findViewById(R.id.imageView1).setAnimation(animation1);
                findViewById(R.id.imageView1).startAnimation(animation1);
                // Listeners are attached after the first half has started; its end still reaches
                // onAnimationEnd, which then chains the second half.
                animation1.setAnimationListener(this);
                animation2.setAnimationListener(this);
                // Save it in sharedpreferences.
                MasterEditor.putBoolean("isRisk", false);
                MasterEditor.apply();
                layout_container.setBackgroundResource(R.drawable.grdnt_main_bg);
                layout_scan_main.setBackgroundResource(R.drawable.grdnt_main_bg);
            } else if (ConstantData.getInstance().getVirusInstallApksList().size() == 0 && VirusConstantData.getInstance().getVirusInstallApksList().size() == 0) {
                // No Suspicious APKS
                layout_suspicious.setVisibility(View.VISIBLE);
                // This branch is reached only when RiskCount is above zero and no infected app or
                // file exists. The header text is therefore overwritten with "No Malware found!"
                // while the risky-apps row stays visible.
                layout_protected.setVisibility(View.GONE);
                layout_scanning.setVisibility(View.GONE);
                txt_suspicious.setText("No Malware found!");
                // Save it in sharedpreferences.
                MasterEditor.putBoolean("isRisk", true);
                MasterEditor.apply();
                layout_container.setBackgroundResource(R.drawable.grdnt_risk_bg);
                layout_scan_main.setBackgroundResource(R.drawable.grdnt_risk_bg);
            } else {
                // At least one infected app or storage file was found, so the suspicious panel is
                // shown with the full problem count.
                layout_suspicious.setVisibility(View.VISIBLE);
                layout_protected.setVisibility(View.GONE);
                layout_scanning.setVisibility(View.GONE);
                // Save it in sharedpreferences.
                MasterEditor.putBoolean("isRisk", true);
                MasterEditor.apply();
                layout_container.setBackgroundResource(R.drawable.grdnt_risk_bg);
                layout_scan_main.setBackgroundResource(R.drawable.grdnt_risk_bg);
            }
        }
    }

    /**
     * Counts installed non-system apps that request at least one permission from the list below.
     * An app counts once no matter how many listed permissions it holds, so an app with both
     * CAMERA and READ_SMS adds 1. RiskCount is reset first, so repeated calls from onResume never
     * accumulate.
     */
    public void ScanPermissions() {
        RiskCount = 0;
        Boolean RiskyApp;
        List<PackageInfo> list = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        SharedPreferences WhiteListPrefs = getSharedPreferences("WhiteListApps", MODE_PRIVATE);
        String[] Permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission_group.PHONE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
                "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS",
                Manifest.permission.READ_SMS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};

        for (int i = 0; i < list.size(); i++) {
            RiskyApp = false;
            PackageInfo p = list.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { //Check whether the application is not a system app
                // A package missing from WhiteListApps defaults to true and is checked. Only
                // packages stored with false are skipped.
                if (WhiteListPrefs.getBoolean(p.applicationInfo.packageName, true)) { // Check the app in Whitelist or Not
                    try {
                        // Apps that request no permissions have a null array and are never
                        // counted.
                        if (p.requestedPermissions != null) {
                            for (String permission : p.requestedPermissions) {
                                if (Arrays.asList(Permissions).contains(permission)) {
                                    RiskyApp = true;
                                }
                            }
                            if (RiskyApp) {
                                RiskCount++;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    //Virus Scan Task

    @SuppressLint("StaticFieldLeak")
    private class VirusScan extends AsyncTask<Void, String, String> {

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once the background loop ends, publishing the infected-app
            // list for onResume and the adapter.
            VirusConstantData.getInstance().setVirusInstallApksList(VirusInstallApps);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Cancellation is checked only once, before the loop. A scan already under way runs to
            // the end.
            if (isCancelled()) {
                return "";
            }
            pm = getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            virusCount = 0;
            int p = 0;
            for (ApplicationInfo app : apps) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // A package missing from VirusPrefs defaults to true, so never-scanned apps
                    // and apps flagged before are scanned. Apps saved as clean in an earlier run
                    // are skipped.
                    if (VirusPrefs.getBoolean(app.packageName, true)) {
                        scanApp(app);
                    }
                }
                p++;

                // Progress is published for every installed app, system apps included, so the
                // total shown matches the full list and the index reaches it on the last app.
                publishProgress(
                        pm.getApplicationLabel(app).toString(),
                        p + "",
                        apps.size() + "");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values: app label, current index, total count
            int cur = Integer.parseInt(values[1]) * 100;
            int max = Integer.parseInt(values[2]);

            int i = cur / max;

            bar_scanning.setProgress(i);
            txt_scan_status.setText("Scanning[" + values[1] + "/" + values[2] + "]");
            txt_scan_package.setText(values[0]);
            txt_virus.setText(virusCount + " Found");
        }
    }


    /**
     * Runs on VirusScan's background thread. It tests the app's installed APK and records the
     * verdict in VirusPrefs, so later runs skip apps found clean. The background change is posted
     * to the UI thread because views cannot be touched here.
     */
    private void scanApp(ApplicationInfo info) {
        File referenceToAPK = new File(info.sourceDir);
        try {
            if (isStringPresentInApp(referenceToAPK.getAbsolutePath())) {
                virusCount++;
                VirusInstallApps.add(info);
                //Save the app in SavePrefs
                VirusEditor.putBoolean(info.packageName, true).apply();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout_container.setBackgroundResource(R.drawable.grdnt_risk_bg);
                        layout_scan_main.setBackgroundResource(R.drawable.grdnt_risk_bg);
                    }
                });
            } else {
                VirusEditor.putBoolean(info.packageName, false).apply();
            }
        } catch (NullPointerException e) {
            Log.i("NullPointerException", "@new Scan().scan()");
        }
    }

    /**
     * Opens the APK as a zip and reads only the entry named exactly classes.dex, as text lines in
     * the default charset. Each line is tested against every MaliciousStrings key reversed, and
     * the method returns true at the first hit. Any read or parse failure ends in false.
     */
    private boolean isStringPresentInApp(String filename) {
        String temp;
        InputStream is = null;


        try (ZipFile dexFile = new ZipFile(filename)) {
            //Get the entries from apk which are classes.dex
            Enumeration<? extends ZipEntry> enu = dexFile.entries();
            while (enu.hasMoreElements()) {

                ZipEntry entry = enu.nextElement();
                if ("classes.dex".equals(entry.getName())) {
                    //read the classes.dex
                    is = dexFile.getInputStream(entry);
                    BufferedReader buf = new BufferedReader(new InputStreamReader(is));
                    String line;
                    //Read classes.dex line by line and match each line to malicious string in database.
                    while ((line = buf.readLine()) != null) {
                        for (String stringToFind : MaliciousStrings.maliciousStrings.keySet()) {
                            // Keys are stored reversed and flipped back here before matching; for
                            // example, a key "cba" is searched for as "abc".
                            temp = new StringBuffer(stringToFind).reverse().toString();
                            if (line.contains(temp)) {
                                // The readers are closed before the early return; the try closes
                                // the zip file on every path.
                                is.close();
                                buf.close();
                                dexFile.close();
                                return true;
                            }
                        }

                    }
                    is.close();
                    buf.close();
                    dexFile.close();

                }
            }
        } catch (IOException e1) {
            // I/O failures, including a file that is not a valid zip, are printed and treated as
            // not infected. Other exceptions are swallowed the same way.
            System.out.println(e1);
        } catch (Exception e2) {

        }
        return false;
    }

    /**
     * Walks the tree depth-first. listFiles returns null for an unreadable directory, and the
     * resulting NullPointerException is caught in that recursive call, so the parent keeps
     * scanning its other entries. Each regular file goes through the text check, then the APK
     * check.
     */
    private void scan(File dir) {
        File[] dirList = dir.listFiles();
        try {
            for (File file : dirList) {
                if (file.isDirectory()) {

                    scan(file);

                } else {
                    isStringPresent(file.getAbsolutePath());
                    // scan for malicious apks
                    if (isApk(file.getAbsolutePath()) && isStringPresentInApk(file.getAbsolutePath())) {
                        VirusFiles.add(file.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout_container.setBackgroundResource(R.drawable.grdnt_risk_bg);
                                layout_scan_main.setBackgroundResource(R.drawable.grdnt_risk_bg);
                            }
                        });
                    }


                }
            }
        } catch (NullPointerException e) {
            Log.i("NullPointerException", "@new Scan().scan()");
        }
    }

    /**
     * Uses the last path segment. Any name containing "txt" anywhere, not only as an extension,
     * has its content read line by line through ReadFromfile.
     */
    private void isStringPresent(String filename) {

        String temp = filename.split("/")[filename.split("/").length - 1];

        if (temp.contains("txt")) {
            if (ReadFromfile(filename))
                VirusFiles.add(filename);
        } else {

            if ((filename.split("/")[filename.split("/").length - 1].split("/").length) > 1) {
                String temp1 = filename.split("/")[filename.split("/").length - 1].split("/")[filename.split("/")[filename.split("/").length - 1].split("/").length - 1];
                if (temp1.contains(".com"))
                    VirusFiles.add(filename);

            }
        }
    }

    /**
     * Matches ".apk" anywhere in the name, so "game.apk.bak" also counts as an APK here.
     */
    private boolean isApk(String pathname) {
        File file = new File(pathname);
        return file.isFile() && file.getName().contains(".apk");
    }

    /**
     * Same classes.dex test as isStringPresentInApp, applied to APK files found on storage. A file
     * that only looks like an APK by name fails to open as a zip and returns false.
     */
    private boolean isStringPresentInApk(String filename) {
        String temp;
        InputStream is = null;


        try (ZipFile dexFile = new ZipFile(filename)) {

            Enumeration<? extends ZipEntry> enu = dexFile.entries();
            while (enu.hasMoreElements()) {

                ZipEntry entry = enu.nextElement();
                if ("classes.dex".equals(entry.getName())) {
                    is = dexFile.getInputStream(entry);
                    BufferedReader buf = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = buf.readLine()) != null) {
                        for (String stringToFind : MaliciousStrings.maliciousStrings.keySet()) {
                            temp = new StringBuffer(stringToFind).reverse().toString();
                            if (line.contains(temp)) {
                                is.close();
                                buf.close();
                                dexFile.close();
                                return true;
                            }
                        }

                    }
                    is.close();
                    buf.close();
                    dexFile.close();

                }
            }
        } catch (IOException e1) {
            System.out.println(e1);
        } catch (Exception e2) {

        }
        return false;
    }

    /**
     * Reads a text file line by line and stops at the first line that checkStrings flags. A file
     * that cannot be opened or read counts as clean.
     */
    private boolean ReadFromfile(String filename) {
        File file = new File(filename);
        String line = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            while ((line = reader.readLine()) != null) {
                if (checkStrings(line)) {
                    return true;
                }
            }
        } catch (IOException e1) {

        }
        return false;
    }

    /**
     * Single-line form of the reversed-key test that the dex readers run inline.
     */
    private boolean checkStrings(String string1) {
        Set<String> set = MaliciousStrings.maliciousStrings.keySet();
        Iterator<String> iterator = set.iterator();
        String stringToFind, temp;
        while (iterator.hasNext()) {
            stringToFind = iterator.next();
            temp = new StringBuffer(stringToFind).reverse().toString();
            if (string1.contains(temp)) {
                return true;
            }
        }
        return false;
    }


    //Scan Disk Task

    @SuppressLint("StaticFieldLeak")
    private class ScanDisk extends AsyncTask<Void, String, String> {

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the storage walk and publishes the flagged paths for
            // onResume and InfectedFilesActivity.
            ConstantData.getInstance().setVirusInstallApksList(VirusFiles);
            // Save Last Scanned Time
            String currentDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
            MasterEditor.putString("scanTime", currentDate);
            MasterEditor.apply();
            // RiskCount here is the value from the last onResume. The onResume call below recounts
            // it and settles the final layout either way.
            if ((ConstantData.getInstance().getVirusInstallApksList().size() + VirusConstantData.getInstance().getVirusInstallApksList().size() + RiskCount) != 0) {
                Slide slide = new Slide(Gravity.BOTTOM);
                slide.setDuration(1000);
                slide.addTarget(R.id.layout_suspicious);
                TransitionManager.beginDelayedTransition(layout_scan_main, slide);
                layout_suspicious.setVisibility(View.VISIBLE);
                layout_scanning.setVisibility(View.GONE);
            }

            // The flag must be set before onResume is called, or the result-layout branch there
            // would be skipped.
            isScanFinished = true;
            // Calling onResume directly also resumes the banner and reruns ScanPermissions, just
            // as a real resume would.
            onResume();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return "";
            }
            // Starts from the root of primary external storage. Without read access, listFiles
            // returns null and scan ends quietly with no findings.
            scan(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }


    /**
     * The close button behaves like Back so the interstitial logic runs. The two result rows open
     * detail screens for risky apps and infected files.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.layout_riskApps:
                Intent i1 = new Intent(MainActivity.this, RiskAppsActivity.class);
                startActivity(i1);
                break;
            case R.id.layout_virusFiles:
                Intent i = new Intent(MainActivity.this, InfectedFilesActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Shows the interstitial only when it finished loading, then finishes the activity either
        // way without waiting for the ad.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    // Animation

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the first half ends, the icon is set to the check mark and the second half starts.
        // The end of the second half only flips isBackOfCardShowing.
        if (animation == animation1) {
            if (isBackOfCardShowing) {
                ((ImageView) findViewById(R.id.imageView1))
                        .setImageResource(R.drawable.fan_animation_check_mark);
            } else {
                ((ImageView) findViewById(R.id.imageView1))
                        .setImageResource(R.drawable.fan_animation_check_mark);
            }
            findViewById(R.id.imageView1).clearAnimation();
            findViewById(R.id.imageView1).setAnimation(animation2);
            findViewById(R.id.imageView1).startAnimation(animation2);
        } else {
            isBackOfCardShowing = !isBackOfCardShowing;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


}
