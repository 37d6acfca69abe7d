/*
 * Lets the user pick vehicle type "A1" or "D1" and saves the choice to the shared MyApplication
 * preferences as soon as it is tapped. The continue button marks first launch as done and moves on
 * to SearchActivity.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;

public class VehicleSelectActivity extends AppCompatActivity {

    @BindView(R.id.vehicle_a1_relate)
    RelativeLayout vehicleA1Relate;
    @BindView(R.id.vehicle_d1_relate)
    RelativeLayout vehicleD1Relate;
    @BindView(R.id.vehicle_btn)
    Button vehicleBtn;
    @BindView(R.id.vehicle_select_a)
    ImageView vehicleSelectA;
    @BindView(R.id.vehicle_select_d)
    ImageView vehicleSelectD;

    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_select);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initEven();
    }

    private void initEven() {
        editor= MyApplication.preferences.edit();
        // "A1" is written and shown as selected as soon as the screen opens, so the preference
        // holds a value even if the user never taps a choice.
        editor.putString(Constants.PREFERENCES_VEHICLE_TYPE,"A1").commit();
        vehicleA1Relate.setSelected(true);
        vehicleSelectA.setSelected(true);
    }

    @OnClick({R.id.vehicle_a1_relate, R.id.vehicle_d1_relate, R.id.vehicle_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vehicle_a1_relate:
                // Each choice sets both its row and its check image as selected and clears the
                // other pair, so exactly one option looks selected.
                editor.putString(Constants.PREFERENCES_VEHICLE_TYPE,"A1").commit();
                vehicleA1Relate.setSelected(true);
                vehicleSelectA.setSelected(true);
                vehicleD1Relate.setSelected(false);
                vehicleSelectD.setSelected(false);
                break;
            case R.id.vehicle_d1_relate:
                editor.putString(Constants.PREFERENCES_VEHICLE_TYPE,"D1").commit();
                vehicleA1Relate.setSelected(false);
                vehicleSelectA.setSelected(false);
                vehicleD1Relate.setSelected(true);
                vehicleSelectD.setSelected(true);
                break;
            case R.id.vehicle_btn:
                // Saving the flag as false before leaving means the stored first-launch state
                // reads as finished.
                editor.putBoolean(Constants.PREFERENCES_FIRST_LAUNCHING,false).commit();
                startActivity(new Intent(this,SearchActivity.class));
                finish();
                break;
        }
    }
}
