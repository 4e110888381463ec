/*
 * Fills a RecyclerView with cover images of movies and series, and a tap on a cover opens the
 * matching detail screen. The layoutview string chosen at construction picks the grid or linear
 * row layout for every row this adapter inflates. updateItems swaps in a new list and redraws all
 * rows, and getItems returns the list currently in use, which is the same reference the caller
 * passed. Covers load through Picasso and fall back to no_img.
 */
package com.garlevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevik.app.MovieActivity;
import com.garlevik.app.R;
import com.garlevik.app.SeriesActivity;
import com.garlevik.app.model.FeaturedPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GenreResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String TAG = "GenreResultAdapter";
    Context context;
    private List<FeaturedPojo> list;
    private static final int TYPE_ITEM = 1;
    /**
     * Compared only against "grid". Any other value, including "linear" from GenresAdapter,
     * selects the linear row, and the value must not be null.
     */
    String layoutview;

    public GenreResultAdapter(List<FeaturedPojo> list , Context context, String layoutview) {
        this.context = context;
        this.list = list;
        this.layoutview = layoutview;
    }

    public List<FeaturedPojo> getItems()
    {
        return this.list;
    }

    /**
     * Replaces the reference rather than copying it. notifyDataSetChanged rebinds every visible
     * row because no finer change is known.
     */
    public void updateItems(List<FeaturedPojo> vpitem)
    {
        this.list = vpitem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return  TYPE_ITEM;
    }


    public class ViewHolderPosts extends RecyclerView.ViewHolder
    {
        ImageView iv;


        public ViewHolderPosts(View v)
        {
            super(v);

            iv = v.findViewById(R.id.iv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        // Every row in one adapter uses the same layout, since viewType is always TYPE_ITEM.
        if(layoutview.equals("grid"))
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_grid_video_row, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_video_row, parent, false);

        return new ViewHolderPosts(v);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when updateItems changes the list.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final FeaturedPojo model = list.get(position);
        ViewHolderPosts vpholder = (ViewHolderPosts) holder;

        // getCover() must not return null. An empty cover shows no_img without loading, and a
        // failed load shows no_img too.
        if(model!=null && model.getCover().trim().length()>0)
        {
            Picasso.with(context).load(model.getCover()).error(R.drawable.no_img).into(vpholder.iv);
        }
        else
        {
            // A recycled row drops the previous item's cover, and any load still pending for it.
            Picasso.with(context).cancelRequest(vpholder.iv);
            vpholder.iv.setImageResource(R.drawable.no_img);
        }

        vpholder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The category picks the screen. "movies" opens MovieActivity with the id as
                    // mid, "series" opens SeriesActivity with it as sid, and any other value does
                    // nothing. getCategory() must be non-null.
                    if(model.getCategory().equals("movies")){
                        Intent it = new Intent(context, MovieActivity.class);
                        it.putExtra("mid",model.getId());
                        context.startActivity(it);
                    }else if(model.getCategory().equals("series")){
                        Intent it = new Intent(context, SeriesActivity.class);
                        it.putExtra("sid",model.getId());
                        context.startActivity(it);
                    }

            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
