/*
 * Lets the user pick which launchable apps are locked. onCreate first sends the user to
 * SettingActivity when no password is saved, then loads one entry per package, sorted by display
 * label, and binds LockAppsAdapter to it. The row tap and the CheckBox tap both write the new
 * state straight to SharedPreferenceUtil.setAppLocked, and getView reads it back with isAppLocked,
 * so the stored set decides each row's tick.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps (not this one); each row's CheckBox locks or unlocks the app at once.
 */
public class AppLockMainActivity extends BaseActivity {

    PackageManager pm;
    ActionView btn_back;
    ListView listview;
    /**
     * Indexed by list position and filled only by loadApps, so the adapter and the item-click
     * handler read the same order.
     */
    List<ResolveInfo> apps = new ArrayList<>();

    public void initViews() {
        btn_back = findViewById(R.id.btn_back);
        listview = findViewById(R.id.list);
        pm = getPackageManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity_main);

        // pm is set here and used by loadApps and every getView, so this must run before either.
        initViews();

        // With no password saved, the password is set first; the list is here on return.
        if (SharedPreferenceUtil.readNumPassword().equals("")) {
            startActivity(new Intent(this, SettingActivity.class));
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadApps();
        listview.setAdapter(new LockAppsAdapter());

        // A tap on the row works like a tap on its CheckBox.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flipping the box in code does not fire the box's own click listener, so the
                // state is saved once, by the line below.
                CheckBox cb_lock = view.findViewById(R.id.cb_lock);
                cb_lock.setChecked(!cb_lock.isChecked());
                SharedPreferenceUtil.setAppLocked(apps.get(position).activityInfo.packageName, cb_lock.isChecked());
            }
        });
    }

    // One row per package, even when an app has several launcher activities.
    void loadApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        // Sorting before the dedupe means that, for a package with several launcher activities,
        // the entry kept is the one whose label sorts first.
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : list) {
            String packageName = info.activityInfo.packageName;
            // seen.add returns false for a package already added, so any later duplicate is
            // skipped.
            if (packageName.equals(getPackageName()) || !seen.add(packageName)) continue;
            apps.add(info);
        }
    }

    class LockAppsAdapter extends BaseAdapter {

        public int getCount() {
            return apps.size();
        }

        public Object getItem(int position) {
            return apps.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; its three child views are found again on each
            // bind.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(AppLockMainActivity.this).inflate(R.layout.lock_app_item, parent, false);
            }
            final ResolveInfo info = apps.get(position);
            ImageView img_icon = view.findViewById(R.id.img_icon);
            TextView txt_name = view.findViewById(R.id.txt_name);
            final CheckBox cb_lock = view.findViewById(R.id.cb_lock);

            img_icon.setImageDrawable(info.loadIcon(pm));
            txt_name.setText(info.loadLabel(pm));
            // Set on every bind, because a recycled row still shows the tick of the app it showed
            // before.
            cb_lock.setChecked(SharedPreferenceUtil.isAppLocked(info.activityInfo.packageName));
            // A click listener, not a checked-change one, so recycling a row saves nothing.
            cb_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferenceUtil.setAppLocked(info.activityInfo.packageName, cb_lock.isChecked());
                }
            });
            return view;
        }
    }
}
