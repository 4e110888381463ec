/*
 * Static helpers shared across screens: one modal loading dialog kept in a static field, long and
 * short toasts, error-level logcat output, and a session store over the private preferences file
 * settings_odv. Every preference accessor re-fetches that file from the given Context and caches
 * it in mSharedPreferences, which logOut reads after its setters run. Setters use commit, so they
 * write synchronously and return whether the write succeeded. Getters default to null for text, to
 * an empty string for the ID and to true for push notifications.
 */
package com.garlevik.app.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.garlevik.app.R;

public class M {

    /**
     * Only one dialog is tracked; calling showLoadingDialog again replaces the reference, so
     * hideLoadingDialog can then dismiss only the newest one.
     */
    public static ProgressDialog pDialog;

    public static void showLoadingDialog(Context ctx) {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage(ctx.getString(R.string.please_wait));
        pDialog.setIndeterminate(true);
        // Not cancelable, so the back button cannot close it; hideLoadingDialog has to dismiss it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Needs a prior showLoadingDialog, since pDialog starts null; the isShowing check makes a
     * second call do nothing.
     */
    public static void hideLoadingDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public static void showToast(Context ctx, String message) {
        Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Takes a string resource ID instead of text, which Toast.makeText resolves.
     */
    public static void showToast(Context ctx, int message) {
        Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
        toast.show();
    }

    ///////////////////////////////////////////////////
    //
    //For Debugging

    public static void T(Context ctx, String message) {
        Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Logs every message at error level under one fixed tag.
     */
    public static void L(String message) {
        Log.e("OnDemandVideo", message);
    }

    ///////////////////////////////////////////////////
    //
    //For sharedpreference
    private static String pref_name = "settings_odv";
    private static SharedPreferences mSharedPreferences;


    // Username
    public static boolean setUsername(String username, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("username", username);
        return editor.commit();
    }

    public static String getUsername(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("username", null);
    }

    // Email
    public static boolean setEmail(String email, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("email", email);
        return editor.commit();
    }

    public static String getEmail(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("email", null);
    }

    // Token
    public static boolean setToken(String token, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Stores the header-ready form, so setToken("abc") saves "Bearer abc" and getToken returns
        // that string for an Authorization header.
        String bearerToken = "Bearer " + token;
        editor.putString("token", bearerToken);
        return editor.commit();
    }

    public static String getToken(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("token", null);
    }

    // Mobile No
    public static boolean setPhone(String text, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("phone", text);
        return editor.commit();
    }

    public static String getPhone(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("phone", null);
    }

    // Login Type
    public static boolean setlogintype(String text, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("logintype", text);
        return editor.commit();
    }

    public static String getlogintype(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("logintype", null);
    }


    // Push Notification
    public static boolean setPushNotification(Boolean value, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("pushnotify", value);
        return editor.commit();
    }

    public static Boolean isPushNotify(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Defaults to true, so push notifications count as enabled until a value is stored.
        return mSharedPreferences.getBoolean("pushnotify", true);
    }

    /**
     * Resets each session key: afterwards the ID is empty, the text fields are null and push is
     * true, and getToken returns "Bearer " because setToken prefixes even an empty token.
     */
    public static void logOut(Context ctx) {
        setID("", ctx);
        setEmail(null, ctx);
        setUsername(null, ctx);
        setPhone(null, ctx);
        setlogintype(null, ctx);
        setPushNotification(true, ctx);
        setToken("", ctx);
        // Relies on the setters above having assigned mSharedPreferences.
        mSharedPreferences.getAll().clear();
    }

    // ID
    public static boolean setID(String value, Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("userid", value);
        return editor.commit();
    }

    public static String getID(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Unlike the other text getters, the ID defaults to an empty string, which matches what
        // logOut stores.
        return mSharedPreferences.getString("userid", "");
    }
}
