/*
 * Lists installed packages with icon, label and a severity tag worked out from the permissions
 * each requests. getView recycles rows through a ViewHolder in the view tag, and for non-system
 * packages scans every requested permission against two fixed arrays. A match in the high-risk
 * array outranks one in the low-risk array. System packages, and those matching neither array, get
 * no severity text set.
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

import androidx.core.content.ContextCompat;

import com.dalrotor.cleaner.antivirus.hisecurity.R;

import java.util.Arrays;
import java.util.List;

public class RiskAppsAdapter extends BaseAdapter {
    private List<PackageInfo> RiskApps;
    private LayoutInflater mInflater;
    private PackageManager packageManager;
    private Context context;
    /**
     * Compared by exact string equality, so a name counts only if it appears verbatim in a
     * package's requestedPermissions.
     */
    public String HighRiskPermissions[] = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.SEND_SMS",
            "android.permission.READ_PHONE_STATE",
            "android.permission-group.PHONE",
            "android.permission.CALL_PHONE",
            "android.permission.PROCESS_OUTGOING_CALLS"};

    /**
     * Only affects the label when no high-risk name is found.
     */
    public String LowRiskPermission[] = {
            "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
            "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS",
            "android.permission.READ_SMS",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"



    };



    public RiskAppsAdapter(List<PackageInfo> mRiskApps, Context context) {
        this.RiskApps = mRiskApps;
        this.context = context;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        // Cached once and used for every row's icon and label.
        packageManager = context.getPackageManager();
    }

    /**
     * The number of items in the list is the number of risky apps.
     */
    public int getCount() {
        return RiskApps.size();
    }

    public Object getItem(int position) {
        return RiskApps.get(position);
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
        PackageInfo packageInfo = RiskApps.get(position);
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it.
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate a new view
            view = mInflater.inflate(R.layout.threats_risk_apps_item, null);

            holder.AppIcon = view.findViewById(R.id.logo);
            holder.AppName = view.findViewById(R.id.Titlelabel);
            holder.Severity = view.findViewById(R.id.qualityApp);

             /*
             * The ViewHolder allows us to avoid re-looking up view references.
             * Tag the view with the holder for fast retrieval.
             */
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A null entry sets nothing, leaving a recycled row as it was.
        if (packageInfo != null) {
            holder.AppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
            holder.AppName.setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));

            // If system Application then don't show severity
            if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {

            } else {
                // Any exception while rating is caught and ignored, so Severity keeps its previous
                // text for this bind.
                try {
                    // A package that requests no permissions has a null array here and gets no
                    // severity.
                    if (packageInfo.requestedPermissions != null) {

                        boolean isHighRisk = false;
                        boolean isLowRisk = false;
                        // Both flags are gathered over the whole array; requesting CAMERA then
                        // SEND_SMS sets both, and the high-risk label wins below.
                        for (String requestedPermission : packageInfo.requestedPermissions) {
                            // Each test wraps the array and scans it linearly, so cost grows with
                            // requested permissions times array length.
                            if (Arrays.asList(HighRiskPermissions).contains(requestedPermission)) {
                                isHighRisk = true;
                            }
                            if (Arrays.asList(LowRiskPermission).contains(requestedPermission)) {
                                isLowRisk = true;
                            }
                        }
                        // Text and colour are set only when a flag is true; otherwise Severity
                        // keeps what a recycled row last showed.
                        if (isHighRisk) {
                            holder.Severity.setText("High Risk");
                            holder.Severity.setTextColor(ContextCompat.getColor(context, R.color.HighRiskColor));
                        } else if (isLowRisk) {
                            holder.Severity.setText("Low Risk");
                            holder.Severity.setTextColor(ContextCompat.getColor(context, R.color.MediumRiskColor));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return view;
    }

    /**
     * Holds a row's icon, name and severity views; one per inflated row, kept in its tag.
     */
    class ViewHolder {
        ImageView AppIcon;
        TextView AppName, Severity;
    }

}
