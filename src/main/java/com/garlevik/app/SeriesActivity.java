/*
 * Shows one series' detail screen for the "sid" extra and lets the user pick a season, browse its
 * episodes, play the first episode and toggle the series in the watch list. onCreate sets up the
 * toolbar and calls initview, which binds the views and starts getDetail. When seasons exist,
 * getDetail fills the header and calls getEpisodes for the first one; the season dialog calls
 * getEpisodes again for any later pick. Each episode load replaces firstep, which the watch button
 * plays. Every request calls showLoadingDialog, and both of its callbacks call hideLoadingDialog;
 * a successful watch-list change makes onBackPressed return RESULT_OK.
 */
package com.garlevik.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.garlevik.app.adapter.EpisodesAdapter;
import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.DetailPojo;
import com.garlevik.app.model.Episode;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesActivity extends AppCompatActivity implements View.OnClickListener {

    String TAG="SeriesActivity";
    Context context;
    ConnectionDetector connectionDetector;
    TextView tvtitle,tvrated,tvseason,tvnoepisode,tvyear,tvgenre,tvlang;
    String seriesid;
    RecyclerView rvepisode;
    ImageView iv;
    LinearLayout llepisode,lldesc;
    /**
     * Season labels in the same order as pojo.getSeason(), so a position picked in the dialog
     * indexes both lists.
     */
    ArrayList<String> slist=new ArrayList<>();
    /**
     * Latest detail response; null until getDetail succeeds, and the season dialog reads episode
     * counts from it.
     */
    DetailPojo pojo;
    Button btnwatch,btnadd;
    ReadMoreTextView tvdesc;
    /**
     * First episode of the most recently loaded season; it stays null until an episode list
     * arrives, and btnwatch does nothing while it is null.
     */
    Episode firstep;
    /**
     * Set once a watch-list change succeeds; onBackPressed then finishes with RESULT_OK instead of
     * the default back behaviour.
     */
    Boolean isUpdateWatchList=false;
    //Show Ads
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        TextView tv = findViewById(R.id.tvheading);
        tv.setText(R.string.activity_title_details);
        tv.setVisibility(View.VISIBLE);
        ImageView ivlogo = findViewById(R.id.toolbarLogo);
        ivlogo.setVisibility(View.GONE);
        context = this;
        connectionDetector = new ConnectionDetector(context);
        if(getIntent().getExtras()!=null){
            // The series id is the only input this screen needs; every request below sends it.
            seriesid = getIntent().getStringExtra("sid");
        }else{
            onBackPressed();
        }
        initview();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

    }

    private void initview() {
        tvtitle=findViewById(R.id.tvtitle);
        tvrated=findViewById(R.id.tvrated);
        tvseason=findViewById(R.id.tvseason);
        tvnoepisode=findViewById(R.id.tvnoepisode);
        tvyear=findViewById(R.id.tvyear);
        tvgenre=findViewById(R.id.tvgenre);
        tvlang=findViewById(R.id.tvlang);
        btnwatch=findViewById(R.id.btnwatch);
        btnwatch.setTypeface(AppConst.font_regular(context));
        btnadd=findViewById(R.id.btnadd);
        btnadd.setTypeface(AppConst.font_regular(context));
        // Kept hidden until getDetail knows the current watch-list state, so the button's text and
        // tag are set before it is ever shown.
        btnadd.setVisibility(View.INVISIBLE);
        iv=findViewById(R.id.ivpic);
        llepisode=findViewById(R.id.llepisodes);
        // Hidden until a season's episode list comes back non-empty.
        llepisode.setVisibility(View.GONE);
        lldesc=findViewById(R.id.lldesc);
        rvepisode=findViewById(R.id.rvepisodes);
        rvepisode.setLayoutManager(new LinearLayoutManager(context));
        rvepisode.setHasFixedSize(true);
        // Nested scrolling is turned off for the episode list, so it does not take part in nested
        // scroll handling.
        rvepisode.setNestedScrollingEnabled(false);
        btnwatch.setOnClickListener(this);
        btnadd.setOnClickListener(this);
        // Tapping the season label opens the season picker dialog.
        tvseason.setOnClickListener(this);
        // Loading starts only after every view field is bound, because the response callbacks
        // write into these views.
        getDetail();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity, since this activity is the single click listener for
        // all three.
        if(view==btnadd){
            changeWatchList();
        }else if(view==btnwatch){
            if(firstep!=null){
                // Only an episode with a non-blank video URL launches the player; these extra keys
                // are the ones VideoPlayerActivity reads.
                if(firstep.getVideo_url()!=null && firstep.getVideo_url().trim().length()>0){
                    Intent i=new Intent(context,VideoPlayerActivity.class);
                    i.putExtra("url",firstep.getVideo_url());
                    i.putExtra("title",firstep.getEpisode_name());
                    i.putExtra("video_id",firstep.getVideo_id());
                    i.putExtra("season",firstep.getSeason());
                    startActivity(i);
                }
            }

        }else if(view==tvseason){
            setSeason(slist);
        }
    }

    /**
     * Opens a dialog with no title bar that lists slist. Picking row i shows season label i, takes
     * the count from pojo.getSeason().get(i) and loads that season's episodes. If slist is empty,
     * the list has no rows and no pick can happen.
     */
    private void setSeason(final ArrayList<String> slist) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        TextView title=dialog.findViewById(R.id.tvtitle);
        title.setText(R.string.select_season);
        final ListView lv=dialog.findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter(context,R.layout.spn_season_row, R.id.txt, slist));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The old episode list is hidden at once, so it is not shown under the new
                // season's label while the request runs.
                llepisode.setVisibility(View.GONE);
                dialog.dismiss();
                tvseason.setText(slist.get(i));
                // This count comes from the detail data and is replaced by the real list size when
                // getEpisodes succeeds; for example, a season whose episode_count is 10 shows
                // "(10)" until its list arrives.
                tvnoepisode.setText(getString(R.string.txt_episodes)+" ("+pojo.getSeason().get(i).getEpisode_count()+")");
                // The label text itself, not the position, is sent as the season parameter.
                getEpisodes(tvseason.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Fetches the series details and fills every header view. With no connection it only shows a
     * toast, and the add button stays hidden.
     */
    private void getDetail() {
        if (connectionDetector.isConnectingToInternet()) {

            M.showLoadingDialog(context);
            DataAPI mAPIService = APIService.createService(context, DataAPI.class);
            mAPIService.getDetails(seriesid, M.getToken(context)).enqueue(new Callback<DetailPojo>() {
                @Override
                public void onResponse(Call<DetailPojo> call, Response<DetailPojo> response) {
                    M.hideLoadingDialog();
                    // A non-2xx response only logs its code and error body, so the screen keeps
                    // its empty views.
                    if(response.isSuccessful()) {
                        pojo = response.body();

                            if (pojo != null) {
                                tvtitle.setText(pojo.getTitle());
                                tvrated.setText(pojo.getRated());
                                if (pojo.getCover() != null && pojo.getCover().trim().length() > 0) {
                                    Picasso.with(context).load(pojo.getCover()).error(R.drawable.no_img).into(iv);
                                }
                                // The watch-list flag arrives as a string, and only the exact text
                                // "true" counts. The tag set here is what changeWatchList later
                                // reads to decide which way to flip.
                                if (pojo.getIn_watch_list().equals("true")) {
                                    btnadd.setText(getString(R.string.btn_remove_watchlist));
                                    btnadd.setTag("remove");
                                } else {
                                    btnadd.setText(getString(R.string.txt_add_to_watchlist));
                                    btnadd.setTag("add");
                                }
                               btnadd.setVisibility(View.VISIBLE);
                                if (pojo.getDescription() != null && pojo.getDescription().trim().length() > 0) {
                                    // The description view is built in code and appended to
                                    // lldesc. getDetail is called only from initview, so one view
                                    // is added per screen.
                                    tvdesc = new ReadMoreTextView(context);
                                    tvdesc.setTextColor(context.getResources().getColor(R.color.primary_text));
                                    tvdesc.setTrimCollapsedText(context.getString(R.string.txt_view_more));
                                    tvdesc.setTrimExpandedText(context.getString(R.string.txt_view_less));
                                    // trim by number of lines
                                    tvdesc.setTrimMode(0);
                                    tvdesc.setTrimLines(3);
                                    tvdesc.setTypeface(AppConst.font_regular(context));
                                    tvdesc.setColorClickableText(context.getResources().getColor(R.color.blue));
                                    // The description is parsed as HTML, so markup renders instead
                                    // of showing as raw tags.
                                    tvdesc.setText(Html.fromHtml(pojo.getDescription()));
                                    lldesc.addView(tvdesc);
                                }
                                // Seasons are copied into slist in response order, and the first
                                // becomes the default, so its episode request starts only after
                                // the details arrive.
                                if (pojo.getSeason() != null && pojo.getSeason().size() > 0) {
                                    slist.clear();
                                    for (DetailPojo.SeasonPojo s : pojo.getSeason()) {
                                        slist.add(s.getSeason());
                                    }
                                    tvseason.setText(slist.get(0));
                                    tvnoepisode.setText(getString(R.string.txt_episodes) + "(" + pojo.getSeason().get(0).getEpisode_count() + ")");
                                    getEpisodes(tvseason.getText().toString());
                                }

                                // Year and language are shown only when non-blank; a blank
                                // language hides its view.
                                if (pojo.getRelease_year() != null && pojo.getRelease_year().trim().length() > 0) {
                                    tvyear.setText(getString(R.string.txt_airedin) + " " + pojo.getRelease_year());
                                }
                                tvgenre.setText(pojo.getGenres_name());
                                if (pojo.getLanguage_name() != null && pojo.getLanguage_name().trim().length() > 0) {
                                    tvlang.setVisibility(View.VISIBLE);
                                    tvlang.setText(pojo.getLanguage_name());
                                } else {
                                    tvlang.setVisibility(View.GONE);
                                }
                            }



                    }else {
                        int sc = response.code();
                        ResponseBody e=response.errorBody();
                        Log.d(TAG,"error:"+sc+" "+e);
                    }
                }

                @Override
                public void onFailure(Call<DetailPojo> call, Throwable t) {
                    Log.d(TAG,"fail:"+t.getMessage());
                    M.hideLoadingDialog();
                }
            });


        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the episode list for the given season label of this series. A non-empty list sets
     * firstep to its first entry, shows the section with the actual count and installs a new
     * adapter. An empty list hides the section, and failures are only logged.
     */
    private void getEpisodes(String season) {
        if (connectionDetector.isConnectingToInternet()) {

            M.showLoadingDialog(context);
            DataAPI mAPIService = APIService.createService(context, DataAPI.class);
            mAPIService.getEpisodes(season,seriesid, M.getToken(context)).enqueue(new Callback<List<Episode>>() {
                @Override
                public void onResponse(Call<List<Episode>> call, Response<List<Episode>> response) {
                    M.hideLoadingDialog();
                    if(response.isSuccessful()) {
                        List<Episode> list = response.body();
                        if(list!=null && list.size()>0){
                            firstep=list.get(0);
                            llepisode.setVisibility(View.VISIBLE);
                            // Overrides the header count with the number of episodes actually
                            // returned; for example, 8 replaces a detail count of 10.
                            tvnoepisode.setText(getString(R.string.txt_episodes)+" ("+list.size()+")");
                            EpisodesAdapter adapter=new EpisodesAdapter(list,context);
                            rvepisode.setAdapter(adapter);
                        }else{
                            llepisode.setVisibility(View.GONE);
                        }
                    }else {
                        int sc = response.code();
                        ResponseBody e=response.errorBody();
                        Log.d(TAG,"error:"+sc+" "+e);
                    }
                }

                @Override
                public void onFailure(Call<List<Episode>> call, Throwable t) {
                    Log.d(TAG,"fail:"+t.getMessage());
                    M.hideLoadingDialog();
                }
            });


        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same setWatchList request whether the series is being added or removed. Only a
     * response with success true marks the list as changed and flips the button.
     */
    private void changeWatchList() {
        if (connectionDetector.isConnectingToInternet()) {

            M.showLoadingDialog(context);
            DataAPI mAPIService = APIService.createService(context, DataAPI.class);
            mAPIService.setWatchList(seriesid, M.getToken(context)).enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                    M.hideLoadingDialog();
                    if(response.isSuccessful()) {
                        SuccessPojo pojo = response.body();
                        // A body with success false, or no body, leaves the button and the flag
                        // unchanged.
                        if(pojo!=null && pojo.getSuccess()){
                            isUpdateWatchList=true;
                            // The tag holds the button's current state, so the flip needs no new
                            // fetch: "add" becomes "remove" and "remove" becomes "add".
                            if(btnadd.getTag().equals("add")){
                                btnadd.setText(R.string.btn_remove_watchlist);
                                btnadd.setTag("remove");
                            }else{
                                btnadd.setText(R.string.txt_add_to_watchlist);
                                btnadd.setTag("add");
                            }
                        }

                    }else {
                        int sc = response.code();
                        ResponseBody e=response.errorBody();
                        Log.d(TAG,"error:"+sc+" "+e);
                    }
                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    Log.d(TAG,"fail:"+t.getMessage());
                    M.hideLoadingDialog();
                }
            });


        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so the watch-list result is returned
        // on that path too.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The loading dialog is held in a static field, so it is hidden here before leaving in
        // case a request is still running.
        if(M.pDialog!=null && M.pDialog.isShowing()){
            M.hideLoadingDialog();
        }
        if(isUpdateWatchList){
            // Finishing with RESULT_OK and the launching intent tells the caller that the watch
            // list changed; otherwise normal back handling applies.
            setResult(RESULT_OK, getIntent());
            finish();
        }else{
            super.onBackPressed();
        }

    }
}
