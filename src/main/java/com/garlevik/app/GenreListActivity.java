/*
 * Lists the videos of one genre in a three-column grid that grows one page at a time. onCreate
 * reads the genre id, name and tab from the intent, sets up the toolbar with a back arrow, builds
 * an empty grid adapter and asks for page 1; each later bottom of the outer scroll view raises
 * currentPage and calls getFeeds. The scroll listener, getFeeds and its callbacks share
 * currentPage and loading, and loading blocks overlapping requests. updateView replaces the items
 * on page 1 and appends them on later pages; no empty label or menu is involved.
 */
package com.garlevik.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevik.app.adapter.GenreResultAdapter;
import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GenreListActivity extends AppCompatActivity {
    GenreResultAdapter adapter;
    RecyclerView rv;
    String catid, catnm;
    NestedScrollView nsv;
    String TAG = "GenreListActivity";
    /**
     * Number of the page most recently asked for; lowered again when a request fails, returns an
     * error status, or finds no connection.
     */
    int currentPage = 1;
    /**
     * True while a page is asked for, so that reaching the bottom again asks for no further page.
     */
    boolean loading;
    /**
     * Read from the "tabnm" extra and sent as the first argument of each genre request.
     */
    String tab;
    ConnectionDetector connectionDetector;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        context = this;
        connectionDetector = new ConnectionDetector(context);

        // Without extras the activity is finished; with them, the genre name becomes the heading.
        if(getIntent().getExtras()!=null){
            TextView tvheading = findViewById(R.id.tvheading);
            catid = getIntent().getStringExtra("genres_id");
            tab = getIntent().getStringExtra("tabnm");
            catnm = getIntent().getStringExtra("genres_name");
            tvheading.setText(catnm);
        }else{
            finish();
        }

        rv = findViewById(R.id.rv);
        // Three items per row; scrolling is left to the enclosing NestedScrollView, where bottom
        // detection listens.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        rv.setLayoutManager(manager);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        nsv = findViewById(R.id.nsv);

        adapter = new GenreResultAdapter(new ArrayList<FeaturedPojo>(),context,"grid");
        rv.setAdapter(adapter);

        // The next page loads when scrollY exactly equals content height minus viewport height.
        // For example, content of 3000px in a 1800px view gives 1200. While no page is loading, the
        // page counter is raised before the fetch.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (!loading && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i(TAG, "BOTTOM SCROLL");

                    // Raised before getFeeds so the request carries the new number.
                    setCurrentPage(getCurrentPage()+1);
                    getFeeds();
                }
            }
        });

        getFeeds();
    }

    private void  getFeeds(){
        // check internet
        if (connectionDetector.isConnectingToInternet()) {
            // Set before enqueueing so further bottoms are ignored until a callback clears it.
            loading = true;
            DataAPI api = APIService.createService(context, DataAPI.class);
            // Arguments go out as tab, genre id, the page as a decimal string, then the stored
            // token.
            Call<List<FeaturedPojo>> call = api.getGenresAllVideo(tab, catid, ""+getCurrentPage(), M.getToken(context));
            call.enqueue(new retrofit2.Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    // Cleared first so paging resumes whichever branch follows.
                    loading = false;
                    if(response.isSuccessful()) {
                        // request successful (status code 200, 201)
                        List<FeaturedPojo> data = response.body();
                        // An empty or null body changes nothing here, and the counter keeps the
                        // empty page's number, so the next bottom asks for the page after it.
                        updateView(data);
                    } else {
                        // request not successful (like 400,401,403 etc)
                        // Handle errors
                        int statusCode  = response.code();
                        ResponseBody data = response.errorBody();

                        Log.d(TAG, "error:"+statusCode+" "+data);
                        // The page did not arrive, so the next bottom asks for it again.
                        setCurrentPage(getCurrentPage()-1);
                    }
                }
                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:"+t.getMessage());
                    loading = false;
                    setCurrentPage(getCurrentPage()-1);
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
            // Nothing is sent, so only the counter is lowered; an attempt at page 3 leaves it at
            // 2.
            setCurrentPage(getCurrentPage()-1);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Page 1 replaces the grid's items; a later page is appended, so 12 shown plus 12 more gives
     * 24.
     */
    private void updateView(List<FeaturedPojo> list) {
        if(list!=null && list.size()>0){
            if (getCurrentPage() != 1) {
                List<FeaturedPojo> clist = adapter.getItems();
                clist.addAll(list);
                adapter.updateItems(clist);
            } else {
                adapter.updateItems(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the back key; the superclass call still runs
        // afterwards.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
