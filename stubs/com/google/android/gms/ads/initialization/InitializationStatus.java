// Stand-in for Google Mobile Ads' InitializationStatus: no instance is ever made here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
