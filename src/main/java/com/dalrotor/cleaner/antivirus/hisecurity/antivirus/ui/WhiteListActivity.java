/*
 * Builds the list of trusted apps by walking every installed package once in onCreate and keeping
 * those whose WhiteListApps entry is false, then hands that list to WhitelistAdapter. initViews
 * opens the preferences, so it must run before the loop.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter.WhitelistAdapter;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps the user has trusted, which "WhiteListApps" stores as false.
 */
public class WhiteListActivity extends BaseActivity {

    ActionView btn_close;
    ListView listview;
    SharedPreferences WhiteListApps;
    /**
     * Filled once in onCreate; it does not follow later changes to the preferences while the
     * screen is open.
     */
    List<PackageInfo> TrustedApps = new ArrayList<>();
    private WhitelistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threats_activity_white_list);

        initViews();

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing key reads as true (not trusted), the same default the risk scans use.
        for (PackageInfo p : getPackageManager().getInstalledPackages(0)) {
            // A package stored as false is listed; one stored as true or never stored is skipped.
            if (!WhiteListApps.getBoolean(p.packageName, true)) {
                TrustedApps.add(p);
            }
        }
        adapter = new WhitelistAdapter(TrustedApps, this);
        listview.setAdapter(adapter);
    }

    public void initViews() {
        btn_close = findViewById(R.id.btn_close);
        listview = findViewById(R.id.listview);

        WhiteListApps = getSharedPreferences("WhiteListApps", MODE_PRIVATE);
    }
}
