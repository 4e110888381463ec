/*
 * Declares the catalog and user-list endpoints as Retrofit calls: featured items, genres and a
 * genre's videos per tab, video details and episodes, search, watch history and the watch-later
 * list. Every method sends a JSON Accept header and passes the Authorization value unchanged. List
 * endpoints come back as lists of FeaturedPojo, GenresPojo or Episode. All paths except
 * get_episodes.php are absolute and bypass the Retrofit base URL.
 */
package com.garlevik.app.webservices;

import com.garlevik.app.model.DetailPojo;
import com.garlevik.app.model.Episode;
import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.GenresPojo;
import com.garlevik.app.model.SuccessPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DataAPI {

    // Home Data
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/videos/featured")
    Call<List<FeaturedPojo>> getFeatured(@Field("tab") String tab, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/videos/genres")
    Call<List<GenresPojo>> getGenres(@Field("tab") String tab, @Header("Authorization") String token);

    /**
     * Paged: page_no is sent as a form string, so callers convert the page number to text
     * themselves.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/videos/genre")
    Call<List<FeaturedPojo>> getGenresAllVideo(@Field("tab") String tab, @Field("genres_id") String genres_id, @Field("page_no") String page_no, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/videos/info")
    Call<DetailPojo> getDetails(@Field("video_id") String video_id, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("get_episodes.php")
    Call<List<Episode>> getEpisodes(@Field("season") String season, @Field("video_id") String video_id, @Header("Authorization") String token);

    /**
     * search_keywords carries the text as typed, and form encoding escapes its spaces and symbols.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/videos/search")
    Call<List<FeaturedPojo>> searchData(@Field("search_keywords") String search_text, @Field("page_no") String page_no, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/history/")
    Call<List<FeaturedPojo>> getWatchHistory(@Field("page_no") String page_no, @Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/history/remove")
    Call<SuccessPojo> clearHistory(@Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/history/add")
    Call<SuccessPojo> setWatchHistory(@Field("video_id") String video_id, @Field("season") String season, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/watchlater/")
    Call<List<FeaturedPojo>> getWatchList(@Field("page_no") String page_no, @Header("Authorization") String token);

    /**
     * Sends just the video ID and token, and the result comes back as a SuccessPojo.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/watchlater/check")
    Call<SuccessPojo> setWatchList(@Field("video_id") String video_id, @Header("Authorization") String token);
}
