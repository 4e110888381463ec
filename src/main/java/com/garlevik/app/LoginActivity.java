/*
 * Runs the signed-out screen in two modes that share one set of fields, switched by isSignUp.
 * onClick checks the visible fields in order and only then calls login, register or
 * forgotPassword. Each of those first checks connectivity, then shows M's loading dialog and
 * enqueues a Retrofit call built by APIService. Log in and sign up both land in userCallback,
 * which stores the session through M and opens MainActivity. Any non-2xx answer goes through
 * showError to a toast chosen by the server's error code.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.APIError;
import com.garlevik.app.model.Data;
import com.garlevik.app.model.M;
import com.garlevik.app.model.SuccessPojo;
import com.garlevik.app.model.User;
import com.garlevik.app.model.UserPojo;
import com.garlevik.app.ui.BrPhoneNumberFormatter;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.AuthenticationAPI;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-out start: log in, or sign up with the same fields plus name, phone and the
 * password's confirmation, or ask for a password reset on the typed email. A signed-in user is
 * kept with M and MainActivity opens.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Resolves at runtime to the class's simple name and serves as the log tag.
     */
    String TAG = LoginActivity.this.getClass().getSimpleName();
    EditText etname, etemail, etphone, etpwd, etconfirm;
    Button btnsubmit;
    TextView tvforgot, tvswitch;
    ConnectionDetector connectionDetector;
    /**
     * Starts in log-in mode; the switch link flips it, and the submit branch reads it to decide
     * which fields to check and which call to make.
     */
    boolean isSignUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        connectionDetector = new ConnectionDetector(context);

        etname = findViewById(R.id.etname);
        etemail = findViewById(R.id.etemail);
        etphone = findViewById(R.id.etphone);
        etphone.addTextChangedListener(new BrPhoneNumberFormatter(new WeakReference<>(etphone)));
        etpwd = findViewById(R.id.etpwd);
        etconfirm = findViewById(R.id.etconfirmpwd);
        btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setTypeface(AppConst.font_regular(context));
        tvforgot = findViewById(R.id.tvforgot);
        tvswitch = findViewById(R.id.tvswitch);

        // One listener serves all three views; onClick tells them apart by comparing view
        // references.
        btnsubmit.setOnClickListener(this);
        tvforgot.setOnClickListener(this);
        tvswitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvswitch) {
            // Sign up shows its own fields on this screen; log in hides them again.
            isSignUp = !isSignUp;
            // GONE takes the sign-up fields out of the layout entirely, not just out of sight.
            int visibility = isSignUp ? View.VISIBLE : View.GONE;
            etname.setVisibility(visibility);
            etphone.setVisibility(visibility);
            etconfirm.setVisibility(visibility);
            btnsubmit.setText(isSignUp ? R.string.btn_signup : R.string.btn_login);
            tvswitch.setText(isSignUp ? R.string.txt_to_login : R.string.txt_to_signup);
        } else if (v == tvforgot) {
            // A reset needs only the email; when the email fails, isValidEmail has already marked
            // the field, so nothing else happens.
            if (isValidEmail()) {
                forgotPassword(etemail.getText().toString().trim());
            }
        } else if (v == btnsubmit) {
            // The checks run in order and stop at the first failing field, as on the password
            // screen.
            if (isSignUp && etname.getText().toString().trim().length() <= 0) {
                // The name is required only in sign-up mode, and whitespace alone counts as empty.
                etname.setError(getString(R.string.empty_name));
            } else if (!isValidEmail()) {
                // isValidEmail has already put the error on the email field.
                return;
            } else if (etpwd.getText().toString().trim().length() <= 0) {
                etpwd.setError(getString(R.string.empty_password));
            } else if (etpwd.getText().toString().trim().length() < 6) {
                etpwd.setError(getString(R.string.pwd_char_limit));
            } else if (!isSignUp) {
                // Log in needs no confirm field; the email goes trimmed and the password exactly
                // as typed, spaces included.
                login(etemail.getText().toString().trim(), etpwd.getText().toString());
            } else if (etconfirm.getText().toString().trim().length() <= 0) {
                // Reached only in sign-up mode, after name, email and password have passed.
                etconfirm.setError(getString(R.string.empty_confirm_pwd));
            } else if (!etconfirm.getText().toString().equals(etpwd.getText().toString())) {
                // The raw texts are compared, so "abc123 " and "abc123" count as a mismatch even
                // though both pass the trimmed checks.
                etconfirm.setError(getString(R.string.error_msg_mismatch_pwd));
            } else {
                // Name and email are trimmed; the password and the phone field's text go as they
                // stand, and the phone may be empty.
                register(etname.getText().toString().trim(), etemail.getText().toString().trim(),
                        etpwd.getText().toString(), etphone.getText().toString());
            }
        }
    }

    /**
     * Trims the email, then checks for emptiness before Android's EMAIL_ADDRESS pattern; the first
     * failing case puts its message on the field and returns false.
     */
    private boolean isValidEmail() {
        String email = etemail.getText().toString().trim();
        if (email.length() <= 0) {
            etemail.setError(getString(R.string.empty_email));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etemail.setError(getString(R.string.error_invalid_email));
            return false;
        }
        return true;
    }

    private void login(String email, String pwd) {
        // Offline, no request is made and only a toast shows; online, the loading dialog opens
        // here and the callback must close it.
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            APIService.createService(context, AuthenticationAPI.class).login(email, pwd).enqueue(userCallback);
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void register(String name, String email, String pwd, String phone) {
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            // pwd fills both password arguments because onClick has already required the
            // confirmation to equal it; the last argument is the literal "email".
            APIService.createService(context, AuthenticationAPI.class).register(name, email, pwd, pwd, phone, "email").enqueue(userCallback);
        } else {
            Toast.makeText(context, R.string.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Log in and sign up answer alike: the user and its raw token, which M stores with the Bearer
     * prefix.
     */
    Callback<UserPojo> userCallback = new Callback<UserPojo>() {
        @Override
        public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {
            // The dialog is closed before any branch, so every answer clears it.
            M.hideLoadingDialog();
            if (response.isSuccessful()) {
                UserPojo mUserPojo = response.body();
                // A 2xx answer with no body, or with success false, leaves the user on this screen
                // with no message.
                if (mUserPojo != null && mUserPojo.getSuccess()) {
                    // With success true, data and its user are read without null checks, so such
                    // an answer must carry both.
                    Data data = mUserPojo.getData();
                    User user = data.getUser();
                    M.setID(user.getId(), context);
                    M.setEmail(user.getEmail(), context);
                    M.setUsername(user.getName(), context);
                    M.setPhone(user.getPhone(), context);
                    M.setlogintype(user.getLogin_type(), context);
                    M.setToken(data.getToken(), context);
                    // finish() takes this screen off the back stack first, so Back from
                    // MainActivity does not return to the log-in form.
                    finish();
                    startActivity(new Intent(context, MainActivity.class));
                }
            } else {
                // Any non-2xx status, for log in and sign up alike, goes to showError.
                showError(response.errorBody());
            }
        }

        @Override
        public void onFailure(Call<UserPojo> call, Throwable t) {
            // A transport failure is only logged; once the dialog closes, the user sees no
            // message.
            Log.d(TAG, "fail:" + t.getMessage());
            M.hideLoadingDialog();
        }
    };

    private void forgotPassword(String email) {
        // Uses the same offline gate and loading dialog as login, but has its own callback because
        // the answer is a SuccessPojo.
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            APIService.createService(context, AuthenticationAPI.class).forgotPassword(email).enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        SuccessPojo mSuccessPojo = response.body();
                        if (mSuccessPojo != null) {
                            // The server's message is shown as it arrives; a null body shows
                            // nothing.
                            M.showToast(context, mSuccessPojo.getMessage());
                        }
                    } else {
                        // Failed reset requests share showError, so an unknown code shows the
                        // log-in message here too.
                        showError(response.errorBody());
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

    /**
     * Reads the error body as APIError and shows the message of its code. Any other code, or a
     * body that can't be read, shows the log-in error.
     */
    private void showError(ResponseBody errorBody) {
        // Stays null when the body can't be parsed, which leads to the final else.
        String code = null;
        try {
            APIError error = new Gson().fromJson(errorBody.charStream(), APIError.class);
            // A body without data throws here and is caught below like a parse error.
            code = error.getData().getCode();
        } catch (Exception e) {
            Log.d(TAG, "error:" + e.getMessage());
        }
        // code is the argument of equals, so a null code fails each test instead of throwing.
        if (AppConst.INVALID_EMAIL_CODE.equals(code)) {
            M.showToast(context, R.string.error_invalid_email);
        } else if (AppConst.EMAIL_EXISTS_CODE.equals(code)) {
            M.showToast(context, R.string.error_email_exists);
        } else if (AppConst.EMAIL_NOT_FOUND_CODE.equals(code)) {
            M.showToast(context, R.string.error_email_not_found);
        } else {
            M.showToast(context, R.string.error_login);
        }
    }
}
