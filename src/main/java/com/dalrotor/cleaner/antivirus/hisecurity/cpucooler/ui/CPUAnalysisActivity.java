/*
 * Plays a scanning animation for six seconds, then chooses the next screen from how long ago the
 * last cooling was stamped. More than 20 minutes opens CPUHeatingAppsActivity. Otherwise it opens
 * CPUCoolingActivity with a message giving the elapsed minutes. The "From Notification" string is
 * passed on and kept across state saves.
 */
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

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CPUAnalysisActivity extends BaseActivity {
	
	RelativeLayout lay_overlay;
	String FromNotification ="No";
	Handler handler1 = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_activity_analysis);
		if (savedInstanceState == null) {
			
			// The launching intent must carry extras, because getExtras() returns null when there
			// are none and this line would then throw.
			FromNotification=getIntent().getExtras().getString("From Notification");
		}
		else{
			// Reads back the String that onSaveInstanceState stored under the same key.
			FromNotification=(String) savedInstanceState.getSerializable("From Notification");}
		lay_overlay=findViewById(R.id.lay_overlay);
		
		ImageView lightImg=findViewById(R.id.img_scan_light);
		// Moves vertically from −100 to −950 and back, 600 ms each way, without end. Sharing one
		// instance keeps the light and the overlay in step.
		TranslateAnimation ta = new TranslateAnimation(0, 0, -100, -950);
		ta.setDuration(600);
		ta.setFillAfter(true);
		ta.setRepeatCount(Animation.INFINITE);
		ta.setRepeatMode(TranslateAnimation.REVERSE);
		lightImg.startAnimation(ta);
		lay_overlay.startAnimation(ta);
		
		
		
	    // Runs once on this thread's looper after 6000 ms.
	    handler1.postDelayed(new Runnable() { public void run() {
	    	
	    	DefaultSettings.restoreSettings(getApplicationContext());
	        // Minute precision, the same pattern CPUCoolingActivity and CPUDoneActivity use when
	        // they store the cool time.
	        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmm");
	        String sdf= stamp.format(new Date());
	    	String temp = DefaultSettings.getCoolTime();
	    	// Minutes between the two yyyyMMddHHmm dates; no stored cool ("0") counts as long ago.
	    	Date cooled = stamp.parse(temp, new ParsePosition(0));
	    	long minutes = cooled == null ? Long.MAX_VALUE
	    			: (stamp.parse(sdf, new ParsePosition(0)).getTime() - cooled.getTime()) / 60000;
	    	// For example, 25 minutes since the last cool gives 25, which opens the heating-apps
	    	// list, while 5 opens the cooling screen with "…cooled: 5minutes ago".
	    	if (minutes>20) {
	    		Intent i = new Intent(CPUAnalysisActivity.this,
						CPUHeatingAppsActivity.class);
	    		
	    		i.putExtra("From Notification",FromNotification);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(CPUAnalysisActivity.this,
						CPUCoolingActivity.class);
				
	    		i.putExtra("From Notification",FromNotification);
				// This text travels as "appCount" through the cooling screen and is finally shown
				// by CPUDoneActivity.
				i.putExtra("appCount", "No CPU Heat Problem\nRecent CPU cooled: "+ minutes+"minutes ago");
				startActivity(i);
				finish();
			}
	    	
	        
	    }}, 6000);
		

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("From Notification", FromNotification);
	}
	@Override
	protected void onDestroy() {
		// A screen destroyed during the delay (e.g. rotated) must not open the next screen too.
		handler1.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Left empty, so back does nothing while the scan runs.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
