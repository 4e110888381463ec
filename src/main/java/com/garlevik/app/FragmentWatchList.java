/*
 * Shows the user's watch list as a vertical list that grows one page at a time. onCreateView
 * builds the list with an empty adapter, watches the outer scroll view for its bottom, and asks
 * for page 1; each later bottom raises currentPage and calls getData again. The scroll listener,
 * getData and its callbacks share currentPage and loading: loading blocks overlapping requests,
 * and each path that gets no page lowers currentPage again. updateView chooses between replacing
 * and appending items, and the empty label follows the adapter's item count.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garlevik.app.adapter.WatchListAdapter;
import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.ui.MyTextView;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentWatchList extends Fragment {

    WatchListAdapter adapter;
    RecyclerView rvwatchlist;
    View view;
    ConnectionDetector connectionDetector;
    Context context;
    MyTextView emptyWatchLater;
    NestedScrollView nsv;
    String TAG = "FragmentWatchList";
    /**
     * Number of the page most recently asked for. A failed first load drops it to 0, so the next
     * bottom asks for page 1 again; a failed page 3 drops it to 2.
     */
    int currentPage = 1;
    /**
     * True while a page is asked for, so that reaching the bottom again asks for no further page.
     */
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_watch_list, container, false);
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);

        rvwatchlist = view.findViewById(R.id.rvwatchlist);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        rvwatchlist.setLayoutManager(manager);
        rvwatchlist.setHasFixedSize(true);
        // Scrolling is left to the enclosing NestedScrollView, which is why bottom detection
        // listens on nsv rather than on the list.
        rvwatchlist.setNestedScrollingEnabled(false);

        nsv = view.findViewById(R.id.nsv);

        emptyWatchLater = view.findViewById(R.id.emptyWatchLater);

        // The adapter starts empty; getData and updateView fill it.
        adapter = new WatchListAdapter(new ArrayList<FeaturedPojo>(), context, getActivity());
        rvwatchlist.setAdapter(adapter);

        // Bottom detection is an exact match of scrollY against content height minus viewport
        // height, such as 2400 − 1600 = 800. Each match while no page is loading fetches the next
        // page.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (!loading && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i(TAG, "BOTTOM SCROLL");

                    // Raised before getData so the request carries the new number; getData lowers
                    // it again if no page comes back.
                    setCurrentPage(getCurrentPage() + 1);
                    getData();
                }
            }
        });

        getData();

        return view;
    }

    private void getData() {
        // check internet
        if (connectionDetector.isConnectingToInternet()) {
            // Set before enqueueing so further bottoms are ignored until a callback clears it.
            loading = true;
            DataAPI api = APIService.createService(context, DataAPI.class);
            // The page goes out as a decimal string along with the stored token.
            Call<List<FeaturedPojo>> call = api.getWatchList(getCurrentPage() + "", M.getToken(context));
            call.enqueue(new Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    // Cleared first so paging can resume whichever branch follows.
                    loading = false;
                    if (response.isSuccessful()) {
                        // request successful (status code 200, 201)
                        List<FeaturedPojo> data = response.body();
                        // Page 1 replaces the items even when it is empty; a later empty page
                        // changes nothing. The label shows only while the list holds no item.
                        if(data.size()>0)
                            updateView(data);
                        else if(getCurrentPage()==1)
                            adapter.updateItems(data);
                        emptyWatchLater.setVisibility(adapter.getItemCount()>0 ? View.GONE : View.VISIBLE);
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
                    // Same rollback as for an error status.
                    setCurrentPage(getCurrentPage() - 1);
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
            // Nothing is sent and loading was never set, so only the counter needs undoing.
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
     * A null or empty list is ignored. Page 1 replaces the items; any later page is added after
     * them, so 20 shown plus a page of 20 gives 40.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 401 reloads from page 1 whatever the result code; the first page then
        // replaces the old items.
        if(requestCode == 401){
            setCurrentPage(1);getData();
        }
    }
}
