package com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;

/**
 * Asks for the numeric password. Started by LockService it covers a locked app (the package is in
 * the "lock_package" extra); started from the menu it opens the app list.
 */
public class LockSplashActivity extends BaseActivity {

    EditText edt_password;
    Button btn_unlock;
    String lockPackage;

    public void initViews() {
        edt_password = findViewById(R.id.edt_password);
        btn_unlock = findViewById(R.id.btn_unlock);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity_splash);

        initViews();
        // Null when the screen is opened from the menu. That decides both what a correct password
        // opens and what Back does.
        lockPackage = getIntent().getStringExtra(LockService.EXTRA_LOCK_PACKAGE);

        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = edt_password.getText().toString();
                // An empty entry gets its own message and never reaches the comparison.
                if (password.equals("")) {
                    Toast.makeText(LockSplashActivity.this, R.string.lock_password_empty, Toast.LENGTH_SHORT).show();
                } else if (!password.equals(SharedPreferenceUtil.readNumPassword())) {
                    Toast.makeText(LockSplashActivity.this, R.string.lock_password_wrong, Toast.LENGTH_SHORT).show();
                    // Only a wrong entry clears the field.
                    edt_password.setText("");
                } else if (lockPackage != null) {
                    // The covered app stays open until another app comes to the front.
                    LockService.unlockedPackage = lockPackage;
                    finish();
                } else {
                    startActivity(new Intent(LockSplashActivity.this, AppLockMainActivity.class));
                    // Finished so that Back from the list does not return to this screen.
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While covering an app, Back leaves to the home screen instead of showing the app.
        if (lockPackage != null) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            // The lock screen is removed. When the app comes to the front again, the launcher has
            // been in front in between, so LockService covers it again.
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
