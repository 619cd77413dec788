/*
 * Shows an estimated device temperature, a CPU load figure and the list of running apps, and lets
 * the user stop those apps one at a time or all at once. Each onResume does four things in order:
 * it registers a one-shot battery receiver for the temperature, reads the load from /proc/stat or
 * from per-core frequency files, rebuilds mDetailList and mAdapter through getRunningProcess, and
 * then attaches that adapter to the list. Tapping a row opens a per-app menu whose choices call
 * the same kill, select, ignore and detail helpers that doAction dispatches to. The kill-all
 * button sends the number of stopped apps to CPUCoolingActivity and closes this screen.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.BoosterLibrary;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.ProcessDetails;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.RunningProcessAdapters.ListViewItem;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.RunningProcessAdapters.ProcessListAdapter;
import com.dalrotor.cleaner.antivirus.hisecurity.views.WaveLoadingView;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The activity is its own row click listener, so taps on list rows arrive in onItemClick.
 */
public class CPUHeatingAppsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    WaveLoadingView Wave;
    TextView cpuTemp, cpuStatus, cpuPercentage, appsCount;
    ActionView btn_back;
    ListView listview;
    Button killAll;
    /**
     * tempC holds the last battery reading, already cut down to whole degrees Celsius by
     * BatteryReceiver.
     */
    double tempF, tempC;
    AlertDialog mMenuDialog;
    /**
     * getRunningProcess always replaces mDetailList and mAdapter together. kill and ignore remove
     * entries from this list and then notify the adapter built over it.
     */
    private ArrayList<ProcessDetails> mDetailList;
    private ProcessListAdapter mAdapter;
    /**
     * Set in initView and passed to BoosterLibrary, both to list processes and to kill them.
     */
    ActivityManager mActivityManager = null;
    private static final int DIALOG_LOADING = 1;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    String Unit;
    /**
     * Holds "Yes" when the screen was opened from a notification. It decides back navigation and
     * is passed on to the cooling screen. The default "No" applies only until onCreate overwrites
     * it.
     */
    String FromNotification = "No";

    /**
     * The banner loads at once. The interstitial is loaded here so that a later back press can
     * show it if it has finished loading.
     */
    public void Ads() {
        mAdView = findViewById(R.id.ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_activity_heatingapps);

        initView();
        Ads();

        // On a fresh start the flag comes from the launching intent's extras. On recreation it
        // comes from the copy that onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            FromNotification = extras.getString("From Notification");

        } else {

            FromNotification = (String) savedInstanceState.getSerializable("From Notification");

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the notification flag across recreation, so back navigation still knows how the
        // screen was opened.
        outState.putString("From Notification", FromNotification);
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
        // A new receiver is made on each resume. ACTION_BATTERY_CHANGED is a sticky broadcast, so
        // registering delivers the last battery status right away, and the receiver then
        // unregisters itself.
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
        // getRunningProcess builds a new adapter without attaching it, so the next two lines must
        // follow it to show the fresh list.
        readCpuUsage();
        getRunningProcess();
        listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // When opened from a notification, the menu screen is started first, so closing this one
        // leaves the user inside the app.
        if (FromNotification.equals("Yes")) {
            Intent intent = new Intent(CPUHeatingAppsActivity.this, MenuActivity.class);
            startActivity(intent);
        }
        // The interstitial appears only if it has finished loading. Otherwise the screen closes
        // with no ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        super.onBackPressed();
    }


    public void initView() {

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        Wave = findViewById(R.id.waveLoadingView);
        cpuTemp = findViewById(R.id.txt_cpuTemp);
        cpuStatus = findViewById(R.id.txt_cpuStatus);
        cpuPercentage = findViewById(R.id.txt_cpuPercentage);
        appsCount = findViewById(R.id.txt_appsCount);
        listview = findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Passes this app's own package name to ProcessDetails.
        ProcessDetails.SetIgnored(true, this, getPackageName());
        //Check and kill button
        killAll = findViewById(R.id.btn_kill_ram);
        killAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // killAllTasks returns how many selected apps were stopped.
                int killed = killAllTasks();

                // Forwards the notification flag and the stopped-app count text. Calling finish
                // afterwards means backing out of the cooling screen does not return to this list.
                Intent intent = new Intent(CPUHeatingAppsActivity.this, CPUCoolingActivity.class);
                intent.putExtra("From Notification", FromNotification);
                intent.putExtra("appCount", killed + "  App(s) \n hibernated to cool phone CPU");
                startActivity(intent);

                CPUHeatingAppsActivity.this.finish();

            }
        });

    }

    /**
     * Picks the status text from the first band whose upper bound is above temp. The bands are 3
     * degrees wide, from below 21 up to below 48. For example, 35 is below 36 and gives
     * slight_heated, and 48 or more gives extrem_heat.
     */
    public void setStatusText(double temp) {
        if (temp < 21) {
            cpuStatus.setText(getResources().getString(R.string.running_fine));
        } else if (temp < 24) {
            cpuStatus.setText(getResources().getString(R.string.no_heatproblem));
        } else if (temp < 27) {
            cpuStatus.setText(getResources().getString(R.string.running_fine));
        } else if (temp < 30) {
            cpuStatus.setText(getResources().getString(R.string.no_heatproblem));
        } else if (temp < 33) {
            cpuStatus.setText(getResources().getString(R.string.running_fine));
        } else if (temp < 36) {
            cpuStatus.setText(getResources().getString(R.string.slight_heated));
        } else if (temp < 39) {
            cpuStatus.setText(getResources().getString(R.string.heat_increasing));
        } else if (temp < 42) {
            cpuStatus.setText(getResources().getString(R.string.heat_increasing));
        } else if (temp < 45) {
            cpuStatus.setText(getResources().getString(R.string.heating_cpu));
        } else if (temp < 48) {
            cpuStatus.setText(getResources().getString(R.string.heated_cpu));
        } else {
            cpuStatus.setText(getResources().getString(R.string.extrem_heat));
        }
    }


    /**
     * Declared as an inner class so it can reach the activity's views and fields and unregister
     * itself through the activity.
     */
    public class BatteryReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division drops the
            // fraction. For example, 356 becomes 35 and is shown as "35.0 °C". A missing extra
            // gives 0.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            tempC = temperature;
            setStatusText(tempC);
            cpuTemp.setText(String.format("%.1f", tempC) + " " + "\u00B0C");
            // Unregistering after the first delivery gives one reading per onResume and keeps
            // receivers from piling up.
            unregisterReceiver(this);

        }


    }


    /**
     * Uses one of two sources depending on the API level. Both show a percentage and set the wave
     * to 100 minus it, so the wave shrinks as the load grows.
     */
    public void readCpuUsage() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                FileInputStream fs = new FileInputStream("/proc/stat");
                InputStreamReader inputStreamReader = new InputStreamReader(fs); //convert FileInputStream to InputStreamReader
                BufferedReader reader = new BufferedReader(inputStreamReader, 1000); //convert InputStreamReader to BufferedReader
                String line = reader.readLine();
                reader.close();
                // The first line of /proc/stat is "cpu", then two spaces, then cumulative user,
                // nice, system and idle ticks. Splitting on single spaces leaves an empty string
                // at index 1, so the counters sit at indexes 2 to 5. For example, 100, 20, 80 and
                // 800 give a Load of 200 and a total of 1000, which is 20.0% with the wave at 80.
                // The counters run since boot, so this is a ratio of totals, not a recent sample.
                String[] lineArray = line.split(" ");
                long Load = Long.parseLong(lineArray[2]) + Long.parseLong(lineArray[3]) + Long.parseLong(lineArray[4]);
                float total = Load + Long.parseLong(lineArray[5]);
                float percentage = Load * 100.0F / total;
                cpuPercentage.setText(String.format("%.1f", percentage) + "%");

                Wave.setProgressValue(100 - (int) percentage);


            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // From API 26 up, the current and maximum frequencies of the core directories are each
            // summed, and their ratio stands in for the load.
            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles();
                long currentFreq = 0, maxFreq = 0;
                for (File file : files) {
                    try {
                        // Matches only "cpu" followed by exactly one digit, so cpu0 to cpu9 are
                        // read and entries such as cpufreq are skipped.
                        if (Pattern.matches("cpu[0-9]", file.getName())) {
                            String path = "/sys/devices/system/cpu/" + file.getName() + "/cpufreq/cpuinfo_max_freq";
                            FileInputStream fileInputStream = new FileInputStream(path);
                            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            StringBuilder builder = new StringBuilder();
                            while ((path = bufferedReader.readLine()) != null) {
                                builder.append(path);
                            }
                            bufferedReader.close();
                            // The maximum is added before the current-frequency file is opened. A
                            // core whose current file fails therefore still counts toward maxFreq.
                            maxFreq += Long.parseLong(builder.toString());


                            path = "/sys/devices/system/cpu/" + file.getName() + "/cpufreq/scaling_cur_freq";
                            fileInputStream = new FileInputStream(path);
                            inputStreamReader = new InputStreamReader(fileInputStream);
                            bufferedReader = new BufferedReader(inputStreamReader);
                            builder = new StringBuilder();
                            while ((path = bufferedReader.readLine()) != null) {
                                builder.append(path);
                            }
                            bufferedReader.close();
                            currentFreq += Long.parseLong(builder.toString());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                float total = maxFreq;
                // Shows load as the share of the maximum in use, as below API 26. Example: a max of
                // 4,000,000 and a current of 1,000,000 give 25.0%, and the wave is set to 75.
                float percent = currentFreq * 100 / total;
                cpuPercentage.setText(String.format("%.1f", percent) + "%");

                Wave.setProgressValue(100 - (int) percent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ListViewItem is read from the tag of the clicked view.
        ListViewItem holder = (ListViewItem) view.getTag();
        // ACTION_MENU opens the per-app menu rather than acting directly.
        doAction(holder, DefaultSettings.ACTION_MENU);
    }

    /**
     * Routes a DefaultSettings action code to its helper. Codes that match no case do nothing.
     */
    private void doAction(ListViewItem holder, int item) {
        switch (item) {
            case DefaultSettings.ACTION_KILL:
                kill(holder);
                break;

            case DefaultSettings.ACTION_SELECT:
                selectOrUnselect(holder);
                break;

            case DefaultSettings.ACTION_IGNORE:
                ignore(holder);
                break;

            case DefaultSettings.ACTION_DETAIL:
                detail(holder);
                break;

            case DefaultSettings.ACTION_MENU:
                menu(holder);
                break;

            default:
                break;
        }
    }

    private void menu(final ListViewItem holder) {
        // which is the position of the chosen item in R.array.select_dialog_items and is compared
        // with the ACTION constants. The order of that array must therefore match the values of
        // those constants.
        mMenuDialog = new AlertDialog.Builder(this).setTitle(holder.detailProcess.getLabel()).setIcon(holder.detailProcess.getIcon()).setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DefaultSettings.ACTION_KILL:
                        kill(holder);
                        break;
                    case DefaultSettings.ACTION_SELECT:
                        selectOrUnselect(holder);
                        break;
                    case DefaultSettings.ACTION_IGNORE:
                        ignore(holder);
                        break;
                    case DefaultSettings.ACTION_DETAIL:
                        detail(holder);
                        break;
                }

            }
        }).create();
        mMenuDialog.show();
    }

    /**
     * The process leaves the list only if KillApp returns without throwing. The adapter is
     * notified either way, so the view matches the list.
     */
    private void kill(ListViewItem holder) {
        try {
            BoosterLibrary.KillApp(mActivityManager, holder.detailProcess.getPackageName());
            mDetailList.remove(holder.detailProcess);

            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes the checkbox and the model's selected flag together, so the row's look and its data
     * always agree.
     */
    public static void selectOrUnselect(ListViewItem holder) {
        if (holder.detailProcess.getSelected()) {
            holder.iconCheck.setChecked(false);
            holder.detailProcess.setSelected(false);
        } else {
            holder.iconCheck.setChecked(true);
            holder.detailProcess.setSelected(true);
        }
    }

    /**
     * Marks the process as ignored and drops it from the list now shown.
     */
    private void ignore(ListViewItem holder) {
        holder.detailProcess.setIgnored(true);
        mDetailList.remove(holder.detailProcess);
        mAdapter.notifyDataSetChanged();
    }

    private void detail(ListViewItem holder) {
        try {

            // Explicit intent to the system settings' installed-app details screen with a package:
            // URI. If that screen cannot be started, the catch shows the package name as a toast.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
            intent.setData(Uri.fromParts("package", holder.detailProcess.getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, holder.detailProcess.getPackageName(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Kills through BoosterLibrary over the current list, then re-queries the processes and
     * attaches a fresh adapter so the stopped apps disappear. Returns the count BoosterLibrary
     * reports.
     */
    private int killAllTasks() {

        int killed = BoosterLibrary.KillProcess(this, mDetailList, mActivityManager);
        getRunningProcess();

        mAdapter = new ProcessListAdapter(this, mDetailList);

        listview.setAdapter(mAdapter);
        return killed;
    }


    /**
     * Replaces the process list and its adapter and updates the count text. It does not attach the
     * adapter to the ListView, so callers must do that.
     */
    public void getRunningProcess()

    {

        mDetailList = BoosterLibrary.GetRunningProcess(this, mActivityManager);

        mAdapter = new ProcessListAdapter(this, mDetailList);
        appsCount.setText(mAdapter.getCount() + "");
    }


}
