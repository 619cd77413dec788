/*
 * Shows a list of packages as rows of icon and label, with no other per-row logic. Rows are
 * recycled through a ViewHolder kept in each view's tag, and the list is the caller's own object,
 * read afresh on every getCount and getView call.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;

import java.util.List;

public class WhitelistAdapter extends BaseAdapter {
    private List<PackageInfo> WhiteListApps;
    private LayoutInflater mInflater;
    private PackageManager packageManager;
    private Context context;

    /**
     * The list must be non-null; the package manager is cached here for icon and label loading on
     * each bind.
     */
    public WhitelistAdapter(List<PackageInfo> mWhiteListApps, Context context) {
        this.WhiteListApps = mWhiteListApps;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
    }

    public int getCount() {
        return this.WhiteListApps.size();
    }

    public Object getItem(int position) {
        return this.WhiteListApps.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PackageInfo packageInfo = this.WhiteListApps.get(position);
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the list view attaches the returned row.
            view = this.mInflater.inflate(R.layout.threats_white_list_item, null);
            holder.img_icon = view.findViewById(R.id.img_icon);
            holder.txt_name = view.findViewById(R.id.txt_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A null entry sets nothing, so a recycled row keeps its previous icon and name.
        if (packageInfo != null) {
            holder.img_icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(this.packageManager));
            holder.txt_name.setText(this.packageManager.getApplicationLabel(packageInfo.applicationInfo));
        }
        return view;
    }

    /**
     * Caches the icon and name views of one row, stored in its tag.
     */
    class ViewHolder {
        ImageView img_icon;
        TextView txt_name;
    }
}
