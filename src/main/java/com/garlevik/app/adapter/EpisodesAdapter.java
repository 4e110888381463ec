/*
 * Shows a season's episodes as RecyclerView rows. Each row has a name, an optional HTML
 * description that collapses behind view-more and view-less labels, an aired-date and duration
 * line, and a play button. onCreateViewHolder inflates episode_row, and the holder looks up its
 * views once. onBindViewHolder fills those views from the Episode at that position and attaches a
 * fresh click listener that hands the episode's video fields to VideoPlayerActivity. The adapter
 * reads the list it was given by reference, so later changes by the caller appear only after a
 * notify call.
 */
package com.garlevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.garlevik.app.AppConst;
import com.garlevik.app.R;
import com.garlevik.app.VideoPlayerActivity;
import com.garlevik.app.model.Episode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class EpisodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String TAG = "EpisodesAdapter";
    Context context;
    private List<Episode> list;
    private static final int TYPE_ITEM = 1;
    /**
     * Together with defaultfmt, turns stored yyyy-MM-dd release dates into the shown form. Both
     * formatters use the default locale and are shared by every bind of this adapter.
     */
    SimpleDateFormat defaultfmt = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dtfmt = new SimpleDateFormat("MMM dd, yyyy");

    public EpisodesAdapter(List<Episode> list , Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return  TYPE_ITEM;
    }


    public class ViewHolderPosts extends RecyclerView.ViewHolder
    {
        TextView tvnm,tvdate;
        ReadMoreTextView tvdesc;
        ImageView ivplay;

        public ViewHolderPosts(View v)
        {
            super(v);
            tvnm = v.findViewById(R.id.tvname);
            tvdate = v.findViewById(R.id.tvdate);
            tvdesc = v.findViewById(R.id.tvdesc);

            // The collapse and expand labels come from string resources, so they follow the app's
            // language.
            tvdesc.setTrimCollapsedText(context.getString(R.string.txt_view_more));
            tvdesc.setTrimExpandedText(context.getString(R.string.txt_view_less));
            tvdesc.setTrimMode(0);

            ivplay = v.findViewById(R.id.ivplay);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_row, parent, false);
        return new ViewHolderPosts(v);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an episode if the list is reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The final model is captured by the play listener below, so a click acts on the episode
        // bound to this row at that moment.
        final Episode model = list.get(position);
        ViewHolderPosts vpholder = (ViewHolderPosts) holder;

        vpholder.tvnm.setText(model.getEpisode_name());

        if(model.getDetails()!=null && model.getDetails().trim().length()>0) {
            vpholder.tvdesc.setText(Html.fromHtml(model.getDetails()));
            vpholder.tvdesc.setTypeface(AppConst.font_regular(context));
        } else {
            // A recycled row would otherwise keep the previous episode's description.
            vpholder.tvdesc.setText("");
        }

        String str = "";

        if(model.getRelease_date()!=null && model.getRelease_date().trim().length()>0) {
            try {
                // Parses, then reformats. For example, "2019-03-05" becomes "Mar 05, 2019" in an
                // English locale, and str becomes the aired label, a colon, that date and a
                // trailing space.
                String dt = dtfmt.format(defaultfmt.parse(model.getRelease_date()));
                str = context.getString(R.string.txt_aired) + ": " + dt + " ";
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        // The duration follows the date's trailing space, so both fit on one line. With no date,
        // the duration stands alone.
        if(model.getDuration()!=null && model.getDuration().trim().length()>0)
            str = str + model.getDuration();

        // With neither a valid date nor a duration, the line is hidden with GONE so it takes no
        // space. The VISIBLE branch undoes that on a recycled row.
        if(str!=null && str.trim().length()>0) {
            vpholder.tvdate.setVisibility(View.VISIBLE);
            vpholder.tvdate.setText(str);
        }
        else
            vpholder.tvdate.setVisibility(View.GONE);

        // Each bind replaces the previous binding's listener, so a recycled row never plays an
        // earlier episode.
        vpholder.ivplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank video URL makes the button do nothing. Otherwise the url, title,
                // video_id and season extras go to the player.
                if(model.getVideo_url()!=null && model.getVideo_url().trim().length()>0) {

                    Intent it = new Intent(context, VideoPlayerActivity.class);
                    it.putExtra("url",model.getVideo_url());
                    it.putExtra("title",model.getEpisode_name());
                    it.putExtra("video_id",model.getVideo_id());
                    it.putExtra("season",model.getSeason());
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
