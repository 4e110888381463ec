/*
 * Drives an auto-advancing image carousel. setData stores the list, and startSlideShow builds a
 * ViewPagerAdapter from it, draws one dot per page and posts myRunnable. myRunnable moves to the
 * next page every delaytm milliseconds and reposts itself on the caller's Handler, so
 * stopSlideShow must be called to end the loop. The page listener keeps the highlighted dot in
 * step with the current page, whether it changed by timer or by swipe.
 */
package com.garlevik.app;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevik.app.adapter.ViewPagerAdapter;
import com.garlevik.app.model.FeaturedPojo;

import java.util.ArrayList;

public class FeaturedImages {

    ViewPager pager_feed;
    LinearLayout pager_indicator;
    Handler handler;
    ArrayList<FeaturedPojo> list;
    Context context;
    /**
     * Delay in milliseconds between page advances, and before the first one.
     */
    int delaytm = 3000;

    public FeaturedImages(ViewPager pager_feed, LinearLayout pager_indicator, Handler handler, Context context) {
        this.pager_feed = pager_feed;
        this.pager_indicator = pager_indicator;
        this.handler = handler;
        this.context = context;
    }

    public void setData(ArrayList<FeaturedPojo> list) {
        // Must be called before startSlideShow, which reads list with no null check.
        this.list = list;
    }

    // Advances the slideshow, wrapping to the first page after the last one
    Runnable myRunnable = new Runnable() {

        @Override
        public void run() {
            // With three items, page 2 equals size - 1 and wraps to 0; page 0 is below 3 and moves
            // to 1.
            if (pager_feed.getCurrentItem() == list.size() - 1) {
                pager_feed.setCurrentItem(0);
            } else if (list.size() > pager_feed.getCurrentItem()) {
                pager_feed.setCurrentItem(pager_feed.getCurrentItem() + 1);
            } else {
                pager_feed.setCurrentItem(0);
            }
            // Reposts itself, so the loop ends only when stopSlideShow removes the pending
            // callback.
            handler.postDelayed(myRunnable, delaytm);
        }
    };

    public void stopSlideShow() {
        handler.removeCallbacks(myRunnable);
    }

    public void startSlideShow() {

        // Clears any earlier loop first, so repeated starts do not run two timers at once.
        handler.removeCallbacks(myRunnable);
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(context, list);
        pager_feed.setAdapter(mAdapter);
        pager_feed.setCurrentItem(0);
        final int dotsCount = mAdapter.getCount();
        final ImageView dots[];
        // Dots are built only for more than one item; otherwise dots stays null and the listener
        // skips its update.
        if (list.size() > 1) {
            pager_indicator.setVisibility(View.VISIBLE);
            dots = setUiPageViewController(pager_indicator, dotsCount);
        } else {
            dots = null;
            pager_indicator.setVisibility(View.INVISIBLE);
        }
        if (list.size() == 0) {
            pager_indicator.setVisibility(View.INVISIBLE);
        }
        pager_feed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (dots != null) {
                    for (int i = 0; i < dotsCount; i++) {
                        dots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.nonselecteditem_dot));
                    }
                    // All dots are reset before the selected one is set, so exactly one is
                    // highlighted.
                    dots[position].setImageDrawable(context.getResources().getDrawable(R.drawable.selecteditem_dot));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first advance comes one delay after start, so page 0 shows for the full delaytm.
        handler.postDelayed(myRunnable, delaytm);
    }

    private ImageView[] setUiPageViewController(LinearLayout dotsIndicator, int dotsCount) {

        ImageView[] dots = new ImageView[dotsCount];
        // Dots from an earlier start are removed so they are not added twice.
        dotsIndicator.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            dotsIndicator.addView(dots[i], params);
        }
        // Page 0 is highlighted to match setCurrentItem(0) in startSlideShow.
        dots[0].setImageDrawable(context.getResources().getDrawable(R.drawable.selecteditem_dot));

        return dots;
    }
}
