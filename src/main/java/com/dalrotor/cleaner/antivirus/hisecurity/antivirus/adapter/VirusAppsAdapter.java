package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.VirusConstantData;

import java.util.List;

/**
 * Adapter for apps flagged as infected, each row with an uninstall button.
 */
public class VirusAppsAdapter extends BaseAdapter {
    private List<ApplicationInfo> VirusInstallApps;
    private LayoutInflater mInflater;
    private PackageManager packageManager;
    private Context context;

    public VirusAppsAdapter(List<ApplicationInfo> mVirusInstallApps, Context context) {
        this.VirusInstallApps = mVirusInstallApps;
        this.context = context;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
    }

    /**
     * The number of items in the list is the number of infected apps.
     */
    public int getCount() {
        return VirusInstallApps.size();
    }

    public Object getItem(int position) {
        return VirusInstallApps.get(position);
    }

    /**
     * Use the list index as a unique id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Make a view to hold each row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApplicationInfo applicationInfo = VirusInstallApps.get(position);
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it.
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate a new view
            view = mInflater.inflate(R.layout.threats_item_virus, null);

            holder.AppIcon = view.findViewById(R.id.iv_icon);
            holder.AppName = view.findViewById(R.id.tv_title);
            holder.VirusName = view.findViewById(R.id.tv_detail);
            holder.Uninstall = view.findViewById(R.id.btn_uninstall);

             /*
             * The ViewHolder allows us to avoid re-looking up view references.
             * Tag the view with the holder for fast retrieval.
             */
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (applicationInfo != null) {
            holder.AppIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));
            holder.AppName.setText(packageManager.getApplicationLabel(applicationInfo));
            // The same detail text is shown for every app in this list.
            holder.VirusName.setText("Metasploit Payload");
            // The listener is replaced on each bind, so a reused row uninstalls the app it
            // currently shows.
            holder.Uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri packageUri = Uri.fromParts("package", applicationInfo.packageName, null);
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_DELETE, packageUri);
                    // This only opens the system uninstall prompt; the app may still be installed
                    // if the user cancels.
                    context.startActivity(uninstallIntent);
                    // Removes the app this row shows from the shared list, which MainActivity hands
                    // to this adapter, whether or not the uninstall finishes.
                    VirusConstantData.getInstance().getVirusInstallApksList().remove(applicationInfo);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    class ViewHolder {
        ImageView AppIcon;
        TextView AppName,VirusName;
        Button Uninstall;
    }

}
