/*
 * Plays a short boost animation and then reveals a result panel showing the text passed in as
 * "Extra". onCreate starts the star, line and rocket animations on the working panel. After 3
 * seconds it slides that panel down, shows the done panel and runs a two-step flip on imageView1
 * that ends on a check mark. Ads fills the done panel with a native ad when one loads, or with the
 * help scroll view when loading fails. The "From Notification" flag and the result text are saved
 * and restored across recreation, and the flag decides whether back opens the menu screen.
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
import android.widget.RelativeLayout;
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
import com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview.ActionView;

/**
 * Acts as its own animation listener, so the end of each flip half arrives in onAnimationEnd.
 */
public class PhoneCleanActivity extends BaseActivity implements Animation.AnimationListener {
    ActionView btn_close;
    ImageView stars, lines;
    Animation animationStars, animationLines, animationRocket, animation1, animation2;
    LinearLayout done;
    TextView optimized;
    ScrollView srl_help;
    RelativeLayout doing, Rocket;
    /**
     * Starts true and is toggled each time the second flip half ends.
     */
    private boolean isBackOfCardShowing = true;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    TemplateView template;
    String FromNotification = "No";

    /**
     * Loads a banner, an interstitial kept for the back press, and a native ad whose listener
     * picks between the ad and the help view.
     */
    public void Ads() {
        mAdView = findViewById(R.id.ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        template = findViewById(R.id.native_ad_container);
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Styles the template with a white background before the ad is set on it.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(getResources().getColor(R.color.md_white_0))).build();

                        template = findViewById(R.id.native_ad_container);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // beginDelayedTransition records the current state of done, so the
                        // visibility changes that follow animate as a 1000 ms slide from the
                        // bottom for the native container. The help view is hidden, so only one of
                        // the two shows.
                        Transition slide = new Slide(Gravity.BOTTOM);
                        slide.setDuration(1000);
                        slide.addTarget(R.id.native_ad_container);
                        TransitionManager.beginDelayedTransition(done, slide);
                        template.setVisibility(View.VISIBLE);
                        srl_help.setVisibility(View.GONE);


                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // On failure the roles swap: the help view slides in and the template is
                        // hidden.
                        Transition slide = new Slide(Gravity.BOTTOM);
                        slide.setDuration(1000);
                        slide.addTarget(R.id.srl_help);
                        TransitionManager.beginDelayedTransition(done, slide);
                        srl_help.setVisibility(View.VISIBLE);
                        template.setVisibility(View.GONE);

                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_boost);
        initViews();
        Ads();
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Starts in the working state: the done panel is hidden while the rocket, stars and lines
        // animate.
        done.setVisibility(View.GONE);
        doing.setVisibility(View.VISIBLE);
        stars.startAnimation(animationStars);
        lines.setVisibility(View.VISIBLE);
        lines.startAnimation(animationLines);
        Rocket.startAnimation(animationRocket);
        // Uses the same restore pattern for both values. On recreation the result text comes from
        // what onSaveInstanceState saved, not from the intent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            FromNotification = extras.getString("From Notification");
            optimized.setText(extras.getString("Extra"));

        } else {

            FromNotification = (String) savedInstanceState.getSerializable("From Notification");
            optimized.setText((String) savedInstanceState.getSerializable("Extra"));
        }
        // The Handler is created in onCreate on the main thread, so the runnable runs on the UI
        // thread after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Moves the working panel down by its own height over 500 ms while the done panel
                // appears.
                doing.animate().setDuration(500).translationY(doing.getHeight());
                done.setVisibility(View.VISIBLE);

                // Clears any running animation before the to_middle half starts. Its end is
                // handled in onAnimationEnd, which continues the flip.
                findViewById(R.id.imageView1).clearAnimation();
                findViewById(R.id.imageView1).setAnimation(animation1);
                findViewById(R.id.imageView1).startAnimation(animation1);
            }
        }, 3000);
    }

    void initViews() {
        btn_close = findViewById(R.id.btn_back);
        done = findViewById(R.id.ll_done);
        optimized = findViewById(R.id.txt_optimized);
        srl_help = findViewById(R.id.srl_help);
        doing = findViewById(R.id.rl_doing);
        stars = findViewById(R.id.img_stars);
        lines = findViewById(R.id.img_lines);
        Rocket = findViewById(R.id.rl_rocket);
        animationStars = AnimationUtils.loadAnimation(this, R.anim.anim_stars);
        animationLines = AnimationUtils.loadAnimation(this, R.anim.anim_lines);
        animationRocket = AnimationUtils.loadAnimation(this, R.anim.anim_rocket);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        // Only the two flip halves report to this activity. The star, line and rocket animations
        // have no listener.
        animation1.setAnimationListener(this);
        animation2.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // At the end of the first half the check mark is set in either case, and the second half
        // is started. The end of any other animation, in practice the second half, toggles
        // isBackOfCardShowing.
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

    @Override
    public void onBackPressed() {
        // Mirrors the heating screen. It opens the menu screen when launched from a notification
        // and shows the interstitial when it is loaded.
        if (FromNotification.equals("Yes")) {
            Intent intent = new Intent(PhoneCleanActivity.this, MenuActivity.class);
            startActivity(intent);
        }
        if (mInterstitialAd.isLoaded()) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("From Notification", FromNotification);
        // Saves the shown result text under "Extra" so that onCreate can restore it after
        // recreation.
        outState.putString("Extra", optimized.getText().toString());
    }

    @Override
    protected void onPause() {
        // Pauses the banner with the activity. It is resumed in onResume and destroyed in
        // onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
