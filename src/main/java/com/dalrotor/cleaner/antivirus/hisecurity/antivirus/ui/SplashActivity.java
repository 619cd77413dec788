/*
 * Starts the lock service through an explicit action and this app's own package, then finishes at
 * once without showing any layout, so opening it only starts the service.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;

public class SplashActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startService(
        new Intent("com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService")
            .setPackage("com.dalrotor.cleaner.antivirus.hisecurity"));
    finish();
  }

}
