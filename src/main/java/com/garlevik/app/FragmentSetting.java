/*
 * Shows account settings: a profile link, a password row shown only for one login type, and a
 * switch bound to a stored notification flag. Clicks on the two links open their activities, and
 * each switch toggle is saved at once.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevik.app.helper.ConnectionDetector;
import com.garlevik.app.model.M;

public class FragmentSetting extends Fragment implements View.OnClickListener {

    View view;
    Context context;
    String TAG = FragmentSetting.class.getSimpleName();
    ConnectionDetector connectionDetector;
    TextView tvprofile,tvpwd;
    LinearLayout llpwd;
    SwitchCompat sw;

    public FragmentSetting() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);
        tvprofile=view.findViewById(R.id.tvprofile);
        tvpwd=view.findViewById(R.id.tvpassword);
        llpwd=view.findViewById(R.id.llpwd);
        sw=view.findViewById(R.id.sw);

        // equals is called on the returned value, so that value must not be null. Only the exact
        // string "email" makes the password row visible.
        if (M.getlogintype(context).equals("email")){
            llpwd.setVisibility(View.VISIBLE);
        }else{
            llpwd.setVisibility(View.GONE);
        }

        tvpwd.setOnClickListener(this);
        tvprofile.setOnClickListener(this);
        // The stored value is applied before the listener is attached, so this first setChecked
        // does not write the same value back.
        sw.setChecked(M.isPushNotify(context));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is written immediately, and there is no separate save or cancel
                // step.
                M.setPushNotification(isChecked, context);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference with the fields bound in onCreateView. Any
        // other view falls through without action.
        if(v==tvpwd){
            startActivity(new Intent(context, ChangePasswordActivity.class));
        }else if(v==tvprofile){
            startActivity(new Intent(context, EditProfileActivity.class));
        }
    }
}
