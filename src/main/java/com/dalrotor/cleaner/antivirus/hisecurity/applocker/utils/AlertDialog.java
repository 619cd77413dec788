package com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;

/**
 * Small dialog with a title, a message, an accept button and an optional cancel button. Accept
 * dismisses the dialog, then calls its listener.
 */
public class AlertDialog extends Dialog {

    private Button mButtonAccept;
    private Button mButtonCancel;
    private View.OnClickListener mOnAcceptListener;

    public AlertDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, because Dialog refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set here, so the buttons exist before show().
        setContentView(R.layout.dialog_alert);
        ((TextView) findViewById(R.id.alert_title)).setText(title);
        ((TextView) findViewById(R.id.alert_message)).setText(message);
        mButtonAccept = findViewById(R.id.alert_accept);
        mButtonCancel = findViewById(R.id.alert_cancel);

        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, whether or not a listener is
                // set.
                dismiss();
                if (mOnAcceptListener != null) {
                    mOnAcceptListener.onClick(v);
                }
            }
        });
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        mOnAcceptListener = listener;
    }

    // The cancel button stays hidden until this is called.
    public void addCancelButton(String text, View.OnClickListener listener) {
        mButtonCancel.setText(text);
        // Unlike accept, cancel does not dismiss the dialog, so this listener has to dismiss it
        // itself.
        mButtonCancel.setOnClickListener(listener);
        mButtonCancel.setVisibility(View.VISIBLE);
    }

    public Button getButtonAccept() {
        return mButtonAccept;
    }
}
