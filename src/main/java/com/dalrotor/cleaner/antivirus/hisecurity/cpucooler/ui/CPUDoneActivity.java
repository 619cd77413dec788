/*
 * Shows the result after cooling. It displays the message passed in, stamps the cool time and
 * plays a two-stage flip that ends on a check mark. It also loads a banner, an interstitial and a
 * native ad. The native ad slot and the help scroll view swap visibility depending on whether the
 * native ad loads. Leaving by back or by the menu button shows the interstitial if it has loaded,
 * and opens MenuActivity first when the screen was reached from a notification. The banner is
 * paused, resumed and destroyed with the activity's lifecycle.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CPUDoneActivity extends BaseActivity implements Animation.AnimationListener {

	LinearLayout done;
	ScrollView srl_help;
	private Animation animation1;
	private Animation animation2;
	/**
	 * Flipped each time animation2 ends. Both image branches below set the same drawable, so today
	 * it does not change what is shown.
	 */
	private boolean isBackOfCardShowing = true;
	ActionView btn_back;
	String FromNotification ="No";
	TextView txt_optimized;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	TemplateView template;

	/**
	 * Must run after setContentView because it looks up views. The ad callbacks also use done and
	 * srl_help, which onCreate assigns only after this call.
	 */
	public void Ads() {
		mAdView = findViewById(R.id.ad_banner);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
		// Loaded here so it can be ready when the user leaves through onBackPressed.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		template = findViewById(R.id.native_ad_container);

		AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.md_white_0));
				NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
				// Looked up again inside the callback; it is the same container found above.
				template= findViewById(R.id.native_ad_container);
				template.setStyles(styles);
				template.setNativeAd(unifiedNativeAd);
			}
		}).withAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The native ad slides up from the bottom over one second, inside the done layout,
				// and replaces the help view.
				Transition slide = new Slide(Gravity.BOTTOM);
				slide.setDuration(1000);
				slide.addTarget(R.id.native_ad_container);
				TransitionManager.beginDelayedTransition(done, slide);
				template.setVisibility(View.VISIBLE);
				srl_help.setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// On failure the help view slides in instead and the ad slot is hidden, so exactly
				// one of the two is shown.
				Transition slide = new Slide(Gravity.BOTTOM);
				slide.setDuration(1000);
				slide.addTarget(R.id.srl_help);
				TransitionManager.beginDelayedTransition(done, slide);
				srl_help.setVisibility(View.VISIBLE);
				template.setVisibility(View.GONE);
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_activity_done);
		Ads();
		// Stamps the minute on every creation, including recreation after a state save.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String dateTime = simpleDateFormat.format(calendar.getTime());
		DefaultSettings.setCoolTime(dateTime);
		btn_back = findViewById(R.id.btn_menu);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		done = findViewById(R.id.done);
		srl_help= findViewById(R.id.srl_help);
		// to_middle and from_middle form the two halves of the flip; onAnimationEnd starts the
		// second when the first ends.
		animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middle);
		animation1.setAnimationListener(this);

		animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		animation2.setAnimationListener(this);
		txt_optimized = findViewById(R.id.txt_optimized);
		
		if (savedInstanceState == null) {
			
			FromNotification=getIntent().getExtras().getString("From Notification");
			// The "appCount" extra holds display text, not a number. It is shown as given and
			// saved from the text view.
			txt_optimized.setText(getIntent().getExtras().getString("appCount"));
		}
		else{
			FromNotification=(String) savedInstanceState.getSerializable("From Notification");
			txt_optimized.setText((String) savedInstanceState.getSerializable("appCount"));
			}
		// One second after creation, starts the first half of the flip on imageView1.
		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			public void run() {

				findViewById(R.id.imageView1).clearAnimation();
				findViewById(R.id.imageView1).setAnimation(animation1);
				findViewById(R.id.imageView1).startAnimation(animation1);
			}
		}, 1000);

	}
	@Override
	public void onBackPressed() {
		// When opened from a notification there may be nothing behind this screen, so the menu is
		// started before this activity finishes.
		if (FromNotification.equals("Yes")) {
			startActivity(new Intent(CPUDoneActivity.this, MenuActivity.class));
		}
		// Shows the interstitial only if it has finished loading; otherwise back just closes the
		// screen.
		if (mInterstitialAd != null) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("From Notification", FromNotification);
		// Saves the text on screen, so a recreated activity shows the same message.
		outState.putString("appCount", txt_optimized.getText().toString());
	}

	@Override
	protected void onPause() {
		// The banner may still be null if onCreate did not finish loading ads.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/**
	 * Called when returning to the activity
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}

	}

	/**
	 * Called before the activity is destroyed
	 */
	@Override
	protected void onDestroy() {

		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * animation1 ending swaps in the check mark and starts animation2; animation2 ending only
	 * flips isBackOfCardShowing.
	 */
	public void onAnimationEnd(Animation animation) {
		if (animation == animation1) {
			if (isBackOfCardShowing) {
				((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.fan_animation_check_mark);
			} else {
				((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.fan_animation_check_mark);
			}
			findViewById(R.id.imageView1).clearAnimation();
			findViewById(R.id.imageView1).setAnimation(animation2);
			findViewById(R.id.imageView1).startAnimation(animation2);
		} else {
			isBackOfCardShowing = !isBackOfCardShowing;
		}
	}

	/**
	 * Left empty; the interface requires it, and the flip does not repeat.
	 */
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
