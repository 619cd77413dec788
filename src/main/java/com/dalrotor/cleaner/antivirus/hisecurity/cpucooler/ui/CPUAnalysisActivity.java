package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CPUAnalysisActivity extends BaseActivity {
	
	RelativeLayout lay_overlay;
	String FromNotification ="No";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_activity_analysis);
		if (savedInstanceState == null) {
			
			FromNotification=(String) getIntent().getExtras().getString("From Notification");
		}
		else{
			FromNotification=(String) savedInstanceState.getSerializable("From Notification");}
		lay_overlay=(RelativeLayout) findViewById(R.id.lay_overlay);
		
		ImageView lightImg=(ImageView) findViewById(R.id.img_scan_light);
		TranslateAnimation ta = new TranslateAnimation(0, 0, -100, -950);
		ta.setDuration(600);
		ta.setFillAfter(true);
		ta.setRepeatCount(-1);
		ta.setRepeatMode(TranslateAnimation.REVERSE);
		lightImg.startAnimation(ta);
		lay_overlay.startAnimation(ta);
		
		
		
		Handler handler1 = new Handler();
	    handler1.postDelayed(new Runnable() { public void run() {
	    	
	    	DefaultSettings.restoreSettings(getApplicationContext());
	        String sdf= new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
	    	String temp = DefaultSettings.getCoolTime();
	    	if ( ( Long.parseLong(sdf)-Long.parseLong(temp))>20) {
	    		Intent i = new Intent(CPUAnalysisActivity.this,
						CPUHeatingAppsActivity.class);
	    		
	    		i.putExtra("From Notification",FromNotification);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(CPUAnalysisActivity.this,
						CPUCoolingActivity.class);
				
	    		i.putExtra("From Notification",FromNotification);
				i.putExtra("appCount", "No CPU Heat Problem\nRecent CPU cooled: "+ ( Long.parseLong(sdf)-Long.parseLong(temp))+"minutes ago");
				startActivity(i);
				finish();
			}
	    	
	        
	    }}, 6000);
		

	}
	@Override
	public void onBackPressed() {
		
	}
}
