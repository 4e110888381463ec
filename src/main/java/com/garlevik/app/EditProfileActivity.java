/*
 * Profile editing screen. onCreate pre-fills email, name and phone from values read through M, and
 * submit sends the name and phone to AuthenticationAPI.editProfile with the token from M.getToken.
 * When the asynchronous reply reports success, it carries a User whose fields saveProfile writes
 * back through M's setters. Both callbacks call M.hideLoadingDialog to pair M.showLoadingDialog,
 * and onBackPressed checks M.pDialog before leaving.
 */
package com.garlevik.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.M;
import com.garlevik.app.model.User;
import com.garlevik.app.model.UserPojo;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.AuthenticationAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    String TAG = EditProfileActivity.this.getClass().getSimpleName();
    EditText etemail, etname, etphone;
    Button btnsave;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ((TextView) findViewById(R.id.tvheading)).setText(R.string.activity_title_edit_profile);
        context = EditProfileActivity.this;
        connectionDetector = new ConnectionDetector(context);
        // The email field is filled in, but onClick sends only name and phone, so its text never
        // reaches editProfile.
        etemail = findViewById(R.id.etemail);
        etemail.setTypeface(AppConst.font_regular(context));
        etname = findViewById(R.id.etname);
        etname.setTypeface(AppConst.font_regular(context));
        etphone = findViewById(R.id.etphone);
        etphone.setTypeface(AppConst.font_regular(context));
        btnsave = findViewById(R.id.btnsubmit);
        btnsave.setTypeface(AppConst.font_regular(context));
        etemail.setText(M.getEmail(context));
        // Only a non-null stored phone is copied into the field.
        if (M.getPhone(context) != null) {
            etphone.setText(M.getPhone(context));
        }
        etname.setText(M.getUsername(context));
        btnsave.setOnClickListener(EditProfileActivity.this);
    }

    @Override
    public void onClick(View v) {

        if (v == btnsave) {
            // Only the name is required: a name of spaces trims to length 0 and gets empty_name,
            // while the phone may be blank and is sent as typed.
            if (etname.getText().toString().trim().length() <= 0) {
                etname.setError(getString(R.string.empty_name));
            } else {
                String phone = etphone.getText().toString();
                // The name goes out untrimmed, so leading or trailing spaces reach the server.
                editProfile(etname.getText().toString(), phone);
            }
        }
    }

    private void editProfile(String uname, String uphone) {
        // Without a connection only a toast is shown; no request or dialog is started.
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            AuthenticationAPI mAuthenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<UserPojo> mService = mAuthenticationAPI.editProfile(uname, uphone, M.getToken(context));
            mService.enqueue(new Callback<UserPojo>() {
                @Override
                public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {

                    // Runs before the reply is checked, so error codes reach it too.
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        UserPojo mUserPojo = response.body();
                        if (mUserPojo != null) {
                            if (mUserPojo.getSuccess()) {
                                Toast.makeText(context, R.string.msg_profile_update_success, Toast.LENGTH_SHORT).show();
                                // Read only once success is true; the server's copy of the user,
                                // not the typed text, is what gets stored.
                                User data = mUserPojo.getData().getUser();
                                saveProfile(data);
                            }
                        }
                    } else {
                        // Non-2xx replies are only logged, and nothing is stored.
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + errorBody);
                    }
                }

                @Override
                public void onFailure(Call<UserPojo> call, Throwable t) {
                    // Covers network and parsing failures; nothing is stored.
                    Log.d(TAG, "fail:" + t.getMessage());
                    M.hideLoadingDialog();
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites every stored profile field, including email, id and login type, with the server's
     * values, even though only name and phone were edited.
     */
    private void saveProfile(User data) {
        M.setEmail(data.getEmail(), context);
        M.setID(data.getId(), context);
        M.setlogintype(data.getLogin_type(), context);
        M.setPhone(data.getPhone(), context);
        M.setUsername(data.getName(), context);
        // No view may have focus by now, e.g. after back was pressed during the request.
        if (getCurrentFocus() != null) {
            // Hides the keyboard from the focused view's window after the save, since the screen
            // stays open.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // The up arrow reaches here too; the enqueued call is not cancelled, so saveProfile can
        // still run after the screen closes.
        if (M.pDialog != null && M.pDialog.isShowing()) {
            M.hideLoadingDialog();
        }
        super.onBackPressed();
    }
}
