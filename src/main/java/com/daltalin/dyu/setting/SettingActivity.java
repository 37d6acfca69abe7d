/*
 * Settings menu screen for the connected vehicle. It decides which rows to show from
 * MainActivity.vehicle_type, and each tapped row opens its own settings screen. It also keeps one
 * mileage-unit toggle, held in the per_type field and in MyApplication's shared preferences under
 * the key "per_type"; the flag is read once in initView and written back on every tap. A broadcast
 * receiver, registered in initData and unregistered in onDestroy, watches the Bluetooth service.
 * When the connection drops, the user goes back to the device search screen and this screen
 * closes.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.ui.D2LightActivity;
import com.daltalin.dyu.ui.MainActivity;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.c_s_s_z)
    LinearLayout vechiel_setting_liner;
    @BindView(R.id.q_d_s_z_2)
    LinearLayout start_setting_liner;
    @BindView(R.id.d_h_x_s)
    LinearLayout cruise_setting_liner;
    @BindView(R.id.q_d_s_z)
    LinearLayout light_setting_liner;
    @BindView(R.id.setting_mode_select)
    LinearLayout assist_setting_liner;
    @BindView(R.id.setting_mode_select_view)
    View setting_mode_select_view;
    @BindView(R.id.a1_cyclo_setting)
    LinearLayout a1_cyclo_setting;
    @BindView(R.id.c_l_m_m)
    LinearLayout cLMM;
    @BindView(R.id.c_l_z_j)
    LinearLayout cLZJ;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.j_b_x_x)
    LinearLayout jBXX;
    @BindView(R.id.l_y_m_c)
    LinearLayout lYMC;

    @BindView(R.id.setting_per_btn)
    ImageView setting_per_btn;


    /**
     * Shared preferences taken from MyApplication in initView and used again when the mileage-unit
     * toggle is saved, so initView must have run before that button is handled.
     */
    private SharedPreferences preferences;
    /**
     * Current mileage-unit flag; false when nothing has been stored yet.
     */
    private boolean per_type;

    @Override
    protected void initData() {

        initView();

        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        registerBoardcast();
    }

    private void initView() {
        preferences = MyApplication.preferences;
        per_type = preferences.getBoolean("per_type", false);
        // The button's selected look mirrors the stored flag; for example, a stored true shows it
        // selected on entry.
        setting_per_btn.setSelected(per_type);

        // A1 hides the speed, start, cruise, light and assist-mode rows plus the assist divider,
        // and shows the cyclocomputer row instead. D1 hides only the assist-mode row and its
        // divider. Any other type keeps the layout's default rows.
        if ("A1".equals(MainActivity.vehicle_type)){
            vechiel_setting_liner.setVisibility(View.GONE);
            start_setting_liner.setVisibility(View.GONE);
            cruise_setting_liner.setVisibility(View.GONE);
            light_setting_liner.setVisibility(View.GONE);
            assist_setting_liner.setVisibility(View.GONE);
            setting_mode_select_view.setVisibility(View.GONE);
            a1_cyclo_setting.setVisibility(View.VISIBLE);
        } else if (MainActivity.vehicle_type.equals("D1")) {
            setting_mode_select_view.setVisibility(View.GONE);
            assist_setting_liner.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for the bond-state change and for the service's connect, disconnect,
     * service-discovery, data and code-ok actions.
     */
    private void registerBoardcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        filter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initEvent() {

    }

    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the disconnect branch acts; every other branch leaves the screen unchanged.
            String action = intent.getAction();

            if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action) ||
                    LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {

            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                // connection lost: go back to the device search screen
                Intent intent1 = new Intent(SettingActivity.this, SearchBluetoothActivity.class);
                startActivity(intent1);
                // Finishing keeps this settings screen from staying on the back stack behind the
                // search screen.
                finish();
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {

            } else if (LFBluetootService.ACTION_BLE_REQUEST_PASSWORD.equals(action)) {

            } else if (LFBluetootService.ACTION_BLE_REQUEST_PASSWORD_AGAIN.equals(action)) {

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the single registration made in registerBoardcast during initData.
        unregisterReceiver(mReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.a1_cyclo_setting, R.id.l_y_m_c, R.id.c_l_m_m, R.id.c_l_z_j, R.id.q_d_s_z_2,
            R.id.d_h_x_s, R.id.q_d_s_z, R.id.go_back, R.id.setting_mode_select, R.id.setting_per_btn,
             R.id.c_s_s_z, R.id.j_b_x_x})
    public void onClick(View view) {
        // Each row opens its own screen. Only the light row depends on vehicle type, and the
        // mileage-unit button changes state here instead of navigating.
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.c_s_s_z://车速设置
                startActivity(new Intent(this, CheSuSheZhiActivity.class));
                break;
            case R.id.q_d_s_z_2://启动设置
                startActivity(new Intent(this, QiDongSheZhiActivity.class));
                break;
            case R.id.l_y_m_c://蓝牙名称密码设置
                startActivity(new Intent(this, LanYaMCActivity.class));
                break;
            case R.id.c_l_m_m://车辆密码设置
                startActivity(new Intent(this, CheLiangMiMaActivity.class));
                break;
            case R.id.d_h_x_s://定航信息
                startActivity(new Intent(this, DingHangXXActivity.class));
                break;
            case R.id.q_d_s_z://照明设置 前灯设置
                // D1 gets its own headlight screen; every other type, for example D2, opens
                // D2LightActivity.
                if (MainActivity.vehicle_type.equals("D1")) {
                    startActivity(new Intent(this, QianDengSheZhiActivity.class));
                } else {
                    startActivity(new Intent(this, D2LightActivity.class));
                }
                break;
            case R.id.setting_mode_select://模式选择
                startActivity(new Intent(this, ModeSelectActivity.class));
                break;
            case R.id.a1_cyclo_setting://A1码表设置界面
                startActivity(new Intent(this, CyclocomputerActivity.class));
                break;
            case R.id.setting_per_btn://里程单位设置
                // Flips the flag, so false becomes true and true becomes false, then updates the
                // button and saves the new value.
                if (per_type) {
                    per_type = false;
                } else {
                    per_type = true;
                }
                setting_per_btn.setSelected(per_type);
                // commit writes synchronously, so the new unit is stored before this handler
                // returns.
                preferences.edit().putBoolean("per_type", per_type).commit();
                break;
            case R.id.j_b_x_x:
                startActivity(new Intent(this, JiBenXinXiActivity.class));
                break;
            case R.id.c_l_z_j:
                startActivity(new Intent(this, CheLiangZiJianActivity.class));
                break;
        }
    }
}
