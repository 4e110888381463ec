/*
 * Shows a splash layout and initializes the mobile ads SDK with AppConst's app id. After a 2000 ms
 * delay it opens MainActivity if M.getID returns a non-blank value, and LoginActivity otherwise.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.garlevik.app.model.M;
import com.google.android.gms.ads.MobileAds;

public class SplashScreen extends AppCompatActivity {

    Context context;
    String TAG="SplashScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        MobileAds.initialize(this, AppConst.getAdMobAppId());
        context=this;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null or whitespace-only ID sends the user to LoginActivity.
                if(M.getID(context)!=null && M.getID(context).trim().length()>0){
                    Intent i=new Intent(context,MainActivity.class);
                    // finish is called before startActivity so that back does not return to the
                    // splash.
                    finish();
                    startActivity(i);
                }else{
                    Intent i=new Intent(context,LoginActivity.class);
                    finish();
                    startActivity(i);
                }
            }
        }, 2000);

    }
}
