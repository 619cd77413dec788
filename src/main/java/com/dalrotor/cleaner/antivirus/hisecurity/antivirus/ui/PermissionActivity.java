/*
 * Shows one installed app's icon, label and the risky permissions it requests, with a risk label,
 * and lets the user uninstall it or mark it trusted. The package name arrives as the "AppPackage"
 * extra, or from saved state after recreation, and drives the package lookup, the permission
 * filter and both buttons. Each requested permission is matched against two fixed lists, and the
 * matches fill the list adapter. Any high-risk match outranks low-risk ones for the label.
 * Trusting writes false for the package into the "WhiteListApps" preferences, which the risk-app
 * scan reads to skip that package.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter.PermissionsAdapter;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends BaseActivity {
    /**
     * Filled in onCreate with GET_PERMISSIONS so that requestedPermissions is available to the
     * scan; it stays null if the lookup failed.
     */
    PackageInfo packageInfo;
    ImageView iconGeneral;
    TextView titleApp;
    Button buttonTrust,buttonUninstall;
    String AppPackage;
    SharedPreferences WhiteListApps;
    SharedPreferences.Editor AddWhiteListApps;
    TextView warningLevel;
    ListView listView;
    List<String> Permissions;
    /**
     * Set by the permission scan in onCreate; HighRisk is tested first, so it decides the label
     * whenever both are set.
     */
    boolean HighRisk,LowRisk;
    private PermissionsAdapter adapter;
    ActionView btn_close;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Any requested permission found here sets HighRisk. No entry also appears in
     * LowRiskPermission, so each requested permission is added to the displayed list at most once.
     */
    public String[] HighRiskPermissions={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission_group.PHONE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    public String[] LowRiskPermission= {
            "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
            "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS",
            Manifest.permission.READ_SMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * Must run after setContentView, because it looks up the banner view in the inflated layout.
     * The interstitial starts loading here and is shown later by onBackPressed only if loading has
     * finished by then.
     */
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

    public void initViews(){
        btn_close = findViewById(R.id.btn_close);
        iconGeneral= findViewById(R.id.iconGeneral);
        titleApp= findViewById(R.id.titleApp);
        warningLevel= findViewById(R.id.warningLevel);
        buttonTrust= findViewById(R.id.buttonTrust);
        buttonUninstall= findViewById(R.id.buttonUninstall);
        listView=findViewById(R.id.listView);

        WhiteListApps = getSharedPreferences("WhiteListApps", MODE_PRIVATE);
        // Writes through this editor go to the same "WhiteListApps" file that RiskAppsActivity
        // reads with a default of true, so a stored false removes the package from its risk list.
        AddWhiteListApps= getSharedPreferences("WhiteListApps", MODE_PRIVATE).edit();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threats_permission_activity);

        initViews();
        Ads();

        // On first creation the name comes from the launching intent. After recreation it comes
        // from the string stored in onSaveInstanceState, read back under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                AppPackage= null;
            } else {
                AppPackage= extras.getString("AppPackage");
            }
        } else {
            AppPackage= (String) savedInstanceState.getSerializable("AppPackage");
        }


        // Get icon & title app
        try {
            // If the package is gone, packageInfo stays null; the permission scan below then
            // throws inside its try, and the buttons act on AppPackage.
            packageInfo = getPackageManager().getPackageInfo(AppPackage, PackageManager.GET_PERMISSIONS);

            iconGeneral.setImageDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager()));
            titleApp.setText(getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "error in getting ApplicationInfo", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Created before the try so the adapter below gets a list even when the scan throws or
        // finds nothing; in those cases the list is empty.
        Permissions=new ArrayList<>();
        try
        {
            if (packageInfo.requestedPermissions!=null)
            {
                HighRisk =false;LowRisk=false;
                // Matches keep the order of requestedPermissions. For example, requests of CAMERA
                // then SEND_SMS list CAMERA first and SEND_SMS second, and label the app High
                // Risk.
                for (String permission : packageInfo.requestedPermissions)
                {
                    if (Arrays.asList(HighRiskPermissions).contains(permission))
                    {
                        HighRisk=true;
                        Permissions.add(permission);
                    }
                    if (Arrays.asList(LowRiskPermission).contains(permission))
                    {
                        LowRisk=true;
                        Permissions.add(permission);
                    }
                }
                // If neither flag is set, warningLevel keeps whatever text the layout gives it.
                if (HighRisk)
                {
                    warningLevel.setText("High Risk");
                    warningLevel.setTextColor(ContextCompat.getColor(this, R.color.HighRiskColor));
                }
                else if (LowRisk)
                {
                    warningLevel.setText("Low Risk");
                    warningLevel.setTextColor(ContextCompat.getColor(this, R.color.MediumRiskColor));
                }
            }
        }catch (Exception e){}


        adapter = new PermissionsAdapter(Permissions, getApplicationContext());
        listView.setAdapter(adapter);


        buttonUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system uninstall screen for the package; this activity stays open and
                // does not wait for a result.
                Uri packageUri = Uri.fromParts("package", AppPackage, null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(uninstallIntent);
            }
        });

        buttonTrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False is the trusted mark. After finish, a RiskAppsActivity underneath rescans
                // in its onResume and drops this package.
                AddWhiteListApps.putBoolean(AppPackage,false);
                AddWhiteListApps.apply();
                finish();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the target package when the activity is recreated.
        outState.putString("AppPackage", AppPackage);
    }

    @Override
    public void onBackPressed() {
        // The activity closes right after this whether or not an ad was ready to show.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
}
