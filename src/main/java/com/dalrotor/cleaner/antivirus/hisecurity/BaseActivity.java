package com.dalrotor.cleaner.antivirus.hisecurity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens. Layouts can route a click here with android:onClick="onClick";
 * screens that handle clicks override onClick.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Left empty so a layout's onClick reference still resolves on screens that ignore clicks.
     */
    @Override
    public void onClick(View v) {
    }
}
