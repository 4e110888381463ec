/*
 * Builds the movies tab by inflating a featured pager, a genre list and a banner ad, then sending
 * two asynchronous requests keyed by tabnm. setSlideShow queues the featured call and always
 * continues to getGenres, so the replies can land in either order, and each touches only its own
 * views. A non-empty featured reply swaps in a new FeaturedImages on pager_mfeed, and onDestroy
 * stops the current one. Unsuccessful or failed calls are logged and change nothing on screen.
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

public class FragmentMovie extends Fragment{

    View view;
    Context context;
    /**
     * Used as the log tag for both requests' error and failure messages.
     */
    String TAG = FragmentMovie.class.getSimpleName();
    ViewPager pager_mfeed;
    LinearLayout pager_mindicator;
    RecyclerView rvcategory;
    /**
     * The current slideshow, or null until a non-empty featured reply arrives. onDestroy uses it
     * to stop the slideshow.
     */
    FeaturedImages featuredImages;
    /**
     * First argument of both requests and passed on to GenresAdapter, so it selects the movie
     * variant of the shared endpoints.
     */
    String tabnm="movies";
    FrameLayout llmpager;
    ConnectionDetector connectionDetector;
    AdView adView;

    public FragmentMovie() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_movie, container, false);
        // The Activity is kept as the Context for requests, toasts and the adapter. It is only set
        // here, so the helpers below depend on this method having run.
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        llmpager=view.findViewById(R.id.llmpager);
        pager_mfeed=view.findViewById(R.id.pager_mfeed);
        pager_mindicator=view.findViewById(R.id.viewPagermCountDots);
        rvcategory = view.findViewById(R.id.rvcategory);
        // Set before any adapter can arrive, because a RecyclerView without a layout manager shows
        // no rows.
        rvcategory.setLayoutManager(new LinearLayoutManager(context));
        rvcategory.setNestedScrollingEnabled(false);
        // Declares that adapter changes never resize the RecyclerView itself, which lets it skip a
        // relayout of its own bounds.
        rvcategory.setHasFixedSize(true);

        // Queues the calls and returns immediately. The views are filled by callbacks after this
        // method has returned the layout.
        setSlideShow();

        adView = view.findViewById(R.id.adView);
        // A default ad request. Loading it does not wait for, or affect, the data requests.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;
    }

    private void setSlideShow() {
        // Without a connection, no featured call is made and the pager container stays as
        // inflated. getGenres still runs afterwards.
        if (connectionDetector.isConnectingToInternet()) {
            DataAPI apiService =
                    APIService.createService(context, DataAPI.class);
            Call<List<FeaturedPojo>> call = apiService.getFeatured(tabnm, M.getToken(context));
            // Retrofit runs the call asynchronously and invokes exactly one of the two callback
            // methods.
            call.enqueue(new Callback<List<FeaturedPojo>>() {
                @Override
                public void onResponse(Call<List<FeaturedPojo>> call, Response<List<FeaturedPojo>> response) {
                    // Success means a 2xx status. A code such as 500 goes to the logging branch
                    // instead.
                    if (response.isSuccessful()) {
                        List<FeaturedPojo> ld = response.body();
                        // Null and empty bodies are handled alike. A reply of [] hides the pager
                        // container.
                        if (null != ld && ld.size() > 0) {
                            llmpager.setVisibility(View.VISIBLE);
                            // A slideshow from an earlier view is stopped before it is replaced.
                            if (featuredImages != null) {
                                featuredImages.stopSlideShow();
                            }
                            // The Handler belongs to the looper of the thread running this
                            // callback, because it is constructed here.
                            featuredImages = new FeaturedImages(pager_mfeed, pager_mindicator, new Handler(), context);
                            // The body must actually be an ArrayList for this cast. Any other List
                            // implementation throws ClassCastException.
                            featuredImages.setData((ArrayList<FeaturedPojo>) ld);
                            // Not started once the fragment is gone, as its onDestroy has already run.
                            if (isAdded()) {
                                featuredImages.startSlideShow();
                            }
                        } else {
                            // GONE also removes the container's space from the layout, which
                            // INVISIBLE would keep.
                            llmpager.setVisibility(View.GONE);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // Only the code and the error body's string form are logged, and the pager
                        // keeps its current visibility.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<FeaturedPojo>> call, Throwable t) {
                    // Nothing retries after a failure, and the pager remains in its inflated
                    // state.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }
        // Always called, even offline, so each onCreateView also sends the genre request or shows
        // its toast.
        getGenres();
    }

    /**
     * Requests the genre rows for tabnm and shows them in rvcategory through a new GenresAdapter,
     * or shows a short toast when offline.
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
                            // A new adapter is built on every successful non-empty reply and
                            // replaces whatever adapter the list held.
                            GenresAdapter genresAdapter = new GenresAdapter(genresPojos, context,tabnm);
                            rvcategory.setAdapter(genresAdapter);
                        }else{
                            // An empty or null reply hides the list entirely instead of leaving an
                            // empty area.
                            rvcategory.setVisibility(View.GONE);
                        }
                    }else {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        // Only logged. The list keeps the visibility and adapter it already had.
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<List<GenresPojo>> call, Throwable t) {
                    // Failure is only logged, and rvcategory is not changed.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        }else{
            // When offline, this toast is the only feedback this fragment gives, since
            // setSlideShow shows nothing in that case.
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the slideshow before super.onDestroy. The field is null if no non-empty featured
        // reply ever arrived.
        if (featuredImages != null){
            featuredImages.stopSlideShow();
        }
        super.onDestroy();
    }

}
