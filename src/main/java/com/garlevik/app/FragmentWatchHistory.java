package com.garlevik.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garlevik.app.adapter.WatchListAdapter;
import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.ui.MyTextView;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of the user's watch history, with a menu item that clears the whole history on the
 * server.
 */
public class FragmentWatchHistory extends Fragment {

    WatchListAdapter adapter;
    RecyclerView rvwatchlist;
    View view;
    ConnectionDetector connectionDetector;
    Context context;
    MyTextView emptyHistory;
    NestedScrollView nsv;
    String TAG = "FragmentWatchHistory";
    int currentPage = 1;
    /**
     * True while a page is asked for, so that reaching the bottom again asks for no further page.
     */
    boolean loading;
    Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_watch_history, container, false);
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);

        rvwatchlist = view.findViewById(R.id.rvwatchlist);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        rvwatchlist.setLayoutManager(manager);
        rvwatchlist.setHasFixedSize(true);
        // The RecyclerView sits inside the NestedScrollView and does not scroll by itself, so
        // paging is driven by the outer view's scroll position.
        rvwatchlist.setNestedScrollingEnabled(false);

        nsv = view.findViewById(R.id.nsv);

        emptyHistory = view.findViewById(R.id.emptyHistory);

        adapter = new WatchListAdapter(new ArrayList<FeaturedPojo>(), context, getActivity());
        rvwatchlist.setAdapter(adapter);

        // The bottom is an exact match of scrollY against content height minus viewport height.
        // For example, content of 2400px in a 1600px view matches at 800. Each match while no page
        // is loading advances the page by one before fetching.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (!loading && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i(TAG, "BOTTOM SCROLL");

                    setCurrentPage(getCurrentPage() + 1);
                    getData();
                }
            }
        });

        // The first fetch uses page 1, so it replaces the adapter's list.
        getData();

        return view;
    }

    private void getData() {
        // check internet
        if (connectionDetector.isConnectingToInternet()) {
            loading = true;
            DataAPI api = APIService.createService(context, DataAPI.class);
            // The page number is sent as a decimal string, together with the stored token.
            Call<List<FeaturedPojo>> call = api.getWatchHistory(getCurrentPage() + "", M.getToken(context));
            call.enqueue(new Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    loading = false;
                    if (response.isSuccessful()) {
                        // request successful (status code 200, 201)
                        List<FeaturedPojo> data = response.body();
                        // Page 1 replaces the items even when it is empty; a later empty page
                        // changes nothing. The label shows only while the list holds no item.
                        if(!data.isEmpty())
                            updateView(data);
                        else if(getCurrentPage()==1)
                            adapter.updateItems(data);
                        emptyHistory.setVisibility(adapter.getItemCount()>0 ? View.GONE : View.VISIBLE);

                        // The clear item is revealed only after page 1 arrives. If the menu is not
                        // built yet, onCreateOptionsMenu sets the same visibility from the adapter
                        // count.
                        if(getCurrentPage()==1){
                            if(adapter.getItemCount()>0 && menu!=null) {
                                menu.findItem(R.id.mi_clear).setVisible(true);
                            }
                        }
                    } else {
                        // request not successful (like 400,401,403 etc)
                        // Handle errors
                        int statusCode = response.code();
                        ResponseBody data = response.errorBody();

                        Log.d(TAG, "error:" + statusCode + " " + data);
                        // The page did not arrive, so the next bottom asks for it again.
                        setCurrentPage(getCurrentPage() - 1);
                    }
                }

                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    loading = false;
                    setCurrentPage(getCurrentPage() - 1);
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
            setCurrentPage(getCurrentPage() - 1);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Page 1 replaces the list and forces a full redraw. Later pages are appended to the adapter's
     * current list and passed back to it. A null or empty list leaves the adapter unchanged.
     */
    private void updateView(List<FeaturedPojo> list) {
        if (list != null && list.size() > 0) {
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

    /**
     * Shows a loading dialog that both callbacks hide first. When the server reports success, the
     * list is emptied and hidden, paging starts over, and the clear item is removed. The empty
     * label is shown on any successful HTTP response, whatever the success flag says.
     */
    private void clearHistory() {
        // check internet
        if (connectionDetector.isConnectingToInternet()) {
            // SHOW LOADING
            M.showLoadingDialog(context);
            DataAPI api = APIService.createService(context, DataAPI.class);
            Call<SuccessPojo> call = api.clearHistory(M.getToken(context));
            call.enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        // request successful (status code 200, 201)
                        SuccessPojo data = response.body();
                        if(data.getSuccess()){
                            adapter.updateItems(new ArrayList<FeaturedPojo>());
                            setCurrentPage(1);
                            rvwatchlist.setVisibility(View.GONE);
                            if(menu!=null)
                                menu.findItem(R.id.mi_clear).setVisible(false);
                        }
                        emptyHistory.setVisibility(View.VISIBLE);
                    } else {
                        // request not successful (like 400,401,403 etc)
                        // Handle errors
                        int statusCode = response.code();
                        ResponseBody data = response.errorBody();

                        Log.d(TAG, "error:" + statusCode + " " + data);
                    }
                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    M.hideLoadingDialog();
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops repeated calls from stacking menu_history items on top of items
        // that are already there.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_history, menu);
        if(adapter!=null && adapter.getItemCount()>0)
            menu.findItem(R.id.mi_clear).setVisible(true);
        else
            menu.findItem(R.id.mi_clear).setVisible(false);
        // The menu is kept so that network callbacks can toggle mi_clear later. It stays null
        // until this method runs.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.mi_clear){
            // Clearing is only requested when the list has at least one item.
            if(adapter!=null && adapter.getItemCount()>0){
                clearHistory();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
