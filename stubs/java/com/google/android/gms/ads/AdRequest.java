/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: no ad is fetched or drawn.
 * A load makes the ad ready at once, and a shown ad runs to its end through its listener.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
