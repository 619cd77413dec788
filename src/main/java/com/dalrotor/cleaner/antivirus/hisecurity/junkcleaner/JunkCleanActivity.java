/*
 * Plays a timed junk-cleaning animation, then shows a finished panel with the texts it received
 * under the "Done" and "Value" keys. Four scan animations start together, and a 0–100 percent
 * counter runs for 5 seconds on its own. The lens animation repeats until its counter reaches 45,
 * then plays a final move. The end of that final move reveals the done layout and starts a
 * two-step flip of the check mark, driven through this class's own AnimationListener methods.
 * Banner, interstitial and native ads load at creation, and the native ad slides into the done
 * layout when it arrives.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class JunkCleanActivity extends BaseActivity
        implements Animation.AnimationListener {

    Animation StartBgAnimation, StartBgAnimation1, StartBgAnimation2, StartBgAnimation3,
            StartBgAnimation4, StartBgAnimation5, StartBgAnimation6;
    ImageView StartBg, StartBg1, StartLenz, StartCircle;
    TextView tv_title;
    LinearLayout boost_done;
    RelativeLayout lay_scan;
    TextView txt_size_cache,boost_status,percent;
    /**
     * cleaned and value come in under "Done" and "Value", appear only when the done panel is
     * shown, and are kept across recreation.
     */
    String cleaned, value;
    /**
     * Counts how many times the lens animation has been restarted.
     */
    int i = 0;
    String FromNotification = "No";
    TemplateView template;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    public void Ads() {
        //Banner Ad
        mAdView = findViewById(R.id.ad_banner);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //For Interstitial Add
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //For Native Ad
        final AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(new ColorDrawable(getResources().getColor(R.color.md_white_0)))
                                .build();
                        // template is assigned only in this callback, and onAdLoaded below makes
                        // it visible.
                        template = findViewById(R.id.native_ad_container);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Transition transition = new Slide(Gravity.BOTTOM);
                        transition.setDuration(1000);
                        transition.addTarget(R.id.native_ad_container);
                        // boost_done is assigned later in onCreate; this callback runs only once
                        // the ad load completes.
                        TransitionManager.beginDelayedTransition(boost_done, transition);
                        template.setVisibility(View.VISIBLE);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_junk_clean);
        // Ads runs before the views are looked up; only the ad callbacks touch layout fields, and
        // they fire after loading.
        Ads();
        if (savedInstanceState == null) {
            FromNotification = getIntent().getExtras().getString("From Notification");
            cleaned = getIntent().getExtras().getString("Done");
            value = getIntent().getExtras().getString("Value");
        } else {
            FromNotification= (String) savedInstanceState.getSerializable("From Notification");
            cleaned = (String) savedInstanceState.getSerializable("Done");
            value = (String) savedInstanceState.getSerializable("Value");
        }

        tv_title = findViewById(R.id.tv_title);
        StartBg = findViewById(R.id.img_startbg);
        StartBg1 = findViewById(R.id.img_startbg1);
        StartLenz = findViewById(R.id.img_lenz);
        StartCircle = findViewById(R.id.img_circle);
        boost_done = findViewById(R.id.layout_done);
        lay_scan = findViewById(R.id.layout_cleaning);
        txt_size_cache=findViewById(R.id.txt_size_cache);
        boost_status=findViewById(R.id.boost_status);
        percent=findViewById(R.id.percentlab);
        lay_scan.setVisibility(View.VISIBLE);

        initAnimation();
        StartBg.startAnimation(StartBgAnimation);
        StartBg1.startAnimation(StartBgAnimation1);
        StartLenz.startAnimation(StartBgAnimation2);
        StartCircle.startAnimation(StartBgAnimation3);

        // Only animation1 and animation2 use this activity as their listener, so the class-level
        // onAnimationEnd sees just these two.
        animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        animation1.setAnimationListener(this);

        animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        animation2.setAnimationListener(this);
        // The percent text counts from 0 to 100 over 5 seconds, independent of how long the lens
        // loop takes.
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        int mDuration = 5000; //in millis
        va.setDuration(mDuration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                percent.setText(animation.getAnimatedValue().toString()+"%");
            }
        });
        va.start();
        StartBgAnimation2
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                            // The lens runs move5 once from onCreate and then 45 more times as i
                            // goes from 0 to 44; when i reaches 45, move6 plays instead.
                            if(i<45) {
                                StartLenz.startAnimation(StartBgAnimation2);
                                i++;
                        }
                        else{
                                StartLenz.startAnimation(StartBgAnimation6);
                            }
                    }
                });
        StartBgAnimation3
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the circle's rotation ends, the two backgrounds switch from their
                        // opening scale animations to the second pair.
                        StartBg.clearAnimation();
                        StartBg1.clearAnimation();
                        StartBg.startAnimation(StartBgAnimation4);
                        StartBg1.startAnimation(StartBgAnimation5);
                    }
                });
        StartBgAnimation6
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // This is the only place the done panel, the passed-in texts and the
                        // check-mark flip are triggered.
                        boost_done.setVisibility(View.VISIBLE);
                        lay_scan.animate().setDuration(500).translationY(lay_scan.getHeight());
                        txt_size_cache.setText(cleaned);
                        boost_status.setText(value);
                        tv_title.setText("Junk Cleaned");
                        findViewById(R.id.imageView1).clearAnimation();
                        findViewById(R.id.imageView1).setAnimation(animation1);
                        findViewById(R.id.imageView1).startAnimation(animation1);
                    }
                });

    }

    private void initAnimation() {
        StartBgAnimation = AnimationUtils.loadAnimation(this,
                R.anim.start_bgscale);
        StartBgAnimation1 = AnimationUtils.loadAnimation(this,
                R.anim.start_bgscale1);
        StartBgAnimation2 = AnimationUtils.loadAnimation(this,
                R.anim.move5);
        StartBgAnimation3 = AnimationUtils.loadAnimation(this,
                R.anim.rotate1);
        StartBgAnimation4 = AnimationUtils.loadAnimation(this,
                R.anim.start_bgscale00);
        StartBgAnimation5 = AnimationUtils.loadAnimation(this,
                R.anim.start_bgscale100);
        StartBgAnimation6 = AnimationUtils.loadAnimation(this,
                R.anim.move6);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("From Notification", FromNotification);
        outState.putString("Done", cleaned);
        outState.putString("Value", value);
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * When animation1 ends, the check mark is set and animation2 starts on the same image; when
     * animation2 ends, the flag is toggled.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animation1) {
            if (isBackOfCardShowing) {
                ((ImageView) findViewById(R.id.imageView1))
                        .setImageResource(R.drawable.fan_animation_check_mark);
            } else {
                ((ImageView) findViewById(R.id.imageView1))
                        .setImageResource(R.drawable.fan_animation_check_mark);
            }
            findViewById(R.id.imageView1).clearAnimation();
            findViewById(R.id.imageView1).setAnimation(animation2);
            findViewById(R.id.imageView1).startAnimation(animation2);
        } else {
            isBackOfCardShowing = !isBackOfCardShowing;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Starts true and is flipped each time animation2 ends.
     */
    private boolean isBackOfCardShowing = true;
    /* These are the animations for the 2D card flip */
    private Animation animation1;
    private Animation animation2;
    @Override
    public void onBackPressed() {
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // When the screen was opened from a notification, MenuActivity is started before the
        // default handling finishes this one.
        if(FromNotification.equals("Yes")){
            startActivity(new Intent(JunkCleanActivity.this,MenuActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_back: {
                onBackPressed();
            }
            break;
        }
    }
}
