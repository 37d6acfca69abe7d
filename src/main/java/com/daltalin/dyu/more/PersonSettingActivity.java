/*
 * Shows the logged-in user's nickname and account and opens the password change screen. The values
 * are read once from the app's shared preferences in onCreate. The screen stores itself in a
 * static field so that the other screen can reach it.
 */
package com.daltalin.dyu.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;

/**
 * 个人设置: the logged-in user's nickname and account, and the way to ModityPwdActivity.
 */
public class PersonSettingActivity extends AppCompatActivity {

    /**
     * ModityPwdActivity closes this screen after a password change.
     */
    public static PersonSettingActivity personSettingActivity;

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.person_setting_name)
    TextView personSettingName;
    @BindView(R.id.person_setting_account)
    TextView personSettingAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        // Registers the screen in the app-wide activity list kept by MyApplication.
        MyApplication.addActivity(this);
        // Must follow setContentView, because binding looks up the views in the layout just set;
        // the setText calls below need them bound.
        ButterKnife.bind(this);
        personSettingActivity = this;
        title.setText(R.string.person_setting_title);
        SharedPreferences preferences = MyApplication.preferences;
        // The preference keys are "name" and "phone_email". A missing key shows an empty line
        // rather than failing.
        personSettingName.setText(preferences.getString("name", ""));
        personSettingAccount.setText(preferences.getString("phone_email", ""));
    }

    @OnClick({R.id.go_back, R.id.person_setting_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.person_setting_pwd:
                startActivity(new Intent(this, ModityPwdActivity.class));
                break;
        }
    }
}
