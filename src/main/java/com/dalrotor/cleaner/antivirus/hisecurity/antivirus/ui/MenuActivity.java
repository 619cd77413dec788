/*
 * Runs the app's main menu screen. onCreate inflates the layout, routes each tappable view to this
 * activity's one onClick, builds the pop-up menu animations, starts banner and interstitial ads,
 * asks for any missing runtime permissions, plays the start-button animations and starts the lock
 * service. onResume redraws the last-scan text and the risk or safe look from MasterPrefs each
 * time the screen returns. Each feature tile first checks usage access with a recent usage-stats
 * query. If the list is empty, a dialog sends the user to usage-access settings with a per-feature
 * request code, and onActivityResult checks again and opens the matching feature.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalrotor.cleaner.antivirus.hisecurity.AntivirusApplication;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.RateUsDialog;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.AppLockMainActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.LockSplashActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.SettingActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUAnalysisActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.PhoneMainActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.JunkMainActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.CloseAction;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.MoreAction;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.anim.PopListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own View.OnClickListener, so every tap registered in initView arrives at one onClick
 * that switches on the view id.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Start button area; it plays StartAnimation in onCreate, and tapping it opens MainActivity.
     */
    RelativeLayout layout_start;
    RelativeLayout layout_menu;

    /**
     * Opened again in onResume on every return, so the latest stored scanTime and isRisk values
     * are read each time.
     */
    SharedPreferences MasterPrefs;
    SharedPreferences.Editor MasterEditor;
    /**
     * Request code for the batch runtime-permission request; it stays distinct from the
     * usage-access request codes 2 to 5 below.
     */
    public static final int REQUEST_CODE_FOR_CALL = 1;

    ImageView img_status;
    ImageView img_start_bg;
    ImageView img_start_bg1;
    TextView txt_status;
    TextView txt_last_scan;

    Animation StartAnimation;
    Animation StartBgAnimation, StartBgAnimation1;
    LayoutRipple layoutRipple_appLock;
    LayoutRipple layoutRipple_whitelist;
    LayoutRipple layoutRipple_more;
    LayoutRipple layoutRipple_share;
    LayoutRipple layoutRipple_rate;

    ActionView btn_close;
    ActionView btn_more;
    LayoutRipple layout_cleaner;
    LayoutRipple layout_appLock;
    LayoutRipple layout_cooler;
    LayoutRipple layout_booster;
    /**
     * Dim overlay shown behind the pop-up menu; tapping it closes the menu.
     */
    View pop_background;
    View popView;
    /**
     * Built in initAnim: pop_in grows the menu from its top-right corner and pop_out shrinks it
     * back into that corner.
     */
    ScaleAnimation pop_in;
    ScaleAnimation pop_out;

    /**
     * One request code per feature for the usage-access settings screen, so onActivityResult can
     * tell which feature to open once access is granted.
     */
    int RESULT_USAGE_ACCESS_COOL = 2;
    int RESULT_USAGE_ACCESS_LOCK = 3;
    int RESULT_USAGE_ACCESS_BOOST = 4;
    int RESULT_USAGE_ACCESS_CLEAN = 5;

    LinearLayout layout_container;

    // start ads
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    // end ads

    public void Ads() {
        // start ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView = findViewById(R.id.ad_banner);


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial is only loaded here and is not shown; onBackPressed shows it later if
        // loading has finished.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void onDestroy() {
        // mAdView stays null until Ads() has run. The banner is destroyed before the superclass
        // teardown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner on every pause; the end of onResume resumes it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Order matters here: initView must run before initAnim, because the pop listeners receive
     * popView, and before Ads, which finds the banner view. The start animations also use views
     * that initView found.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threats_activity_menu);
        initView();
        initAnim();
        Ads();
        checkAndRequestPermissions();

        // Loads the start-button animation and two background scale animations from resources,
        // then starts each one on its own view.
        StartAnimation = AnimationUtils.loadAnimation(this, R.anim.start_scal);
        StartBgAnimation = AnimationUtils.loadAnimation(this, R.anim.start_bgscale);
        StartBgAnimation1 = AnimationUtils.loadAnimation(this, R.anim.start_bgscale2);
        layout_start.startAnimation(StartAnimation);
        img_start_bg.startAnimation(StartBgAnimation);
        img_start_bg1.startAnimation(StartBgAnimation1);

        startFirstServices();
    }

    /**
     * Starts the lock service by action name. Setting the package pins the intent to this app, and
     * Android 5.0 and later require that for startService.
     */
    public void startFirstServices() {
        Intent intent = new Intent("com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService").setPackage("com.dalrotor.cleaner.antivirus.hisecurity");
        startService(intent);
    }

    /**
     * Checks each listed permission and collects the ones not yet granted, then asks for all of
     * them in one system request under REQUEST_CODE_FOR_CALL. When every permission is already
     * granted, no request is made and no dialog appears.
     */
    private void checkAndRequestPermissions() {
        int perINTERNET = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int perACCESS_WIFI_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
        int perACCESS_NETWORK_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int perWRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int perREAD_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int perKILL_BACKGROUND_PROCESSES = ContextCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        int perGET_TASKS = ContextCompat.checkSelfPermission(this, "android.permission.GET_TASKS");
        int perUSE_FINGERPRINT = ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT);
        int perVIBRATE = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
        int perCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int perGET_PACKAGE_SIZE = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_PACKAGE_SIZE);
        int perRECEIVE_BOOT_COMPLETED = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int perCLEAR_APP_CACHE = ContextCompat.checkSelfPermission(this, Manifest.permission.CLEAR_APP_CACHE);
        int perPACKAGE_USAGE_STATS = ContextCompat.checkSelfPermission(this, Manifest.permission.PACKAGE_USAGE_STATS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (perINTERNET != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (perACCESS_WIFI_STATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (perACCESS_NETWORK_STATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (perWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (perREAD_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (perKILL_BACKGROUND_PROCESSES != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        }
        if (perGET_TASKS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.GET_TASKS");
        }
        if (perUSE_FINGERPRINT != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.USE_FINGERPRINT);
        }
        if (perVIBRATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);
        }
        if (perCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (perGET_PACKAGE_SIZE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_PACKAGE_SIZE);
        }
        if (perRECEIVE_BOOT_COMPLETED != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (perCLEAR_APP_CACHE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CLEAR_APP_CACHE);
        }
        if (perPACKAGE_USAGE_STATS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.PACKAGE_USAGE_STATS);
        }

        // The sized array turns the list into a String[] with exactly the missing permissions; for
        // example, three missing entries give a three-element array.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_CODE_FOR_CALL);
        }
    }

    /**
     * Receives the reply to the batch request. Only the first grant result is read, and this
     * screen does not change because of it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_FOR_CALL && grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
    }

    /**
     * Binds the views of threats_activity_menu and registers this activity as the click listener
     * on thirteen of them: the close and more buttons, the overlay, five pop-up items, the start
     * button and the four feature tiles.
     */
    public void initView() {
        layout_menu = findViewById(R.id.layout_menu);
        btn_close = findViewById(R.id.btn_close);
        btn_more = findViewById(R.id.btn_more);
        btn_close.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        pop_background = findViewById(R.id.pop_background);
        popView = findViewById(R.id.layout_pop);
        // The menu and overlay start hidden. btnClickMore and closePopView read popView's
        // visibility as the menu's open or closed state, so no separate flag exists.
        popView.setVisibility(View.INVISIBLE);
        pop_background.setVisibility(View.INVISIBLE);
        pop_background.setOnClickListener(this);

        layoutRipple_appLock = findViewById(R.id.layoutRipple_appLock);
        layoutRipple_whitelist = findViewById(R.id.layoutRipple_whitelist);
        layoutRipple_share = findViewById(R.id.layoutRipple_share);
        layoutRipple_rate = findViewById(R.id.layoutRipple_rate);
        layoutRipple_more = findViewById(R.id.layoutRipple_more);
        layoutRipple_appLock.setOnClickListener(this);
        layoutRipple_whitelist.setOnClickListener(this);
        layoutRipple_share.setOnClickListener(this);
        layoutRipple_rate.setOnClickListener(this);
        layoutRipple_more.setOnClickListener(this);

        layout_container = findViewById(R.id.layout_container);
        layout_start = findViewById(R.id.layout_start);
        img_start_bg = findViewById(R.id.img_start_bg);
        img_start_bg1 = findViewById(R.id.img_start_bg1);
        layout_start.setOnClickListener(this);

        txt_status = findViewById(R.id.txt_status);
        img_status = findViewById(R.id.img_status);
        txt_last_scan = findViewById(R.id.txt_last_scan);

        layout_cleaner = findViewById(R.id.layout_cleaner);
        layout_appLock = findViewById(R.id.layout_appLock);
        layout_cooler = findViewById(R.id.layout_cooler);
        layout_booster = findViewById(R.id.layout_booster);

        layout_cleaner.setOnClickListener(this);
        layout_appLock.setOnClickListener(this);
        layout_cooler.setOnClickListener(this);
        layout_booster.setOnClickListener(this);

    }

    /**
     * Both animations share a 160 ms duration and an accelerate interpolator. The pivot (1, 0),
     * relative to the view itself, is the menu's top-right corner. Each PopListener receives
     * popView, with 0 for pop_in and 1 for pop_out, so popView must already be set by initView.
     */
    private void initAnim() {
        AccelerateInterpolator accInterpolator = new AccelerateInterpolator();

        pop_in = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        pop_out = new ScaleAnimation(1, 0, 1, 0f,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        pop_in.setDuration(160);
        pop_in.setInterpolator(accInterpolator);
        pop_in.setAnimationListener(new PopListener(popView, 0));
        pop_out.setDuration(160);
        pop_out.setInterpolator(accInterpolator);
        pop_out.setAnimationListener(new PopListener(popView, 1));
    }

    /**
     * Redraws the header each time the screen comes back. scanTime defaults to "0", which shows
     * "Never Scanned"; any other stored text is shown after "Last Scan: ".
     */
    protected void onResume() {

        MasterPrefs = getSharedPreferences("MasterPrefs", MODE_PRIVATE);
        MasterEditor = MasterPrefs.edit();

        String last_scan_String = MasterPrefs.getString("scanTime", "0");
        if (last_scan_String.equals("0")) {
            txt_last_scan.setText("Last Scan: Never Scanned");
        } else {
            txt_last_scan.setText("Last Scan: " + last_scan_String);
        }

        // isRisk defaults to true, so until a value is stored the screen shows the warning icon
        // and the risk gradient on both the menu and the container.
        boolean isRisk = MasterPrefs.getBoolean("isRisk", true);
        if (isRisk) {
            txt_status.setText("Risk");
            img_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_warn));
            layout_menu.setBackgroundResource(R.drawable.grdnt_risk_bg);
            layout_container.setBackgroundResource(R.drawable.grdnt_risk_bg);
        } else {
            txt_status.setText("Safe");
            img_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_safe));
            layout_menu.setBackgroundResource(R.drawable.grdnt_main_bg);
            layout_container.setBackgroundResource(R.drawable.grdnt_main_bg);
        }

        // The view updates above run before super.onResume. The banner resumes last, which pairs
        // with the pause in onPause.
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Shows the RateUsDialog, which cannot be cancelled, and then the interstitial if it has
     * loaded. The superclass is not called, so back does not finish the activity here. btn_close
     * also comes here through onClick.
     */
    public void onBackPressed() {

        RateUsDialog cdd = new RateUsDialog(this);
        cdd.setCancelable(false);
        cdd.show();
        // isLoaded() is false while the interstitial is still loading or after a failed load; in
        // that case only the rating dialog appears.
        if (mInterstitialAd.isLoaded()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Toggles the pop-up menu. If it is visible, closePopView handles it. Otherwise btn_more
     * switches to CloseAction, pop_in restarts on popView and the overlay appears.
     */
    private void btnClickMore() {
        if (popView.getVisibility() == View.VISIBLE) {
            this.closePopView();
        } else {
            btn_more.setAction(new CloseAction(), 1);

            // clearAnimation cancels a pop animation that is still running, so a quick second tap
            // starts the new animation from a clean state.
            popView.clearAnimation();
            popView.startAnimation(pop_in);
            pop_background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the menu is not visible, so each pop-up item and each overlay tap can call
     * it without checking first.
     */
    private void closePopView() {
        if (popView.getVisibility() == View.VISIBLE) {
            btn_more.setAction(new MoreAction(), 1);

            popView.clearAnimation();
            popView.startAnimation(pop_out);
            pop_background.setVisibility(View.INVISIBLE);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                btnClickMore();
                break;
            case R.id.pop_background:
                closePopView();
                break;
            // This pop-up entry opens SettingActivity directly, while the layout_appLock tile goes
            // through ActionLock and its usage-access check.
            case R.id.layoutRipple_appLock:
                closePopView();
                startActivity(new Intent(MenuActivity.this, SettingActivity.class));
                break;
            case R.id.layoutRipple_whitelist:
                closePopView();
                startActivity(new Intent(MenuActivity.this, WhiteListActivity.class));
                break;
            case R.id.layoutRipple_more:
                closePopView();
                // more_url and rate_url are string resources opened with ACTION_VIEW, so whichever
                // app handles that URI shows them.
                String more_url = getString(R.string.more_url);
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(more_url));
                startActivity(intent1);
                break;
            case R.id.layoutRipple_rate:
                closePopView();
                String rate_url = getString(R.string.rate_url);
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(rate_url));
                startActivity(intent2);
                break;
            case R.id.layoutRipple_share:
                closePopView();
                // Shares plain text made from the app name and rate_url through the system
                // chooser. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET lets the share target be cleared
                // from this task when the task is reset.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " is a free app available here\n" + getString(R.string.rate_url));
                startActivity(Intent.createChooser(sharingIntent, "Share " + getString(R.string.app_name)));
                break;
            // The start button opens MainActivity directly, without the usage-access check that
            // the feature tiles use.
            case R.id.layout_start:
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("From Notification", "No");
                startActivity(i);
                break;
            case R.id.layout_cleaner:
                ActionClean();
                break;
            case R.id.layout_appLock:
                ActionLock();
                break;
            case R.id.layout_cooler:
                ActionCool();
                break;
            case R.id.layout_booster:
                ActionBoost();
                break;
            case R.id.btn_close:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Opens CPUAnalysisActivity once usage access is present. On Android 5.0 and later it queries
     * daily usage stats for the last 1,000,000 ms, about 16.7 minutes. A non-empty list counts as
     * access granted, and a null or empty list shows the permission dialog. Below 5.0
     * UsageStatsManager does not exist, so the activity opens directly.
     */
    public void ActionCool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            final long timeEnd = System.currentTimeMillis();
            // The window reaches back 1,000,000 ms from now; for example, at now = 5,000,000 it
            // spans 4,000,000 to 5,000,000.
            final long timeBegin = timeEnd - 1000000;
            List<UsageStats> appList_event = null;
            if (mUsageStatsManager != null) {
                appList_event = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeBegin, timeEnd);
            }
            if (appList_event != null && !appList_event.isEmpty()) {

                Intent i = new Intent(this, CPUAnalysisActivity.class);
                i.putExtra("From Notification", "No");
                startActivity(i);
            } else {
                // The permission dialog has no title. OK opens usage-access settings under
                // RESULT_USAGE_ACCESS_COOL and dismisses, so onActivityResult can open the cooler
                // afterwards. The close action only dismisses.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_permission);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
                    // ACTION_USAGE_ACCESS_SETTINGS exists from Android 5.0, and this listener is
                    // only created inside the 5.0-and-later branch.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, RESULT_USAGE_ACCESS_COOL);
                        dialog.dismiss();
                    }
                });
                ActionView btn_close = dialog.findViewById(R.id.action_close);
                btn_close.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } else {
            Intent i = new Intent(this, CPUAnalysisActivity.class);
            i.putExtra("From Notification", "No");
            startActivity(i);
        }
    }

    /**
     * Uses the same usage-access gate as ActionCool, but the granted path picks a lock screen
     * instead. If any call in the try throws, the exception is caught and no screen opens.
     */
    public void ActionLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            final long timeEnd = System.currentTimeMillis();
            final long timeBegin = timeEnd - 1000000;
            List<UsageStats> appList_event = null;
            if (mUsageStatsManager != null) {
                appList_event = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeBegin, timeEnd);
            }
            if (appList_event != null && !appList_event.isEmpty()) {
                try {
                    // AppLockMainActivity opens only when no pattern is saved and no numeric
                    // password is stored. Having either one sends the user to LockSplashActivity.
                    if (!AntivirusApplication.getInstance().getLockPatternUtils().savedPatternExists()
                            && SharedPreferenceUtil.readNumPassword().equals("")) {
                        startActivity(new Intent(this, AppLockMainActivity.class));
                    } else {
                        startActivity(new Intent(this, LockSplashActivity.class));
                    }
                } catch (Exception e) {
                }

            } else {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_permission);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // RESULT_USAGE_ACCESS_LOCK makes onActivityResult repeat the same
                        // pattern-or-password choice after the settings screen returns.
                        startActivityForResult(intent, RESULT_USAGE_ACCESS_LOCK);
                        dialog.dismiss();
                    }
                });
                ActionView btn_close = dialog.findViewById(R.id.action_close);
                btn_close.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } else {
            try {
                if (!AntivirusApplication.getInstance().getLockPatternUtils().savedPatternExists()
                        && SharedPreferenceUtil.readNumPassword().equals("")) {
                    startActivity(new Intent(this, AppLockMainActivity.class));
                } else {
                    startActivity(new Intent(this, LockSplashActivity.class));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the same usage-access gate as ActionCool, but opens PhoneMainActivity; the dialog path
     * uses RESULT_USAGE_ACCESS_BOOST.
     */
    public void ActionBoost() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            final long timeEnd = System.currentTimeMillis();
            final long timeBegin = timeEnd - 1000000;
            List<UsageStats> appList_event = null;
            if (mUsageStatsManager != null) {
                appList_event = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeBegin, timeEnd);
            }
            if (appList_event != null && !appList_event.isEmpty()) {

                Intent i = new Intent(this, PhoneMainActivity.class);
                i.putExtra("From Notification", "No");
                startActivity(i);
            } else {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_permission);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, RESULT_USAGE_ACCESS_BOOST);
                        dialog.dismiss();
                    }
                });
                ActionView btn_close = dialog.findViewById(R.id.action_close);
                btn_close.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } else {
            Intent i = new Intent(this, PhoneMainActivity.class);
            i.putExtra("From Notification", "No");
            startActivity(i);
        }
    }

    /**
     * Uses the same usage-access gate as ActionCool, but opens JunkMainActivity; the dialog path
     * uses RESULT_USAGE_ACCESS_CLEAN.
     */
    public void ActionClean() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            final long timeEnd = System.currentTimeMillis();
            final long timeBegin = timeEnd - 1000000;
            List<UsageStats> appList_event = null;
            if (mUsageStatsManager != null) {
                appList_event = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeBegin, timeEnd);
            }
            if (appList_event != null && !appList_event.isEmpty()) {

                Intent i = new Intent(this, JunkMainActivity.class);
                i.putExtra("From Notification", "No");
                startActivity(i);

            } else {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_permission);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, RESULT_USAGE_ACCESS_CLEAN);
                        dialog.dismiss();
                    }
                });
                ActionView btn_close = dialog.findViewById(R.id.action_close);
                btn_close.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } else {
            Intent i = new Intent(this, JunkMainActivity.class);
            i.putExtra("From Notification", "No");
            startActivity(i);
        }
    }

    /**
     * Runs when the usage-access settings screen returns. It repeats the 1,000,000 ms usage query,
     * and only if the list is now non-empty does it open the feature whose request code matches.
     * For example, request code 3 leads to the same lock-screen choice as ActionLock. If access is
     * still missing, or the code is not 2 to 5, nothing opens. resultCode is not checked; the
     * query itself decides.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UsageStatsManager mUsageStatsManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        }
        final long timeEnd = System.currentTimeMillis();
        final long timeBegin = timeEnd - 1000000;
        List<UsageStats> appList_event = null;
        // Below Android 5.0 appList_event stays null, so the block below is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appList_event = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeBegin, timeEnd);
        }
        // The four checks are separate ifs, but the request codes are distinct, so at most one
        // screen opens.
        if (!(appList_event == null || appList_event.isEmpty())) {
            if (requestCode == RESULT_USAGE_ACCESS_COOL) {
                Intent intent = new Intent(this, CPUAnalysisActivity.class);
                intent.putExtra("From Notification", "No");
                startActivity(intent);
            }
            if (requestCode == RESULT_USAGE_ACCESS_CLEAN) {
                Intent intent = new Intent(this, JunkMainActivity.class);
                intent.putExtra("From Notification", "No");
                startActivity(intent);
            }
            if (requestCode == RESULT_USAGE_ACCESS_LOCK) {
                try {
                    if (!AntivirusApplication.getInstance().getLockPatternUtils().savedPatternExists()
                            && SharedPreferenceUtil.readNumPassword().equals("")) {
                        startActivity(new Intent(this, AppLockMainActivity.class));
                    } else {
                        startActivity(new Intent(this, LockSplashActivity.class));
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == RESULT_USAGE_ACCESS_BOOST) {
                Intent intent = new Intent(this, PhoneMainActivity.class);
                intent.putExtra("From Notification", "No");
                startActivity(intent);
            }
        }
    }


}
