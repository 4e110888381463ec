/*
 * Builds the home tab by inflating a featured pager, a genre list and a banner ad, then sending
 * two asynchronous requests keyed by tabnm. setSlideShow queues the featured call and always
 * continues to getGenres, so the replies can arrive in either order, and each one updates only its
 * own views. A non-empty featured reply replaces featuredImages with a new slideshow on
 * pager_feed, and onDestroy stops the current one. Unlike the other tabs, both connection checks
 * here show a toast when they fail.
 */
package com.garlevik.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlevik.app.adapter.GenresAdapter;
import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.GenresPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTabHome extends Fragment {

    View view;
    Context context;
    /**
     * Tag for the lifecycle log line and for both callbacks' error and failure messages.
     */
    String TAG = FragmentTabHome.class.getSimpleName();
    ConnectionDetector connectionDetector;
    FrameLayout llpager;
    ViewPager pager_feed;
    LinearLayout pager_indicator;
    RecyclerView rvcategory;
    /**
     * The current slideshow, null until a non-empty featured reply. onDestroy reads it to stop the
     * slideshow.
     */
    FeaturedImages featuredImages;
    /**
     * First argument of both requests and passed to GenresAdapter, so it selects the home variant
     * of the shared endpoints.
     */
    String tabnm="home";
    AdView adView;

    public FragmentTabHome() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG,"on create");
        view = inflater.inflate(R.layout.fragment_tab_home, container, false);
        // The Activity is kept as the Context for requests, toasts and the adapter. Because it is
        // set only here, the helpers depend on this method having run first.
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        llpager=view.findViewById(R.id.llpager);
        pager_feed=view.findViewById(R.id.pager_feed);
        pager_indicator=view.findViewById(R.id.viewPagerCountDots);
        rvcategory = view.findViewById(R.id.rvcategory);
        // A RecyclerView needs a layout manager before it can show rows, so one is set ahead of
        // any adapter.
        rvcategory.setLayoutManager(new LinearLayoutManager(context));
        rvcategory.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that adapter updates never change its own size, so it can skip a
        // relayout of its bounds.
        rvcategory.setHasFixedSize(true);

        // Queues the requests and returns at once. The pager and list are filled in later by
        // callbacks.
        setSlideShow();

        adView = view.findViewById(R.id.adView);
        // A default ad request, loaded regardless of the state of either data request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;
    }

    private void setSlideShow() {
        // If the check fails, no featured call is made and the toast below is shown. getGenres
        // then runs its own check as well.
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI apiService =
                    APIService.createService(context, DataAPI.class);
            Call<List<FeaturedPojo>> call = apiService.getFeatured(tabnm, M.getToken(context));
            // The call runs asynchronously and then invokes exactly one of onResponse or
            // onFailure.
            call.enqueue(new Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    // Only 2xx status codes count as success. Anything else, such as 403, is
                    // logged below.
                    if (response.isSuccessful()) {
                        List<FeaturedPojo> ld = response.body();
                        // A null body and an empty list both hide the pager. For example, a 200
                        // reply of [] ends with GONE.
                        if (null != ld && ld.size() > 0) {
                            llpager.setVisibility(View.VISIBLE);
                            // A slideshow from an earlier view is stopped before it is replaced.
                            if (featuredImages != null) {
                                featuredImages.stopSlideShow();
                            }
                            // Created inside the callback, so the Handler is bound to the looper
                            // of the thread that delivered the reply.
                            featuredImages = new FeaturedImages(pager_feed, pager_indicator, new Handler(), context);
                            // The body must actually be an ArrayList. Any other List
                            // implementation makes this cast throw ClassCastException.
                            featuredImages.setData((ArrayList<FeaturedPojo>) ld);
                            // Not started once the fragment is gone, as its onDestroy has already run.
                            if (isAdded()) {
                                featuredImages.startSlideShow();
                            }
                        } else {
                            // GONE releases the container's layout space, which INVISIBLE would
                            // keep.
                            llpager.setVisibility(View.GONE);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // Logs only the code and the error body's string form, leaving the pager's
                        // visibility as it was.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    // Only logged. The pager keeps its inflated state and nothing retries.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }else{
            // Shown from this branch in addition to the toast getGenres shows when its own
            // connection check also fails.
            Toast.makeText(context,R.string.no_internet_error,Toast.LENGTH_SHORT).show();
        }
        // Called on both paths, so every view creation also requests the genre list or shows its
        // toast.
        getGenres();
    }

    /**
     * Fetches the genre rows for tabnm and binds them to rvcategory through a new GenresAdapter.
     * When the check fails, it shows a short toast.
     */
    private void getGenres(){
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI apiService =
                    APIService.createService(context, DataAPI.class);
            Call<List<GenresPojo>> call = apiService.getGenres(tabnm,M.getToken(context));
            call.enqueue(new Callback<List<GenresPojo>>() {
                @Override
                public void onResponse(Call<List<GenresPojo>> call, Response<List<GenresPojo>> response) {
                    if (response.isSuccessful()) {
                        List<GenresPojo> genresPojos = response.body();
                        if (null!=genresPojos && genresPojos.size()>0) {
                            rvcategory.setVisibility(View.VISIBLE);
                            // Each successful non-empty reply builds a new adapter, replacing any
                            // adapter from an earlier reply.
                            GenresAdapter genresAdapter = new GenresAdapter(genresPojos, context,tabnm);
                            rvcategory.setAdapter(genresAdapter);
                        }else{
                            // A null or empty body hides the whole list rather than showing it
                            // with no rows.
                            rvcategory.setVisibility(View.GONE);
                        }
                    }else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // Only logged. The list keeps its previous visibility and adapter.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<GenresPojo>> call, Throwable t) {
                    // A failed call leaves rvcategory untouched and is not retried.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }else{
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy so the slideshow's scheduled work ends with the fragment.
        // The field stays null if no non-empty featured reply arrived.
        if (featuredImages != null){
            featuredImages.stopSlideShow();
        }
        super.onDestroy();
    }

}
