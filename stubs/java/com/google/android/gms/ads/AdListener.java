/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: no ad is fetched or drawn.
 * A load makes the ad ready at once, and a shown ad runs to its end through its listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
