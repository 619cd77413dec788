/*
 * Shows each ProcessDetails in a list as a row with the app's icon, its label and a check box that
 * mirrors the item's selected flag. Rows are inflated from cpu_list_model, and their views are
 * kept in a ListViewItem tag so a recycled row skips the lookups. The holder is pointed at the
 * current item on every bind. Toggling a box passes that holder to
 * CPUHeatingAppsActivity.selectOrUnselect, which reaches both the box and the process through it.
 * The adapter keeps a reference to the caller's list, not a copy.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui.CPUHeatingAppsActivity;

import java.util.ArrayList;

public class RunningProcessAdapters {

    public static final class ProcessListAdapter extends BaseAdapter {
        private ArrayList<ProcessDetails> mList;
        private LayoutInflater mInflater;
        /**
         * Starts true and nothing here changes it; while true, each bind looks up, shows and sets
         * the check box.
         */
        private boolean mIsCheckBoxEnable = true;

        public ProcessListAdapter(Context context, ArrayList<ProcessDetails> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when items before it are added or
            // removed.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ListViewItem holder;
            ProcessDetails pItem = mList.get(position);
            if (convertView == null) {
                // With a null parent, the layout parameters on the row's root element are not
                // applied.
                convertView = mInflater.inflate(R.layout.cpu_list_model, null);
                holder = new ListViewItem();
                holder.icon = convertView.findViewById(R.id.icon);
                holder.text_name = convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ListViewItem) convertView.getTag();
            }
            // Reassigned on each bind, so a later listener call sees the item shown now and not
            // one from an earlier use of this recycled row.
            holder.detailProcess = pItem;
            if (mIsCheckBoxEnable) {
                // The check box is looked up again on each bind rather than cached with the other
                // views.
                holder.iconCheck = convertView.findViewById(R.id.kill_check);
            }
            // Makes the row visible even if an earlier binding of this recycled view left it
            // hidden.
            convertView.setVisibility(View.VISIBLE);
            Drawable img = pItem.getIcon();
            // Items without an icon get the system info drawable, so a recycled row never keeps
            // another app's icon.
            if (img == null) {
                holder.icon.setImageResource(android.R.drawable.ic_menu_info_details);
            } else {
                holder.icon.setImageDrawable(img);
            }
            holder.text_name.setText(pItem.getLabel());
            if (mIsCheckBoxEnable) {
                // A recycled row still has the listener of its earlier binding, which would toggle
                // this app's selection when the box is set below.
                holder.iconCheck.setOnCheckedChangeListener(null);
                holder.iconCheck.setVisibility(View.VISIBLE);
                // The box follows the model, for example a selected item gives a checked box; the
                // listener is detached above, so this call does not fire it.
                if (!pItem.getSelected()) {
                    holder.iconCheck.setChecked(false);
                }
                else {
                    holder.iconCheck.setChecked(true);
                }
            }
            // A fresh listener on each bind. Both branches pass the same holder, so
            // selectOrUnselect has to work out the new state itself.
            holder.iconCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        CPUHeatingAppsActivity.selectOrUnselect(holder);
                    } else {
                        CPUHeatingAppsActivity.selectOrUnselect(holder);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Per-row view cache stored as the row's tag; the public fields let the activity reach the
     * check box and the bound process.
     */
    public static class ListViewItem
    {
        ImageView icon;
        TextView text_name;
        public CheckBox iconCheck;
        public ProcessDetails detailProcess;
    }

}
