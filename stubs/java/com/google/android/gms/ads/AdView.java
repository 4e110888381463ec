/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: no ad is fetched or drawn.
 * A load makes the ad ready at once, and a shown ad runs to its end through its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
