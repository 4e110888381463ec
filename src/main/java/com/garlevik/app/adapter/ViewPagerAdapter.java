/*
 * Supplies banner pages for a ViewPager, one full-width image per featured movie or series.
 * instantiateItem inflates a fresh page, loads the banner with Picasso and wires a tap that opens
 * the matching detail screen. It then adds the page to the container and returns the page itself
 * as its key, and destroyItem removes that same view. Pages are never reused, so no state carries
 * from one page to another.
 */
package com.garlevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevik.app.MovieActivity;
import com.garlevik.app.R;
import com.garlevik.app.SeriesActivity;
import com.garlevik.app.model.FeaturedPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    String path;

    private List<FeaturedPojo> mResources;
    private Context mContext;

    public ViewPagerAdapter(Context context, List<FeaturedPojo> items) {
        mContext = context;
        mResources = items;

        path = "";
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches pages by identity against the view returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fullimage_row, container, false);

        final FeaturedPojo model = mResources.get(position);

        ImageView view = itemView.findViewById(R.id.fullimage);

        // getBanner() must be non-null. A blank banner leaves the layout's own image in place, and
        // a failed load shows no_img.
        if(model!=null && model.getBanner().trim().length()>0)
        {
            Picasso.with(mContext).load(path+model.getBanner()).error(R.drawable.no_img).into(view);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // "movies" goes to MovieActivity with mid, "series" goes to SeriesActivity
                    // with sid, and any other category is ignored.
                    if(model.getCategory().equals("movies")){
                        Intent it = new Intent(mContext, MovieActivity.class);
                        it.putExtra("mid",model.getId());
                        mContext.startActivity(it);
                    }else if(model.getCategory().equals("series")){
                        Intent it = new Intent(mContext, SeriesActivity.class);
                        it.putExtra("sid",model.getId());
                        mContext.startActivity(it);
                    }
            }
        });


        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of fullimage_row to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
