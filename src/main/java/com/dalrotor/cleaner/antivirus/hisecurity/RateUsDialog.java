/*
 * Shows a rate prompt over a host activity with two buttons, and either button dismisses the
 * dialog and finishes that activity. onCreate inflates the layout and routes both buttons to this
 * dialog's onClick, which branches on the clicked view's id; the rate branch also opens a URL from
 * string resources.
 */
package com.dalrotor.cleaner.antivirus.hisecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RateUsDialog extends AlertDialog implements android.view.View.OnClickListener {

    public Activity c;
    public Button Quit, RateUs;

    TextView txt_title, txt_call_on_length;

    /**
     * Keeps the host activity so onClick can read its resources, start intents from it and finish
     * it.
     */
    public RateUsDialog(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us);
        Quit = findViewById(R.id.btn_quit);
        RateUs = findViewById(R.id.btn_rate);
        Quit.setOnClickListener(this);
        RateUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_quit:
                dismiss();
                c.finish();
                break;
            case R.id.btn_rate:
                // Dismissed before leaving so the dialog is not still attached when the host
                // activity finishes.
                dismiss();
                String url = c.getString(R.string.rate_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                c.startActivity(i);
                c.finish();
                break;
            default:
                break;
        }
    }
}
