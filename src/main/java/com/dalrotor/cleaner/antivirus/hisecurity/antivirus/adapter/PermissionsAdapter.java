/*
 * Backs a list with one row per permission string, turning each into a warning icon, title and
 * message from resources. getView recycles rows through a ViewHolder kept in the view's tag, then
 * picks the row's content by testing the string against a fixed chain of permission names. The
 * adapter keeps the caller's list rather than a copy, so getCount and getView always read its
 * current contents.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrotor.cleaner.antivirus.hisecurity.R;

import java.util.List;

public class PermissionsAdapter extends BaseAdapter {
    /**
     * The caller's list, stored as given; it must be non-null, since getCount and getView read it
     * directly.
     */
    private List<String> Permissions;
    private LayoutInflater mInflater;
    /**
     * Used for every bind to load the row's drawable and strings.
     */
    private Context context;

    public PermissionsAdapter(List<String> mPermissions, Context context) {
        this.Permissions = mPermissions;
        this.context = context;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);

    }

    /**
     * The number of items in the list is the number of permissions.
     */
    public int getCount() {
        // Throws if the list was passed in as null.
        return Permissions.size();
    }

    public Object getItem(int position) {
        return Permissions.get(position);
    }

    /**
     * Use the list index as a unique id.
     */
    public long getItemId(int position) {
        // Ids follow position, so removing an earlier entry gives every later row a new id.
        return position;
    }

    /**
     * Make a view to hold each row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry still gets a row, but none of its views are set, so a recycled row keeps
        // what it showed before.
        String permission = Permissions.get(position);
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it.
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate a new view
            view = mInflater.inflate(R.layout.threats_permission_item, null);

            holder.WarningIcon = view.findViewById(R.id.iconWarning);
            holder.WarningTitle = view.findViewById(R.id.titleWarning);
            holder.WarningMessage = view.findViewById(R.id.messageWarning);

             /*
             * The ViewHolder allows us to avoid re-looking up view references.
             * Tag the view with the holder for fast retrieval.
             */
            view.setTag(holder);
        } else {
            view = convertView;
            // The tag holds the ViewHolder stored when this row was first inflated, so recycled
            // rows skip the view lookups.
            holder = (ViewHolder) view.getTag();
        }

        // Matching uses contains and the first hit wins, so both a full name such as
        // "android.permission.CAMERA" and the bare "CAMERA" reach the camera branch, and the order
        // of the chain decides the row for any string holding two names.
        if (permission != null) {
            if (permission.contains("READ_PHONE_STATE")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_phone_icon));
                holder.WarningTitle.setText(context.getString(R.string.phone_data_shared));
                holder.WarningMessage.setText(context.getString(R.string.read_phone_message));
            } else if (permission.contains("ACCESS_FINE_LOCATION")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_fine_location_icon));
                holder.WarningTitle.setText(context.getString(R.string.location_shared));
                holder.WarningMessage.setText(context.getString(R.string.access_fine_message));
            } else if (permission.contains("READ_SMS")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_read_sms));
                holder.WarningTitle.setText(context.getString(R.string.read_your_sms));
                holder.WarningMessage.setText(context.getString(R.string.read_sms_message));
            } else if (permission.contains("WRITE_SMS")) {
                // Shares the send-SMS icon with the next branch; only title and message differ.
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_send_sms));
                holder.WarningTitle.setText(context.getString(R.string.write_sms_title));
                holder.WarningMessage.setText(context.getString(R.string.write_sms_message));
            } else if (permission.contains("SEND_SMS")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_send_sms));
                holder.WarningTitle.setText(context.getString(R.string.send_sms_title));
                holder.WarningMessage.setText(context.getString(R.string.send_sms_message));
            }
            else if (permission.contains("READ_HISTORY_BOOKMARKS")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_history_icon));
                holder.WarningTitle.setText(context.getString(R.string.read_history_bookmark_title));
                holder.WarningMessage.setText(context.getString(R.string.read_history_message));
            } else if (permission.contains("WRITE_HISTORY_BOOKMARKS")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_history_icon));
                holder.WarningTitle.setText(context.getString(R.string.write_history_bookmark_title));
                holder.WarningMessage.setText(context.getString(R.string.write_history_message));
            } else if (permission.contains("CALL_PHONE")) {
                // The three phone branches share one icon and differ only in text.
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_phone_icon));
                holder.WarningTitle.setText(context.getString(R.string.can_make_call_title));
                holder.WarningMessage.setText(context.getString(R.string.call_phone_message));
            } else if (permission.contains("PROCESS_OUTGOING_CALLS")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_phone_icon));
                holder.WarningTitle.setText(context.getString(R.string.outgoing_calls_title));
                holder.WarningMessage.setText(context.getString(R.string.outgoing_phone_message));
            } else if (permission.contains("RECORD_AUDIO")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_record_audio_icon));
                holder.WarningTitle.setText(context.getString(R.string.record_audio_title));
                holder.WarningMessage.setText(context.getString(R.string.record_audio_message));
            } else if (permission.contains("CAMERA")) {
                holder.WarningIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.risk_camera_icon));
                holder.WarningTitle.setText(context.getString(R.string.access_camera_title));
                holder.WarningMessage.setText(context.getString(R.string.camera_message));
            }
        }

        // A string matching none of the eleven names leaves the row untouched: a new row shows the
        // layout defaults and a recycled one keeps its old content.
        return view;
    }

    /**
     * Holds a row's three child views so that binding skips findViewById; one is made per inflated
     * row and lives in its tag.
     */
    class ViewHolder {
        ImageView WarningIcon;
        TextView WarningTitle,WarningMessage;
    }

}
