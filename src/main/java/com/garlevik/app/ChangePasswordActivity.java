/*
 * Screen for changing the signed-in user's password. On submit, three fields are validated in
 * order, and only when all pass is AuthenticationAPI.changePassword sent the old and new password
 * with the token from M.getToken. The request runs asynchronously, and its callback closes the
 * screen and shows a toast when success is reported. Both callbacks call M.hideLoadingDialog to
 * pair the M.showLoadingDialog call made before the request, and onBackPressed also checks
 * M.pDialog before leaving.
 */
package com.garlevik.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.AuthenticationAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    String TAG = ChangePasswordActivity.this.getClass().getSimpleName();
    EditText etpwd, etnew, etconfirm;
    Button btnsubmit;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tvheading)).setText(R.string.activity_title_change_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        context = ChangePasswordActivity.this;
        connectionDetector = new ConnectionDetector(context);

        etpwd = findViewById(R.id.etpwd);
        etpwd.setTypeface(AppConst.font_regular(context));
        etnew = findViewById(R.id.etnewpwd);
        etnew.setTypeface(AppConst.font_regular(context));
        etconfirm = findViewById(R.id.etconfirmpwd);
        etconfirm.setTypeface(AppConst.font_regular(context));

        btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setTypeface(AppConst.font_regular(context));
        btnsubmit.setOnClickListener(ChangePasswordActivity.this);
    }

    @Override
    public void onClick(View v) {

        if (v == btnsubmit) {
            // Checks run top to bottom and stop at the first failure, so one tap shows one error;
            // an old password of " ab12 " trims to 4 characters and gets pwd_char_limit, leaving
            // the other fields unchecked.
            if (etpwd.getText().toString().trim().length() <= 0) {
                etpwd.setError(getString(R.string.empty_password));
            } else if (etpwd.getText().toString().trim().length() < 6) {
                etpwd.setError(getString(R.string.pwd_char_limit));
            } else if (etnew.getText().toString().trim().length() <= 0) {
                etnew.setError(getString(R.string.empty_new_pwd));
            } else if (etnew.getText().toString().trim().length() < 6) {
                etnew.setError(getString(R.string.pwd_char_limit));
            } else if (etconfirm.getText().toString().trim().length() <= 0) {
                etconfirm.setError(getString(R.string.empty_confirm_new_pwd));
            } else if (etconfirm.getText().toString().trim().length() < 6) {
                etconfirm.setError(getString(R.string.pwd_char_limit));
            } else if (!etconfirm.getText().toString().equals(etnew.getText().toString())) {
                etconfirm.setError(getString(R.string.error_msg_mismatch_pwd));
            } else {
                // Untrimmed text is passed on, so surrounding spaces become part of the passwords
                // sent.
                changePassword(etpwd.getText().toString(), etnew.getText().toString());
            }
        }
    }

    private void changePassword(String oldpwd, String newpwd) {
        // With no connection only a toast is shown, and no dialog is opened that would need
        // hiding.
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            AuthenticationAPI mAuthenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<SuccessPojo> mService = mAuthenticationAPI.changePassword(oldpwd, newpwd, M.getToken(context));
            // enqueue returns at once; Retrofit calls onResponse or onFailure later, on the main
            // thread on Android, so the UI calls inside are allowed.
            mService.enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {

                    // Called before any check, so it runs for every HTTP outcome, error codes
                    // included.
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        SuccessPojo mSuccessPojo = response.body();
                        if (mSuccessPojo != null) {
                            // Only a non-null body with success true closes the screen; a false
                            // flag or empty body leaves the form open with no message.
                            if (mSuccessPojo.getSuccess()) {
                                finish();
                                Toast.makeText(context, R.string.msg_change_pwd_success, Toast.LENGTH_SHORT).show();

                            }
                        }
                    } else {
                        // Non-2xx replies are only logged; the user sees no message.
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    // Network and parsing failures land here; logging comes before
                    // M.hideLoadingDialog.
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

        // The toolbar's up arrow takes the same path as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // M.hideLoadingDialog runs only when M.pDialog exists and reports showing; the enqueued
        // call is not cancelled here, so its callback may still run after the screen closes.
        if (M.pDialog != null && M.pDialog.isShowing()) {
            M.hideLoadingDialog();
        }
        super.onBackPressed();
    }
}
