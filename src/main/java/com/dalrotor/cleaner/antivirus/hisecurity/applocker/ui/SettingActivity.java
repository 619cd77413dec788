/*
 * Saves a new numeric lock password through SharedPreferenceUtil. The stored password is read once
 * in onCreate; when one exists, the current-password field must match it before the new value is
 * accepted, and when none exists that field is hidden and skipped. A non-empty new password is
 * saved and the screen closes.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

/**
 * Sets or changes the lock password. When one is saved, the current password must match first.
 */
public class SettingActivity extends BaseActivity {

    ActionView btn_back;
    EditText edt_current;
    EditText edt_new;
    Button btn_save;
    /**
     * Read once in onCreate, so a change made elsewhere while this screen is open is not seen.
     */
    String savedPassword;

    public void initViews() {
        btn_back = findViewById(R.id.btn_back);
        edt_current = findViewById(R.id.edt_current);
        edt_new = findViewById(R.id.edt_new);
        btn_save = findViewById(R.id.btn_save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity_setting);

        initViews();
        savedPassword = SharedPreferenceUtil.readNumPassword();
        // The first password needs no current one.
        if (savedPassword.equals("")) {
            edt_current.setVisibility(View.GONE);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String current = edt_current.getText().toString();
                String password = edt_new.getText().toString();
                // Checks run in order, the current password and then the new one. With a saved
                // password of 1234, entering 12 shows the wrong-password toast and clears the
                // field, entering nothing shows the empty toast, and entering 1234 with an empty
                // new password shows the new-password-empty toast.
                if (!savedPassword.equals("") && !current.equals(savedPassword)) {
                    Toast.makeText(SettingActivity.this, current.equals("") ? R.string.lock_password_empty
                            : R.string.lock_password_wrong, Toast.LENGTH_SHORT).show();
                    edt_current.setText("");
                } else if (password.equals("")) {
                    Toast.makeText(SettingActivity.this, R.string.lock_new_password_empty, Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferenceUtil.saveNumPassword(password);
                    Toast.makeText(SettingActivity.this, R.string.lock_password_saved, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
