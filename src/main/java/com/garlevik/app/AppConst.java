/*
 * Holds the app-wide constants. Every REST endpoint is built by appending a path to the single API
 * base, so changing API moves all of them at once. Server error codes, ad unit ids and font
 * loaders sit alongside. The DEBUG flag picks between the test and release ad ids in each getter.
 * fcm_id is the one mutable field, shared statically by any code that sets or reads it.
 */
package com.garlevik.app;

import android.content.Context;
import android.graphics.Typeface;

public class AppConst {

    /**
     * Read by every ad id getter below; with false, each one returns the release id.
     */
    public static final boolean DEBUG = false;
    public static final String API = "https://api.streamapp.example/api/";

    /**
     * Same value as API, kept under a separate name.
     */
    public static final String MAIN = API;

    public static final String INVALID_EMAIL_CODE = "invalid_mail";
    public static final String EMAIL_EXISTS_CODE = "email_exists";
    public static final String EMAIL_NOT_FOUND_CODE = "email_not_found";

    /**
     * Each user endpoint is API plus a relative path, so USER_LOGIN resolves to the base followed
     * by user/login.
     */
    public static final String USER = API + "user/";
    public static final String USER_REGISTER = API + "user/register";
    public static final String USER_EDIT = API + "user/edit";
    public static final String USER_UPDATE_FCM = API + "user/update/fcm";
    public static final String USER_UPDATE_PASSWORD = API + "user/update/password";
    public static final String USER_LOGIN = API + "user/login";

    public static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=com.garlevik.app";


    /**
     * VIDEOS, WATCH_LATER and WATCH_HISTORY end in a slash so a further segment can be appended;
     * the named sub-paths do not.
     */
    public static final String VIDEOS = API + "user/videos/";
    public static final String VIDEOS_FEATURED = API + "user/videos/featured";
    public static final String VIDEOS_GENRES = API + "user/videos/genres";
    public static final String VIDEOS_GENRE = API + "user/videos/genre";
    public static final String VIDEOS_SEARCH = API + "user/videos/search";
    public static final String VIDEOS_INFO = API + "user/videos/info";

    public static final String WATCH_LATER = API + "user/watchlater/";
    public static final String WATCH_LATER_CHECK = API + "user/watchlater/check";

    public static final String WATCH_HISTORY = API + "user/history/";
    public static final String WATCH_HISTORY_ADD = API + "user/history/add";
    public static final String WATCH_HISTORY_REMOVE_ALL = API + "user/history/remove";

    /**
     * Not final and not set here, so it stays null until some code assigns it; all classes share
     * this one static value.
     */
    public static String fcm_id;

    public static final String Server_url = "https://api.streamapp.example/";
    public static final String imgurl = "";

    public static final String DEBUG_ADMOB_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String ADMOB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    public static final String DEBUG_ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String DEBUG_ADMOB_VIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
    public static final String ADMOB_VIDEO_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String DEBUG_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // Debug builds use the AdMob test ids
    public static String getAdMobAppId() {
        // Starts at null, but both branches assign a constant, so a non-null id is always
        // returned.
        String id = null;
        if (DEBUG) {
            id = DEBUG_ADMOB_ID;
        } else {
            id = ADMOB_ID;
        }
        return id;
    }

    /**
     * Same DEBUG switch as getAdMobAppId, for the banner unit.
     */
    public static String getAdmobBannerId() {
        String id = null;
        if (DEBUG) {
            id = DEBUG_ADMOB_BANNER_ID;
        } else {
            id = ADMOB_BANNER_ID;
        }
        return id;
    }

    /**
     * Same DEBUG switch, for the video ad unit.
     */
    public static String getAdmobVideoId() {
        String id = null;
        if (DEBUG) {
            id = DEBUG_ADMOB_VIDEO_ID;
        } else {
            id = ADMOB_VIDEO_ID;
        }
        return id;
    }

    /**
     * Same DEBUG switch, for the interstitial unit.
     */
    public static String getInterstitialId() {
        String id = null;
        if (DEBUG) {
            id = DEBUG_INTERSTITIAL_ID;
        } else {
            id = INTERSTITIAL_ID;
        }
        return id;
    }


    /**
     * Loads from the app's assets folder on each call rather than caching a result here; the
     * activities call it once per view.
     */
    public static Typeface font_regular(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OxygenRegular.ttf");
    }

    /**
     * Same loading as font_regular, for the medium weight file.
     */
    public static Typeface font_medium(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OxygenMedium.ttf");
    }

    /**
     * Same loading as font_regular, for the light weight file.
     */
    public static Typeface font_light(Context context){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OxygenLight.ttf");
    }
}
