/*
 * Shows the phone's RAM use and a list of running processes, and lets the user stop them one at a
 * time or all at once. initView gathers the process list through BoosterLibrary and binds it to an
 * adapter. refreshMem then fills the memory gauge and labels. After a 5-second scanning view, a
 * delayed check reads the last boost time from DefaultSettings. If that boost was more than 20
 * minutes ago, the list is revealed; otherwise the screen goes straight to PhoneCleanActivity. The
 * kill-all button writes a new boost time and also moves on to PhoneCleanActivity, carrying the
 * "From Notification" flag forward.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.BoosterLibrary;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.ProcessDetails;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.RunningProcessAdapters;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.RunningProcessAdapters.ListViewItem;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters.RunningProcessAdapters.ProcessListAdapter;
import com.dalrotor.cleaner.antivirus.hisecurity.views.WaveLoadingView;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhoneMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    TextView                            txt_ram_info;
    TextView                            txt_per_ram_info;
    TextView                            appCount;
    ListView                            listview;
    Button                              killAll;
    Context                             mContext;
    RelativeLayout                      layout_phone_main;
    AlertDialog                         mMenuDialog;
    /**
     * Built over mDetailList, so kill and ignore edit that list and then call notifyDataSetChanged
     * on this adapter.
     */
    private RunningProcessAdapters.ProcessListAdapter    mAdapter;
    private ArrayList<ProcessDetails>       mDetailList;
    ActivityManager                     mActivityManager = null;
    /**
     * Holds "Yes" or "No" under the "From Notification" key; it is restored on recreation and
     * handed to each screen this one starts.
     */
    String FromNotification = "No";
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    RelativeLayout                      phoneScanning;
    RelativeLayout                      phoneScanned;
    WaveLoadingView                     wave;
    ActionView                      btn_back;
    /**
     * Created while the activity is constructed, so the delayed boost check runs on that thread's
     * looper.
     */
    Handler                             handler = new Handler();

    public void Ads() {
        //Banner Ad
        mAdView = findViewById(R.id.ad_banner);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //For Interstitial Add
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_main);

        // Must run before refreshMem and the list binding below, because it assigns the views,
        // mAdapter and mActivityManager that they use.
        initView();
        Ads();

        // On first launch the flag comes from the launching intent; after recreation it comes from
        // the bundle written by onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            FromNotification = getIntent().getExtras().getString("From Notification");
        } else {
            FromNotification = (String) savedInstanceState.getSerializable("From Notification");
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        phoneScanning.setVisibility(View.VISIBLE);
        phoneScanned.setVisibility(View.GONE);

        //Updating Ram Size
        refreshMem();

        // The count is set only here, from the list as first gathered; later kills and ignores
        // change the rows but not this number.
        appCount.setText(mAdapter.getCount() + "");
        listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        killAll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int killed = BoosterLibrary.KillProcess(mContext,mDetailList,mActivityManager);
                // The stored time uses the same yyyyMMddHHmm pattern that the delayed check parses.
                // Both must keep the same pattern, or the minutes stop lining up.
                DefaultSettings.setBoostTime(new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
                phoneScanning.animate().setDuration(500).translationY(phoneScanning.getHeight());
                Intent  mIntent = new Intent(PhoneMainActivity.this, PhoneCleanActivity.class);
                mIntent.putExtra("From Notification",FromNotification);
                // The count is the number of selected apps that KillProcess stopped.
                mIntent.putExtra("Extra",killed+"  App(s) \n hibernated to boost phone");
                mIntent.putExtra("IsBattery","no");
                startActivity(mIntent);
                finish();
            }
        });

        // After 5 seconds of the scanning view, this decides whether to show the list or skip to
        // the result screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmm");
                String currentTime = stamp.format(new Date());
                String lastTime = DefaultSettings.getBoostTime();
                // Both stamps are yyyyMMddHHmm dates, so 11:05 is 15 minutes after 10:50. No stored
                // boost ("0") counts as long ago.
                Date last = stamp.parse(lastTime, new ParsePosition(0));
                long minutes = last == null ? Long.MAX_VALUE
                        : (stamp.parse(currentTime, new ParsePosition(0)).getTime() - last.getTime()) / 60000;

                // Exactly 20 minutes does not count as stale: a boost at 10:50 checked at 11:10
                // gives 20, so the result screen opens with "20 minutes ago".
                if(minutes > 20) {
                    phoneScanning.setVisibility(View.GONE);
                    Transition transition = new Slide(Gravity.BOTTOM);
                    transition.setDuration(800);
                    transition.addTarget(R.id.rl_phoneScanned);
                    // The transition must begin before the visibility change so that the panel
                    // slides in from the bottom instead of simply appearing.
                    TransitionManager.beginDelayedTransition(layout_phone_main, transition);
                    phoneScanned.setVisibility(View.VISIBLE);
                    layout_phone_main.setBackgroundResource(R.drawable.grdnt_risk_bg);
                }
                else {
                    Intent mIntent = new Intent(PhoneMainActivity.this, PhoneCleanActivity.class);
                    mIntent.putExtra("From Notification", FromNotification);
                    mIntent.putExtra("Extra", " Optimized \n Recent optimize: " + minutes + " minutes ago");
                    mIntent.putExtra("IsBattery", "no");
                    startActivity(mIntent);
                    finish();
                }
            }
        }, 5000);
    }

    /**
     * Also loads the running processes and restores DefaultSettings, so the list and the boost
     * time reflect the moment the screen opens.
     */
    public void initView() {
        layout_phone_main=findViewById(R.id.layout_phone_main);
        btn_back = findViewById(R.id.btn_back);
        phoneScanning = findViewById(R.id.ll_phoneScanning);
        phoneScanned = findViewById(R.id.rl_phoneScanned);
        wave = findViewById(R.id.waveLoadingView);
        txt_ram_info=findViewById(R.id.ram_info);
        txt_per_ram_info=findViewById(R.id.per_ram_info);
        appCount=findViewById(R.id.tv_appCount);
        listview=findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        killAll=findViewById(R.id.btn_kill_ram);
        // This one manager is shared by GetRunningProcess, KillProcess and KillApp.
        mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        mDetailList = BoosterLibrary.GetRunningProcess(this, mActivityManager);
        mAdapter = new ProcessListAdapter(this, mDetailList);
        mContext=this;
        DefaultSettings.restoreSettings(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // When the screen was opened from a notification, MenuActivity is started before the
        // default handling finishes this one.
        if(FromNotification.equals("Yes")){
            startActivity(new Intent(PhoneMainActivity.this,MenuActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("From Notification", FromNotification);
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A screen left or rotated during the delay must not open the result screen after all.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap always opens the action menu (ACTION_MENU). Rows are expected to carry their
        // ListViewItem as the view tag.
        doAction((ListViewItem)view.getTag(),DefaultSettings.ACTION_MENU);
    }
    /**
     * Routes a row action by its DefaultSettings code; codes with no case are ignored.
     */
    private void doAction(ListViewItem holder, int action){
        switch(action){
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

    private void menu(final ListViewItem holder){
        mMenuDialog= new AlertDialog.Builder(this)
                .setTitle(holder.detailProcess.getLabel())
                .setIcon(holder.detailProcess.getIcon())
                .setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's position in R.array.select_dialog_items, so
                        // that array's order must match the values of the ACTION_ constants.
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
                            default:
                                break;
                        }
                    }
                }).create();
        mMenuDialog.show();
    }

    private void kill(ListViewItem holder){
        try{
            BoosterLibrary.KillApp(mActivityManager, holder.detailProcess.getPackageName());
            // The row is removed only if KillApp returns normally; on an exception the list stays
            // as it was and is only redrawn.
            mDetailList.remove(holder.detailProcess);
            mAdapter.notifyDataSetChanged();
        }catch(Exception e){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the checkbox and the flag on ProcessDetails together, so the row view and the model
     * agree.
     */
    public static void selectOrUnselect(ListViewItem holder){
        if(holder.detailProcess.getSelected()){
            holder.iconCheck.setChecked(false);
            holder.detailProcess.setSelected(false);
        }else{
            holder.iconCheck.setChecked(true);
            holder.detailProcess.setSelected(true);
        }
    }

    private void ignore(ListViewItem holder){
        holder.detailProcess.setIgnored(true);
        // Unlike kill, this stops no process; it only marks the entry ignored and drops it from
        // the shown list.
        mDetailList.remove(holder.detailProcess);
        mAdapter.notifyDataSetChanged();
    }

    private void detail(ListViewItem holder){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Names the system Settings app-details screen explicitly; if it cannot be started,
            // the catch below shows the package name in a toast instead.
            intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
            intent.setData(Uri.fromParts("package", holder.detailProcess.getPackageName(), null));
            startActivity(intent);
        }catch(Exception e){
            Toast.makeText(this, holder.detailProcess.getPackageName(),Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshMem(){
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        float per;
        // Used memory as a percentage of total: with 4 GiB total and 1 GiB available, (4−1)/4×100
        // gives 75.
        per=(float)(memoryInfo.totalMem-memoryInfo.availMem)/memoryInfo.totalMem*100;
        wave.setProgressValue((int)per);
        // 1073741823 is one byte under 1 GiB, so 1 GiB or more of used memory is shown in GB and
        // anything less in MB: 3221225472 bytes gives "3.00GB", and 536870912 gives "512.00MB".
        if((memoryInfo.totalMem-memoryInfo.availMem)>1073741823){
            double res=(memoryInfo.totalMem-memoryInfo.availMem)/1073741824D;
            txt_ram_info.setText(String.format("%.2f", res) + "GB");
        }
        else{
            double res=(memoryInfo.totalMem-memoryInfo.availMem)/1048576D;
            txt_ram_info.setText(String.format("%.2f", res)+ "MB");
        }
        if(memoryInfo.totalMem>1073741823){
            double res=memoryInfo.totalMem/1073741824D;
            // Appends the total to the used figure, giving for example "3.00GB/4.00GB".
            txt_ram_info.setText(txt_ram_info.getText().toString()+"/"+ String.format("%.2f", res) + "GB");
        }
        else{
            double res=memoryInfo.totalMem/1048576D;
            txt_ram_info.setText(txt_ram_info.getText().toString()+"/"+ String.format("%.2f", res)+ "MB");
        }
        // Formats with the default locale, so the decimal separator follows the device settings.
        txt_per_ram_info.setText(String.format("%.2f", per) + "%");
    }
}
