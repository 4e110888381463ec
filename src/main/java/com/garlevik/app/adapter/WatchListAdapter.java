/*
 * Lists watch-list entries as rows with a cover, title, language and genre, and a tap opens the
 * movie or series screen. Unlike the other card adapters, it starts those screens through the
 * hosting Activity with startActivityForResult, so that Activity is told when the screen finishes.
 * context builds intents and loads images, while activity launches them. getItems returns the
 * current list reference, and updateItems replaces it and redraws every row.
 */
package com.garlevik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevik.app.MovieActivity;
import com.garlevik.app.R;
import com.garlevik.app.SeriesActivity;
import com.garlevik.app.model.FeaturedPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String TAG = "WatchListAdapter";
    Context context;
    private static final int TYPE_ITEM = 1;
    private List<FeaturedPojo> list;
    /**
     * Required because startActivityForResult is an Activity method. Results come back to this
     * Activity's onActivityResult with request code 401.
     */
    Activity activity;

    public WatchListAdapter(List<FeaturedPojo> list , Context context, Activity activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }

    public List<FeaturedPojo> getItems()
    {
        return this.list;
    }

    /**
     * Swaps the list reference rather than copying it, then redraws all rows.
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
        TextView tvtitle,tvlang,tvgenre;
        ImageView iv;
        LinearLayout llrow;

        public ViewHolderPosts(View v)
        {
            super(v);

            tvtitle = v.findViewById(R.id.tvtitle);
            tvlang = v.findViewById(R.id.tvlang);
            tvgenre = v.findViewById(R.id.tvgenre);

            iv = v.findViewById(R.id.iv);
            llrow = v.findViewById(R.id.llrow);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlist_row, parent, false);
        return new ViewHolderPosts(v);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final FeaturedPojo model = list.get(position);
        ViewHolderPosts vpholder = (ViewHolderPosts) holder;

        vpholder.tvtitle.setText(model.getTitle());

        // The language is rendered as HTML. When it is blank the text is cleared but the view
        // stays visible, unlike the genre line below.
        if(model.getLanguage_name()!=null && model.getLanguage_name().trim().length()>0) {
            vpholder.tvlang.setText(Html.fromHtml(model.getLanguage_name()));
        }
        else {
            vpholder.tvlang.setText("");
        }

        // A blank genre hides its view with GONE, and a later bind with a genre shows it again.
        if(model.getGenres_name()!=null && model.getGenres_name().trim().length()>0) {
            vpholder.tvgenre.setVisibility(View.VISIBLE);
            vpholder.tvgenre.setText(model.getGenres_name());
        }
        else {
            vpholder.tvgenre.setVisibility(View.GONE);
        }

        // getCover() must be non-null. Empty covers show no_img without loading, and failed loads
        // show no_img too.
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

        // The whole row is the tap target, not just the cover.
        vpholder.llrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "movies" and "series" pick the screen, the id goes as mid or sid, and other
                // categories do nothing. Both launches use request code 401, so the result alone
                // does not show which kind of screen returned.
                if(model.getCategory().equals("movies")){
                    Intent it = new Intent(context, MovieActivity.class);
                    it.putExtra("mid",model.getId());
                    activity.startActivityForResult(it,401);
                }else if(model.getCategory().equals("series")){
                    Intent it = new Intent(context, SeriesActivity.class);
                    it.putExtra("sid",model.getId());
                    activity.startActivityForResult(it,401);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
