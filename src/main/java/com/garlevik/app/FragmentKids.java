/*
 * Builds the kids tab by inflating a layout with a featured pager, a genre list and a banner ad,
 * then sending two asynchronous requests keyed by tabnm. setSlideShow queues the featured request
 * and always goes on to getGenres, so the two replies can arrive in either order, and each one
 * updates only its own views. A non-empty featured reply replaces featuredImages with a new
 * slideshow on pager_kfeed, and onDestroy stops whichever slideshow is current. Failed and
 * unsuccessful replies are only logged, so the views keep their inflated state.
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

public class FragmentKids extends Fragment{

    View view;
    Context context;
    /**
     * Built from the simple class name and used as the tag for every log line in this fragment.
     */
    String TAG = FragmentKids.class.getSimpleName();
    ConnectionDetector connectionDetector;
    FrameLayout llkpager;
    ViewPager pager_kfeed;
    LinearLayout pager_kindicator;
    RecyclerView rvcategory;
    /**
     * Holds the current slideshow. It stays null until the first non-empty featured reply, and
     * onDestroy reads it to stop that slideshow.
     */
    FeaturedImages featuredImages;
    /**
     * Sent as the first argument of both requests and passed to GenresAdapter, so it picks the
     * kids variant of the shared endpoints.
     */
    String tabnm="kids";
    AdView adView;

    public FragmentKids() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_kids, container, false);
        // The hosting Activity serves as the Context for requests, adapters and toasts. It is null
        // until this line runs, so the private helpers must not be called before onCreateView.
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        llkpager=view.findViewById(R.id.llkpager);
        pager_kfeed=view.findViewById(R.id.pager_kfeed);
        pager_kindicator=view.findViewById(R.id.viewPagerkCountDots);
        rvcategory = view.findViewById(R.id.rvcategory);
        // A RecyclerView with no layout manager lays out no items, so the manager is set before
        // any adapter can arrive from the callback.
        rvcategory.setLayoutManager(new LinearLayoutManager(context));
        rvcategory.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // relaying itself out when the list updates.
        rvcategory.setHasFixedSize(true);

        // Returns as soon as the calls are queued. The pager and list are filled later from
        // callbacks, after this view has already been returned.
        setSlideShow();

        adView = view.findViewById(R.id.adView);
        // A default request with no extra settings. The ad loads on its own and does not depend on
        // either data request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;
    }


    private void setSlideShow() {
        // If this check fails, no featured request is made and the pager container keeps its
        // inflated visibility. The genre request is still attempted below.
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI apiService =
                    APIService.createService(context, DataAPI.class);
            Call<List<FeaturedPojo>> call = apiService.getFeatured(tabnm,M.getToken(context));
            // enqueue runs the call away from the calling thread and reports the result through
            // exactly one of onResponse or onFailure.
            call.enqueue(new Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    // Only 2xx codes count as success here. Any other code, for example 401, falls
                    // through to the logging branch.
                    if (response.isSuccessful()) {
                        List<FeaturedPojo> ld = response.body();
                        // A null body and an empty list are treated the same way. For example, a
                        // 200 reply of [] ends with the container set to GONE.
                        if (null != ld && ld.size() > 0) {
                            llkpager.setVisibility(View.VISIBLE);
                            // A slideshow from an earlier view is stopped before it is replaced.
                            if (featuredImages != null) {
                                featuredImages.stopSlideShow();
                            }
                            // The Handler is created inside this callback, so it is bound to the
                            // looper of the thread that delivered the response.
                            featuredImages = new FeaturedImages(pager_kfeed, pager_kindicator, new Handler(), context);
                            // The cast needs the deserialized body to be an ArrayList instance.
                            // Any other List implementation would throw ClassCastException here.
                            featuredImages.setData((ArrayList<FeaturedPojo>) ld);
                            // Not started once the fragment is gone, as its onDestroy has already run.
                            if (isAdded()) {
                                featuredImages.startSlideShow();
                            }
                        } else {
                            // Unlike INVISIBLE, GONE also frees the space the container took in
                            // the layout.
                            llkpager.setVisibility(View.GONE);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // Only the status code and the error body's string form are logged. The
                        // pager's visibility stays unchanged.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    // A network or conversion failure leaves the pager as it was inflated, and
                    // nothing retries the call.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }
        // Runs whether or not the featured request was sent, so every view creation requests the
        // genre list.
        getGenres();
    }

    /**
     * Fetches the genre rows for tabnm and binds them to rvcategory through a new GenresAdapter.
     * When offline, it shows a short toast instead.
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
                            // Each successful non-empty reply builds a fresh adapter, which
                            // replaces any adapter from an earlier call.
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
                        // The list keeps its previous visibility and adapter. Only the code and
                        // the error body's string form are written to the log.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<GenresPojo>> call, Throwable t) {
                    // Failure leaves rvcategory untouched, and nothing retries the call.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }else{
            // In this fragment, this toast is the only visible sign that the connectivity check
            // failed. The featured branch shows nothing.
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy so the slideshow's scheduled work ends with the fragment.
        // The field is still null if no non-empty featured reply ever arrived.
        if (featuredImages != null){
            featuredImages.stopSlideShow();
        }
        super.onDestroy();
    }

}
