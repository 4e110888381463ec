/*
 * Plays one video from the URL passed in by the launching activity and records it in the server's
 * watch history. onCreate reads the url, title, video_id and season extras and shows the title in
 * the toolbar. It then gives the parsed URI to the video layout with autoplay on, and only after
 * that calls addToHistory. If setting the URI throws, the error is logged and no history request
 * is sent. The history call shows no loading dialog, and its result is only logged.
 */
package com.garlevik.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerActivity extends AppCompatActivity{

    FullscreenVideoLayout videoLayout;
    String TAG="VideoPlayerActivity";
    /**
     * All four values come from intent extras; videoid and season are used only for the history
     * request.
     */
    String vurl,title,videoid,season;
    Context context;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        context = this;
        connectionDetector=new ConnectionDetector(context);
        if(getIntent().getExtras()!=null){
            vurl = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            videoid=getIntent().getStringExtra("video_id");
            season=getIntent().getStringExtra("season");
        }else{
            finish();
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        TextView tv = findViewById(R.id.tvheading);
        tv.setText(title);
        videoLayout=findViewById(R.id.videoview);
        videoLayout.setActivity(this);
        Uri uri = Uri.parse(vurl);

        try {
            videoLayout.setVideoURI(uri);
            videoLayout.setShouldAutoplay(true);

            // This runs only if setVideoURI did not throw, so a source that failed to load is not
            // added to history.
            addToHistory();
        }catch (IOException ioex){
            Log.d(TAG,"error:"+ioex.getMessage());
            ioex.printStackTrace();
        }catch (Exception ex){
            Log.d(TAG,"error ex:"+ex.getMessage());
        }
    }

    /**
     * Posts the video id and season to the watch-history endpoint. With no connection it only
     * shows a toast.
     */
    private void addToHistory(){
        if(connectionDetector.isConnectingToInternet()){
            DataAPI mAPIService = APIService.createService(context, DataAPI.class);
            // An empty season is sent as "0"; for example, a season extra of "" is posted as "0".
            if(season.equals("")){
                season="0";
            }
            mAPIService.setWatchHistory(videoid,season, M.getToken(context)).enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {

                   if(response.isSuccessful()) {
                       SuccessPojo pojo=response.body();
                       Log.d(TAG,pojo.getSuccess()+" "+pojo.getMessage());
                   }else {
                       int sc = response.code();
                       ResponseBody e=response.errorBody();
                       Log.d(TAG,"error:"+sc+" "+e);
                   }
                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    Log.d(TAG,"fail:"+t.getMessage());
                }
            });

        }else{
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
