/*
 * Lists installed non-system apps that request any permission from a fixed risk list and that the
 * user has not trusted. The list is rebuilt in onResume from the package manager and the
 * "WhiteListApps" preferences, so changes made in PermissionActivity show up on return. Tapping an
 * app opens PermissionActivity with its package name, and the resolve button trusts every listed
 * app at once. When the list is empty, the screen closes itself through onBackPressed, which may
 * first show a loaded interstitial.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter.RiskAppsAdapter;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RiskAppsActivity extends BaseActivity {

    PackageManager pm;
    TextView txt_risk_count;
    ActionView btn_close;
    RelativeLayout layout_risk;
    ListView listview;
    Button btn_resolve;
    SharedPreferences WhiteListApps;
    SharedPreferences.Editor AddWhiteListApps;
    private RiskAppsAdapter adapter;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Joins PermissionActivity's high- and low-risk lists; a single match is enough to list an
     * app.
     */
    public String[] RiskPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission_group.PHONE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
            "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS",
            Manifest.permission.READ_SMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };
    /**
     * Shared by onResume, the resolve button and item clicks. Adapter positions index straight
     * into it, so it is changed only together with a fresh adapter.
     */
    public ArrayList<PackageInfo> RiskApps = new ArrayList<>();
    boolean isRisk;

    public void Ads(){
        mAdView = findViewById(R.id.ad_banner);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threats_risk_apps_activity);


        initViews();
        Ads();

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        btn_resolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listed package gets false, the same trusted mark that PermissionActivity's
                // trust button writes.
                for (int i = 0; i < RiskApps.size(); i++) {
                    AddWhiteListApps.putBoolean(RiskApps.get(i).applicationInfo.packageName, false);
                    AddWhiteListApps.apply();
                }
                // Clearing and rebinding empties the screen. Because the list is now empty, the
                // size check below then closes the activity.
                RiskApps.clear();
                listview.setAdapter(null);
                adapter = new RiskAppsAdapter(RiskApps, getApplicationContext());
                listview.setAdapter(adapter);
                if (RiskApps.size() == 0)
                    onBackPressed();
                // Still runs after onBackPressed, since that call only starts closing the
                // activity.
                txt_risk_count.setText(""+RiskApps.size());
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RiskAppsActivity.this, PermissionActivity.class);
                // Uses the same "AppPackage" key that PermissionActivity reads from its extras.
                intent.putExtra("AppPackage", RiskApps.get(position).applicationInfo.packageName);
                startActivity(intent);
            }
        });

    }

    public void initViews() {
        btn_close = findViewById(R.id.btn_close);
        layout_risk = findViewById(R.id.layout_risk);
        txt_risk_count = findViewById(R.id.txt_risk_count);
        listview = findViewById(R.id.list);
        btn_resolve = findViewById(R.id.btn_resolve);

        // Kept for the rescan that runs on every onResume.
        pm = getPackageManager();

        WhiteListApps = getSharedPreferences("WhiteListApps", MODE_PRIVATE);
        AddWhiteListApps = getSharedPreferences("WhiteListApps", MODE_PRIVATE).edit();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Cleared first so repeated resumes do not add the same app twice.
        RiskApps.clear();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Apps with FLAG_SYSTEM set are skipped.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // An absent entry reads as true, so an app is scanned until it is marked trusted
                // with false.
                if (WhiteListApps.getBoolean(p.applicationInfo.packageName, true)) {
                    try {
                        // Apps that request no permissions have null here and are never listed.
                        if (p.requestedPermissions != null) {
                            isRisk = false;
                            for (String permission : p.requestedPermissions) {
                                if (Arrays.asList(RiskPermissions).contains(permission)) {
                                    isRisk = true;
                                }
                            }
                            if (isRisk) {
                                RiskApps.add(p);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        packs.clear();
        listview.setAdapter(null);
        adapter = new RiskAppsAdapter(RiskApps, getApplicationContext());
        listview.setAdapter(adapter);
        txt_risk_count.setText(""+RiskApps.size());
        // An empty result closes the screen right after it is shown, for example once every risky
        // app has been trusted.
        if (RiskApps.size() == 0)
            onBackPressed();

    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
