// Stand-in for Google Mobile Ads' AdListener: empty callbacks (callers call super). Never called here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
