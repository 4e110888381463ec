/*
 * Declares the account endpoints as Retrofit calls: sign-in, registration, reading and editing the
 * profile, password reset and change, and registering an FCM token with a device ID. Each method
 * returns an unexecuted Call that the caller must execute or enqueue. Most @POST paths are
 * absolute and override the Retrofit base URL, while forgot_pwd.php resolves against it.
 */
package com.garlevik.app.webservices;

import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.model.UserPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthenticationAPI {

    // Profile
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/login")
    Call<UserPojo> login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/register")
    Call<UserPojo> register(@Field("name") String name, @Field("email") String email, @Field("password") String password, @Field("c_password") String confirmPassword, @Field("phone") String phone, @Field("login_type") String type);

    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/")
    Call<UserPojo> getProfile(@Header("Authorization") String token);

    /**
     * The Authorization value is sent exactly as passed, so it must include its scheme, as the
     * string M.setToken stores does.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/edit")
    Call<UserPojo> editProfile(@Field("name") String username, @Field("phone") String contact, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("forgot_pwd.php")
    Call<SuccessPojo> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/update/password")
    Call<SuccessPojo> changePassword(@Field("current_pwd") String oldPass, @Field("new_pwd") String newPass, @Header("Authorization") String token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("https://api.videoapp.example/api/user/update/fcm")
    Call<SuccessPojo> updateFCM(@Field("fcm_id") String fcmToken, @Field("device_id") String device_id, @Header("Authorization") String token);


}
