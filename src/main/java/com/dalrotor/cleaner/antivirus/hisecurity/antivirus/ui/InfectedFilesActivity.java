/*
 * Shows each path in the shared infected-files list as a row with a delete button. initViews finds
 * the views and binds the adapter to the list held by ConstantData. A delete removes the file from
 * storage, drops its entry from that same list and refreshes the rows, so getCount shrinks at
 * once.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.ConstantData;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.io.File;
import java.util.List;

/**
 * Lists the infected files from the last disk scan. Delete removes the file and its path from
 * the shared list, so MainActivity's count falls on return.
 */
public class InfectedFilesActivity extends BaseActivity {

    ActionView btn_close;
    ListView listview;
    List<String> VirusFiles;
    private FilesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threats_activity_infected_files);

        // Must come before the listener below, because btn_close stays null until initViews finds
        // it.
        initViews();

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initViews() {
        btn_close = findViewById(R.id.btn_close);
        listview = findViewById(R.id.listview);

        // The same list object MainActivity reads, not a copy.
        VirusFiles = ConstantData.getInstance().getVirusInstallApksList();
        adapter = new FilesAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * Reads VirusFiles live on each call, so any change to the shared list shows after the next
     * notifyDataSetChanged.
     */
    private class FilesAdapter extends BaseAdapter {

        public int getCount() {
            return VirusFiles.size();
        }

        public Object getItem(int position) {
            return VirusFiles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the ListView offers no recycled view; a recycled one
            // carries its ViewHolder as its tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(InfectedFilesActivity.this)
                        .inflate(R.layout.threats_infected_file_item, parent, false);
                holder = new ViewHolder();
                holder.txt_path = convertView.findViewById(R.id.txt_path);
                holder.btn_delete = convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt_path.setText(VirusFiles.get(position));
            // The listener is replaced on each bind, so a reused row deletes the path it shows.
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new File(VirusFiles.get(position)).delete();
                    // Removal shifts later entries down one place, and notifyDataSetChanged
                    // rebinds every visible row so each captured position matches its path again:
                    // deleting position 1 of three paths leaves two, and the row that showed index
                    // 2 is rebound as index 1.
                    VirusFiles.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        TextView txt_path;
        Button btn_delete;
    }
}
