/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: no ad is fetched or drawn.
 * A load makes the ad ready at once, and a shown ad runs to its end through its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
