package com.dalrotor.cleaner.antivirus.hisecurity.widgets.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view when a pop-in (type 0) starts and hides it (INVISIBLE) when a pop-out (type 1)
 * ends.
 */
public class PopListener implements Animation.AnimationListener {

    private final View view;
    /**
     * 0 means pop-in and 1 means pop-out; any other value leaves visibility alone.
     */
    private final int type;

    public PopListener(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (type == 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        if (type == 1) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
