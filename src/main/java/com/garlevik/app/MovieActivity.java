/*
 * Shows one title's details, fetched by the id in the "mid" extra, and offers three actions: play
 * the trailer, toggle the title in the watch list, or watch the title after an ad. Watching goes
 * through showAd, which picks a loaded rewarded video first and an interstitial otherwise. The ad
 * listeners set canPlayVideo and call goToPlayer, which opens VideoPlayerActivity with the title's
 * URL. A confirmed watch list change is remembered, so going back returns RESULT_OK to the caller.
 * A banner and both full-screen ads start loading when the screen is created.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.DetailPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class MovieActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    String TAG = "MovieActivity";

    /**
     * Sent with the details and watch list requests, and passed to the player as video_id.
     */
    String movieid;

    TextView tvtitle, tvrated, tvduration, tvyear, tvgenre, tvlang;
    Button btnwatch, btnadd, btnplay;
    ReadMoreTextView tvdesc;
    ImageView iv;
    LinearLayout lldesc;

    ConnectionDetector connectionDetector;
    /**
     * Null until a successful details response; the ad, trailer and player paths read it.
     */
    DetailPojo pojo;
    AdView adView;

    /**
     * Set only after the server confirms a watch list change; onBackPressed reads it to decide the
     * result.
     */
    Boolean isUpdateWatchList = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // The toolbar shows the details heading in place of the logo.
        TextView tvheading = findViewById(R.id.tvheading);
        tvheading.setText(R.string.activity_title_details);
        tvheading.setVisibility(View.VISIBLE);

        ImageView ivlogo = findViewById(R.id.toolbarLogo);
        ivlogo.setVisibility(View.GONE);

        context = MovieActivity.this;
        connectionDetector = new ConnectionDetector(context);
        if (getIntent().getExtras() != null) {
            movieid = getIntent().getStringExtra("mid");

        } else {
            onBackPressed();
        }

        initview();
        startAds();

    }

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Loads the banner, then prepares both full-screen ads so one is likely ready by the time the
     * watch button is pressed.
     */
    private void startAds() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConst.getInterstitialId());

        // Listeners are attached before the first load calls, so load and show events from those
        // requests reach them.
        setInterstitialCallback();
        setRewardedVideoCallback();

        mRewardedVideoAd.loadAd(AppConst.getAdmobVideoId(),  new AdRequest.Builder().build());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * For the interstitial, both closing the ad and leaving the app through it grant playback.
     * After closing, another interstitial is requested for the next press.
     */
    private void setInterstitialCallback() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                canPlayVideo = true;
                goToPlayer();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                canPlayVideo = true;
                goToPlayer();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * For the rewarded video, playback is granted by an earned reward or by leaving the app
     * through the ad. The player opens when the ad closes.
     */
    private void setRewardedVideoCallback() {
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                canPlayVideo = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing without a reward only shows a toast and does not open the player. A new
                // rewarded ad is requested in either case.
                if (!canPlayVideo) {
                    M.showToast(context, "Para ver o filme e necessario ver a video ate o final!");
                } else {
                    goToPlayer();
                }
                mRewardedVideoAd.loadAd(AppConst.getAdmobVideoId(), new AdRequest.Builder().build());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                canPlayVideo = true;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
            }
        });
    }

    /**
     * No ad is shown unless details with a non-blank URL have loaded, so the player launch that
     * follows always has a URL to read.
     */
    private void callRewardedVideoAd() {
        if (pojo == null || pojo.getUrl() == null || pojo.getUrl().trim().length() <= 0)
            return;

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    private void callInterstitialAd() {
        if (pojo == null || pojo.getUrl() == null || pojo.getUrl().trim().length() <= 0)
            return;

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Prefers the rewarded video; for example, if only the interstitial has loaded, the
     * interstitial is shown. If neither is loaded, a toast asks the user to try again. If the URL
     * is blank, the guard in the call methods ends the press silently.
     */
    void showAd() {
        if (mRewardedVideoAd.isLoaded()) {
            callRewardedVideoAd();
        } else if (mInterstitialAd.isLoaded()) {
            callInterstitialAd();
        } else {
            M.showToast(context, "Tente novamente");
        }
    }

    /**
     * Nothing in this class sets it back to false, so after the first grant it stays true while
     * this activity lives.
     */
    Boolean canPlayVideo = false;

    /**
     * Starts the player with the title's URL, its title and the movie id, and passes an empty
     * season.
     */
    private void goToPlayer() {
        if (canPlayVideo) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("url", pojo.getUrl());
            intent.putExtra("title", pojo.getTitle());
            intent.putExtra("video_id", movieid);
            intent.putExtra("season", "");
            startActivity(intent);

        }
    }

    private void initview() {
        tvtitle = findViewById(R.id.tvtitle);
        tvrated = findViewById(R.id.tvrated);
        tvduration = findViewById(R.id.tvduration);
        tvyear = findViewById(R.id.tvyear);
        tvgenre = findViewById(R.id.tvgenre);
        tvlang = findViewById(R.id.tvlang);

        btnwatch = findViewById(R.id.btnwatch);
        btnwatch.setTypeface(AppConst.font_regular(context));
        btnplay = findViewById(R.id.btnplay);
        btnplay.setTypeface(AppConst.font_regular(context));
        btnadd = findViewById(R.id.btnadd);
        btnadd.setTypeface(AppConst.font_regular(context));
        // The watch list button stays hidden until details set its tag, so changeWatchList never
        // reads a missing tag.
        btnadd.setVisibility(View.INVISIBLE);

        iv = findViewById(R.id.ivpic);
        lldesc = findViewById(R.id.lldesc);

        btnwatch.setOnClickListener(this);
        btnadd.setOnClickListener(this);
        btnplay.setOnClickListener(this);

        getDetail();
    }

    @Override
    public void onClick(View v) {
        // Three separate checks; a click matches at most one button.
        if (v == btnadd) {
            changeWatchList();

        }
        if (v == btnplay) {

            // The trailer plays without an ad and is given no video_id or season extras.
            if (pojo != null && pojo.getTrailer_url() != null && pojo.getTrailer_url().trim().length() > 0) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("url", pojo.getTrailer_url());
                intent.putExtra("title", pojo.getTitle());
                startActivity(intent);
            }
        }
        if (v == btnwatch) {
            showAd();
        }
    }

    /**
     * Fetches the details once per creation; when offline it only shows a toast and the screen
     * stays empty.
     */
    private void getDetail() {


        if (connectionDetector.isConnectingToInternet()) {

            // The loading dialog is hidden in both the response and failure callbacks.
            M.showLoadingDialog(context);

            APIService.createService(context, DataAPI.class).getDetails(movieid, M.getToken(context)).enqueue(new retrofit2.Callback<DetailPojo>() {
                @Override
                public void onResponse(Call<DetailPojo> call, Response<DetailPojo> response) {

                    M.hideLoadingDialog();

                    if (response.isSuccessful()) {
                        pojo = response.body();
                        if (pojo != null) {
                            tvtitle.setText(pojo.getTitle());
                            tvrated.setText(pojo.getRated());

                            if (pojo.getCover() != null && pojo.getCover().trim().length() > 0) {
                                Picasso.with(context).load(pojo.getCover()).error(R.drawable.no_img).into(iv);
                            }
                            // The server's "true"/other string picks the button label and the
                            // "add"/"remove" tag that changeWatchList later flips.
                            if (pojo.getIn_watch_list().equals("true")) {
                                btnadd.setText(getString(R.string.btn_remove_watchlist));
                                btnadd.setTag("remove");
                            } else {
                                btnadd.setText(getString(R.string.txt_add_to_watchlist));
                                btnadd.setTag("add");
                            }
                            btnadd.setVisibility(View.VISIBLE);


                            if (pojo.getDescription() != null && pojo.getDescription().trim().length() > 0) {
                                // The description view is created here and appended to lldesc. It
                                // is trimmed to five lines with view more/less links, and the
                                // description text is rendered from HTML.
                                tvdesc = new ReadMoreTextView(context);
                                tvdesc.setTextColor(context.getResources().getColor(R.color.primary_text));
                                tvdesc.setTrimCollapsedText(context.getString(R.string.txt_view_more));
                                tvdesc.setTrimExpandedText(context.getString(R.string.txt_view_less));
                                tvdesc.setTrimMode(0);
                                tvdesc.setTrimLines(5);
                                tvdesc.setTypeface(AppConst.font_regular(context));
                                tvdesc.setColorClickableText(context.getResources().getColor(R.color.blue));

                                tvdesc.setText(Html.fromHtml(pojo.getDescription()));
                                lldesc.addView(tvdesc);
                            }

                            // Year, duration and language rows are hidden when their value is
                            // missing or blank.
                            if (pojo.getRelease_year() != null && pojo.getRelease_year().trim().length() > 0) {
                                tvyear.setVisibility(View.VISIBLE);
                                tvyear.setText(getString(R.string.txt_releasedin) + " " + pojo.getRelease_year());
                            } else {
                                tvyear.setVisibility(View.GONE);
                            }
                            if (pojo.getDuration() != null && pojo.getDuration().trim().length() > 0) {
                                tvduration.setText(getString(R.string.txt_duration) + ": " + pojo.getDuration());

                                tvduration.setVisibility(View.VISIBLE);
                            } else {
                                tvduration.setVisibility(View.GONE);
                            }
                            tvgenre.setText(pojo.getGenres_name());
                            if (pojo.getLanguage_name() != null && pojo.getLanguage_name().trim().length() > 0) {
                                tvlang.setVisibility(View.VISIBLE);
                                tvlang.setText(pojo.getLanguage_name());
                            } else {
                                tvlang.setVisibility(View.GONE);
                            }

                        }

                    } else {
                        int statusCode = response.code();
                        okhttp3.ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }

                }

                @Override
                public void onFailure(Call<DetailPojo> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    M.hideLoadingDialog();
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The request carries only the movie id and user token, so the direction of the change is not
     * sent. On success the button flips from its current tag, and the change is recorded for the
     * back result.
     */
    private void changeWatchList() {

        if (connectionDetector.isConnectingToInternet()) {

            M.showLoadingDialog(context);

            APIService.createService(context, DataAPI.class).setWatchList(movieid, M.getToken(context)).enqueue(new retrofit2.Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {

                    M.hideLoadingDialog();

                    if (response.isSuccessful()) {
                        SuccessPojo successPojo = response.body();
                        if (successPojo != null && successPojo.getSuccess()) {
                            isUpdateWatchList = true;
                            // Example: tag "add" plus a confirmed success gives the remove label
                            // and tag "remove"; the next confirmed success flips it back.
                            if (btnadd.getTag().equals("add")) {
                                btnadd.setText(R.string.btn_remove_watchlist);
                                btnadd.setTag("remove");
                            } else {
                                btnadd.setText(R.string.txt_add_to_watchlist);
                                btnadd.setTag("add");
                            }

                        }

                    } else {
                        int statusCode = response.code();
                        okhttp3.ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }

                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    M.hideLoadingDialog();
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routing the up arrow through onBackPressed makes it return the same result as the back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A loading dialog left open is dismissed first, so it does not outlive the screen.
        if (M.pDialog != null && M.pDialog.isShowing()) {
            M.hideLoadingDialog();
        }

        if (isUpdateWatchList) {
            // After a watch list change, the launching intent is returned with RESULT_OK so the
            // caller can tell a change happened.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            super.onBackPressed();

        }

    }


}
