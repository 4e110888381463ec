/*
 * Builds the series tab by inflating a featured pager, a genre list and a banner ad, then sending
 * two asynchronous requests keyed by tabnm. setSlideShow queues the featured call and then always
 * calls getGenres, so the two replies may arrive in either order, each updating its own views. A
 * non-empty featured reply installs a new FeaturedImages on pager_sfeed, which onDestroy later
 * stops. Unsuccessful replies and failures are only logged.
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

public class FragmentSeries extends Fragment{

    View view;
    Context context;
    /**
     * Log tag taken from the simple class name and shared by both callbacks.
     */
    String TAG = FragmentSeries.class.getSimpleName();
    ViewPager pager_sfeed;
    LinearLayout pager_sindicator;
    RecyclerView rvcategory;
    /**
     * Current slideshow. It is null until a non-empty featured reply arrives, and onDestroy checks
     * it before stopping.
     */
    FeaturedImages featuredImages;
    /**
     * Passed as the first argument of both requests and to GenresAdapter, which selects the series
     * variant of the shared endpoints.
     */
    String tabnm="series";
    FrameLayout llspager;
    ConnectionDetector connectionDetector;
    AdView adView;

    public FragmentSeries() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_series, container, false);
        // The Activity becomes the Context used by requests, toasts and the adapter. It is
        // assigned only here, so the helpers rely on onCreateView having run first.
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        llspager=view.findViewById(R.id.llspager);
        pager_sfeed=view.findViewById(R.id.pager_sfeed);
        pager_sindicator=view.findViewById(R.id.viewPagersCountDots);
        rvcategory = view.findViewById(R.id.rvcategory);
        // The layout manager must exist before an adapter is set, or the RecyclerView shows
        // nothing.
        rvcategory.setLayoutManager(new LinearLayoutManager(context));
        rvcategory.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that its own size does not depend on adapter contents, so data
        // changes do not force it to relayout its bounds.
        rvcategory.setHasFixedSize(true);

        // Only queues the calls. Both views are filled later by callbacks, after this method has
        // returned the layout.
        setSlideShow();

        adView = view.findViewById(R.id.adView);
        // A default ad request that loads independently of the two data calls.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;
    }

    private void setSlideShow() {
        // If the check fails, the featured call is skipped and the pager container keeps its
        // inflated visibility, but getGenres still runs below.
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI apiService =
                    APIService.createService(context, DataAPI.class);
            Call<List<FeaturedPojo>> call = apiService.getFeatured(tabnm, M.getToken(context));
            // The call runs asynchronously and reports back through exactly one of onResponse or
            // onFailure.
            call.enqueue(new Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    // Only 2xx replies count as successful. A 404, for example, is logged in the
                    // else branch.
                    if (response.isSuccessful()) {
                        List<FeaturedPojo> ld = response.body();
                        // Both a null body and an empty list lead to the hiding branch. For
                        // example, [] sets the container to GONE.
                        if (null != ld && ld.size() > 0) {
                            llspager.setVisibility(View.VISIBLE);
                            // A slideshow from an earlier view is stopped before it is replaced.
                            if (featuredImages != null) {
                                featuredImages.stopSlideShow();
                            }
                            // Because the Handler is created in this callback, it uses the looper
                            // of the thread that delivered the response.
                            featuredImages = new FeaturedImages(pager_sfeed, pager_sindicator, new Handler(), context);
                            // Requires the body to be an ArrayList instance. Any other List
                            // implementation makes this cast throw ClassCastException.
                            featuredImages.setData((ArrayList<FeaturedPojo>) ld);
                            // Not started once the fragment is gone, as its onDestroy has already run.
                            if (isAdded()) {
                                featuredImages.startSlideShow();
                            }
                        } else {
                            // GONE gives up the container's layout space, which INVISIBLE would
                            // keep.
                            llspager.setVisibility(View.GONE);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // The code and the error body's string form are logged, and the pager is
                        // left as it was.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    // A failed call is only logged. The pager keeps its inflated state and nothing
                    // retries.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }
        // Reached on both the connected and offline paths, so every view creation tries to load
        // the genre list.
        getGenres();
    }

    /**
     * Loads the genre rows for tabnm into rvcategory through a new GenresAdapter, and shows a
     * short toast when the connection check fails.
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
                            // Every successful non-empty reply creates a new adapter, replacing
                            // any adapter set by an earlier reply.
                            GenresAdapter genresAdapter = new GenresAdapter(genresPojos, context,tabnm);
                            rvcategory.setAdapter(genresAdapter);
                        }else{
                            // With a null or empty body, the list is hidden instead of showing no
                            // rows.
                            rvcategory.setVisibility(View.GONE);
                        }
                    }else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // Only logged. rvcategory keeps its current visibility and adapter.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<GenresPojo>> call, Throwable t) {
                    // On failure, rvcategory stays as it was and no retry happens.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }else{
            // The only visible feedback for a failed check in this fragment, because setSlideShow
            // stays silent when offline.
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy. The field is null if the featured reply never held any
        // items.
        if (featuredImages != null){
            featuredImages.stopSlideShow();
        }
        super.onDestroy();
    }

}
