/*
 * Shows a spinning loading image for two seconds and then opens SearchBluetoothActivity, unless
 * the user has gone to the person center in the meantime. Tapping the refresh image restarts the
 * spin and the two-second wait. All pending delayed work goes through one Handler, which onDestroy
 * clears.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

public class SearchActivity extends AppCompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.person_center)
    ImageView personCenter;
    @BindView(R.id.rl_1)
    RelativeLayout rl1;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.lan_ya_re)
    ImageView lanYaRe;
    @BindView(R.id.loading)
    ImageView loading;
    @BindView(R.id.text_loading)
    TextView textLoading;
    @BindView(R.id.search)
    RelativeLayout search;

    private Animation animation;
    /**
     * Set when the person center is opened, so that a delayed search callback still pending
     * afterwards does not also open the Bluetooth screen.
     */
    private boolean is_click_person=false;
    private Handler mHandler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initEven();
    }

    private void initEven() {
        animation = AnimationUtils.loadAnimation(this, R.anim.spin);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed. Without it the spin would
        // speed up and slow down on each turn.
        animation.setInterpolator(lin);
        searchUi();
    }

    @OnClick({R.id.person_center, R.id.lan_ya_re, R.id.loading})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.person_center:
                is_click_person=true;
                startActivity(new Intent(this, PersonCenterActivity.class));
                finish();
                break;
            case R.id.lan_ya_re:
                searchUi();
                break;
            // Tapping the loading image is caught but has no effect.
            case R.id.loading:
                break;
        }
    }

    private void searchUi() {
        loading.startAnimation(animation);
        // Any pending callback is removed first, so repeated refresh taps restart the two-second
        // wait rather than queuing several screen switches.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading.clearAnimation();
                if (!is_click_person){
                    startActivity(new Intent(SearchActivity.this, SearchBluetoothActivity.class));
                    finish();
                }
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending callbacks stops the delayed runnable from starting a new screen after
        // this one is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
