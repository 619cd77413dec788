/*
 * Plays fan and snow animations for four seconds. It then opens CPUDoneActivity with the "From
 * Notification" and "appCount" strings it received, stamps the current minute as the cool time,
 * and closes itself. Both strings are kept across state saves, so a recreated screen forwards the
 * same values.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CPUCoolingActivity extends Activity {
	
	String appCount;
	ImageView snow1,snow2,snow3,snow4,snow5,fan,snow6;
	String FromNotification ="No";
	Handler handler1 = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_activity_cooling);
		
		
		fan=findViewById(R.id.img_coolingFan);
		// The fan's motion is defined in the cooling_fan animation resource.
		fan.startAnimation(AnimationUtils.loadAnimation(CPUCoolingActivity.this, R.anim.cooling_fan));
		
		snow1=findViewById(R.id.img_snow1);
		snow2=findViewById(R.id.img_snow2);
		snow3=findViewById(R.id.img_snow3);
		snow1.setVisibility(View.VISIBLE);
		snow2.setVisibility(View.VISIBLE);
		snow3.setVisibility(View.VISIBLE);
		// One Animation instance drives all three views, so they move in step; the alpha animation
		// below is shared the same way.
		Animation snowAnim = AnimationUtils.loadAnimation(CPUCoolingActivity.this, R.anim.activity_snow);
		snow3.startAnimation(snowAnim);
		snow2.startAnimation(snowAnim);
		snow1.startAnimation(snowAnim);
		
		snow4=findViewById(R.id.img_snow4);
		snow5=findViewById(R.id.img_snow5);
		snow6=findViewById(R.id.img_snow6);
		snow4.setVisibility(View.VISIBLE);
		snow5.setVisibility(View.VISIBLE);
		snow6.setVisibility(View.VISIBLE);
		final Animation alphaAnim = AnimationUtils.loadAnimation(CPUCoolingActivity.this, R.anim.alpha_snow);
		snow4.startAnimation(alphaAnim);
		snow5.startAnimation(alphaAnim);
		snow6.startAnimation(alphaAnim);
		// Needs intent extras on first creation, because getExtras() returns null without them and
		// this would throw.
		if (savedInstanceState == null) {
			
			FromNotification=getIntent().getExtras().getString("From Notification");
			appCount=getIntent().getExtras().getString("appCount");
		}
		else{
			FromNotification=(String) savedInstanceState.getSerializable("From Notification");
			appCount=(String) savedInstanceState.getSerializable("appCount");
		}
		
		
	    // Fires once after 4000 ms. The order is: open the done screen, stamp the time, then
	    // finish.
	    handler1.postDelayed(new Runnable() { public void run() {
	    	Intent i = new Intent(CPUCoolingActivity.this,
					CPUDoneActivity.class);
	    	i.putExtra("From Notification", FromNotification);
	    	i.putExtra("appCount", appCount);
			startActivity(i);
			
			
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			String dateTime = simpleDateFormat.format(calendar.getTime());
			// The yyyyMMddHHmm stamp is what CPUAnalysisActivity measures its 20-minute window
			// from. CPUDoneActivity writes it again when it is created.
			DefaultSettings.setCoolTime(dateTime);
			finish();
	    }}, 4000);
		
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("From Notification", FromNotification);
		outState.putString("appCount", appCount);
	}
	@Override
	protected void onDestroy() {
		// A screen destroyed during the delay (e.g. rotated) must not open the done screen too.
		handler1.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Back is ignored so the cooling sequence can't be cut short.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
