/*
 * Keeps one search in two fields, keywords and currentPage, which the keyboard's search action and
 * the scroll listener set before calling search(). A new query resets currentPage to 1. Each time
 * the scroll view reaches its exact bottom with a query present, currentPage goes up by one and
 * the next page is requested. search() sends the page number it captured, and its callback either
 * replaces the adapter's items for page 1 or appends a non-empty later page.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * Searches the catalogue for the typed words, in the same three-column grid as a genre. A new
 * search starts again at page 1; scrolling to the bottom loads the next page.
 */
public class SearchActivity extends AppCompatActivity {
    GenreResultAdapter adapter;
    RecyclerView rv;
    EditText etsearch;
    NestedScrollView nsv;
    String TAG = "SearchActivity";
    /**
     * Page numbers start at 1, and page 1 is the one whose answer replaces the list.
     */
    int currentPage = 1;
    /**
     * Empty until the first search, which keeps the bottom-of-scroll listener from requesting
     * anything before then.
     */
    String keywords = "";
    ConnectionDetector connectionDetector;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ((TextView) findViewById(R.id.tvheading)).setText(R.string.search);

        context = this;
        connectionDetector = new ConnectionDetector(context);

        rv = findViewById(R.id.rv);
        // Three items per row, the same grid as a genre list.
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        // Starts empty; results arrive only through updateItems in search().
        adapter = new GenreResultAdapter(new ArrayList<FeaturedPojo>(), context, "grid");
        rv.setAdapter(adapter);

        etsearch = findViewById(R.id.etsearch);
        etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-blank text starts a search; anything
                // else returns false and leaves the key to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().toString().trim().length() > 0) {
                    keywords = v.getText().toString().trim();
                    // Resetting before search() makes the answer replace the previous query's
                    // results instead of being appended to them.
                    currentPage = 1;
                    search();
                    return true;
                }
                return false;
            }
        });

        nsv = findViewById(R.id.nsv);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (keywords.length() > 0 && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    currentPage++;
                    search();
                }
            }
        });
    }

    private void search() {
        if (connectionDetector.isConnectingToInternet()) {
            // Copied so the callback knows which page its answer is for, even if currentPage has
            // moved on by the time the answer arrives.
            final int page = currentPage;
            DataAPI api = APIService.createService(context, DataAPI.class);
            // The page is sent as a string, along with the token kept by M.
            api.searchData(keywords, "" + page, M.getToken(context)).enqueue(new retrofit2.Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    if (response.isSuccessful()) {
                        List<FeaturedPojo> list = response.body();
                        // Page 1 replaces the results, even with none; later pages are appended.
                        if (page == 1) {
                            adapter.updateItems(list);
                        } else if (list != null && list.size() > 0) {
                            // The adapter's current items are extended and handed back, so earlier
                            // pages stay ahead of the new one.
                            List<FeaturedPojo> clist = adapter.getItems();
                            clist.addAll(list);
                            adapter.updateItems(clist);
                        }
                    } else {
                        // Failures are only logged, and the list keeps what it had.
                        Log.d(TAG, "error:" + response.code() + " " + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
