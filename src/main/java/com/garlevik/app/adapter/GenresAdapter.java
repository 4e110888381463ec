/*
 * Lists genres as rows, each a title above a horizontal strip of that genre's covers. Each holder
 * gets its own horizontal LinearLayoutManager once, at creation. Each bind gives the strip a new
 * GenreResultAdapter over the genre's videos. Tapping the title opens GenreListActivity for that
 * genre and passes along the tab name given at construction. Genres without videos collapse
 * entirely.
 */
package com.garlevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevik.app.GenreListActivity;
import com.garlevik.app.R;
import com.garlevik.app.model.GenresPojo;
import com.garlevik.app.model.M;

import java.util.List;

public class GenresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String TAG = "GenresAdapter";
    Context context;
    private List<GenresPojo> list;
    private static final int TYPE_ITEM = 1;
    /**
     * Passed through unchanged as the tabnm extra when a title is tapped.
     */
    String tabnm;

    public GenresAdapter(List<GenresPojo> list , Context context, String tabnm) {
        this.context = context;
        this.list = list;
        this.tabnm = tabnm;
    }

    @Override
    public int getItemViewType(int position) {
        return  TYPE_ITEM;
    }


    public class ViewHolderPosts extends RecyclerView.ViewHolder
    {
        TextView tvcat;
        RecyclerView rv;

        public ViewHolderPosts(View v)
        {
            super(v);

            tvcat = v.findViewById(R.id.tvcategory);
            rv = v.findViewById(R.id.rv);

            // Each holder needs its own layout manager, because one instance cannot serve two
            // RecyclerViews. Setting it here rather than in bind keeps it from being replaced on
            // every rebind.
            LinearLayoutManager glm = new LinearLayoutManager(context);
            glm.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(glm);
            // Tells the strip that its own size does not depend on its adapter's contents, so
            // swapping adapters need not resize it.
            rv.setHasFixedSize(true);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_row, parent, false);
        return new ViewHolderPosts(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final GenresPojo model = list.get(position);
        ViewHolderPosts vpholder = (ViewHolderPosts) holder;

        vpholder.tvcat.setText(model.getName());


        // Every bind builds a fresh GenreResultAdapter in "linear" mode, so the strips use the
        // linear row layout rather than the grid one. A recycled row shows its title again.
        if(model.getVideos()!=null && !model.getVideos().isEmpty()) {
            vpholder.rv.setVisibility(View.VISIBLE);
            vpholder.tvcat.setVisibility(View.VISIBLE);
            GenreResultAdapter adapter = new GenreResultAdapter(model.getVideos(), context, "linear");
            vpholder.rv.setAdapter(adapter);
        }
        else {
            // Hiding both views collapses the row, so a genre with a null or empty video list
            // takes no space.
            vpholder.rv.setVisibility(View.GONE);
            vpholder.tvcat .setVisibility(View.GONE);
        }


        vpholder.tvcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(model.getName().contains("rois"))
                {
                    M.L("Tamanho : "+model.getVideos().size());
                }
                // The id and name travel as genres_id and genres_name, so the next screen can load
                // and title the full genre list.
                Intent it = new Intent(context, GenreListActivity.class);
                it.putExtra("genres_id",model.getId());
                it.putExtra("genres_name",model.getName());
                it.putExtra("tabnm",tabnm);
                context.startActivity(it);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
