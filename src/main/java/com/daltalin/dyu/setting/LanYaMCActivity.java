/*
 * Lets the user rename the connected Bluetooth device by sending "SN+" followed by the entered
 * name through the LFBluetootService singleton. The send happens only while MainActivity.isConnect
 * is true and the field is not empty. A toast reports the result, and the screen closes after
 * sending. A broadcast receiver registered in initData and released in onDestroy acts only on GATT
 * disconnects, returning the user to the device search screen.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.ui.MainActivity;

/**
 * 蓝牙名称设置
 */
public class LanYaMCActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.lan_ya_btn)
    Button lanYaBtn;
    @BindView(R.id.editText_m_c)
    EditText editTextMC;
    /**
     * The name last read from the text field; it is only used by the click handler.
     */
    private String mc;

    @Override
    protected void initData() {
        title.setText(R.string.lan_ya_title);

        registerBoardcast();
    }


    private void registerBoardcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);

        // Only these six actions are delivered; the password-request actions tested in onReceive
        // are not in this filter.
        intentFilter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);

        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lan_ya_mc;
    }

    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

            }

            if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {

            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {  //   发送密码正确


            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {

                // After a disconnect no rename can be sent, so the search screen opens and this
                // activity finishes.
                startActivity(new Intent(LanYaMCActivity.this, SearchBluetoothActivity.class));
                finish();


            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
            } else if (LFBluetootService.ACTION_BLE_REQUEST_PASSWORD.equals(action)) {
            } else if (LFBluetootService.ACTION_BLE_REQUEST_PASSWORD_AGAIN.equals(action)) {

            }
        }
    };

    @OnClick({R.id.go_back, R.id.lan_ya_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.lan_ya_btn:

                // When not connected the tap does nothing at all: no send and no toast.
                if (MainActivity.isConnect) {
                    mc = editTextMC.getText().toString();

                    Log.i("LanYaMCActivity", "mc=" + mc);

                    // Empty text is rejected with a toast and the screen stays open;
                    // whitespace-only text passes, because isEmpty checks length only. For
                    // example, entering "Bike1" sends the string "SN+Bike1".
                    if (!mc.isEmpty()) {
                        LFBluetootService.getInstent().sendString("SN+"+mc);

                        // The screen finishes right after the send call, without waiting for any
                        // reply from the device.
                        Toast.makeText(this, R.string.modity_blue_name_toast, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, R.string.lan_ya_toast, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }
}
