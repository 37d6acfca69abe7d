/*
 * Shows one toggle button that switches a setting on the connected vehicle over Bluetooth and
 * keeps the button in step with the vehicle's replies. Tapping the button flips isFlag, picks one
 * of two fixed hex frames and sends it through the LFBluetootService singleton. A broadcast
 * receiver listens for the service's GATT and data broadcasts. A 10-byte reply framed by 0xAA and
 * 0xBB with address byte 0xA3 resets isFlag from the low hex digit of byte 6. A GATT disconnect
 * sends the user back to the device search screen and closes this one.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.bluetooth.BytesUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.ui.MainActivity;

import java.io.UnsupportedEncodingException;

public class DingHangXXActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_din_su)
    ImageView btnDinSu;
    /**
     * The on/off state the screen currently believes; flipped by each tap, overwritten by any 0xA3
     * reply, and mirrored into the button's selected state.
     */
    private boolean isFlag;
    /**
     * The frame chosen by the latest tap; it is only read inside the click handler.
     */
    private String sendCode;
    private LFBluetootService lfBluetootService;

    @Override
    protected void initData() {
        title.setText(R.string.ding_su_xu_hang);
        // The registration here pairs with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerBoardcast();
    }

    private void registerBoardcast() {
        // Besides the system bond-state broadcast, only the four service actions below reach the
        // receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, intentFilter);
        lfBluetootService = LFBluetootService.getInstent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void initEvent() {
        btnDinSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the state locally before any reply arrives: if it is on, the off
                // frame is sent and isFlag cleared; otherwise the on frame is sent and isFlag set.
                if (isFlag) {

                    if (MainActivity.vehicle_type.equals("D1F")) {
                        sendCode="AA050600A9BB";
                    }else {
                        sendCode="AA050600A9BB";
                    }
                    isFlag = false;
                } else {

                    if (MainActivity.vehicle_type.equals("D1F")) {
                        sendCode="AA050601A8BB";
                    }else {
                        sendCode="AA050601A8BB";
                    }

                    isFlag = true;
                }

                Log.i("sendCode", "sendCode=" + sendCode);

                // The button shows the requested state at once; no reply is awaited, and a later
                // 0xA3 frame may change it again.
                btnDinSu.setSelected(isFlag);

                LFBluetootService.getInstent().sendHexString(sendCode);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.din_su_xu_hang;
    }

    private static final boolean D = true;
    private static final String TAG = "CheckInfoActivity";


    private Handler mHandler = new Handler();

    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    default:
                        break;
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);

            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {

                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);

                // Once the GATT connection is lost there is nothing to control here, so the search
                // screen opens and this activity finishes.
                startActivity(new Intent(DingHangXXActivity.this, SearchBluetoothActivity.class));
                finish();


            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);

            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                final byte[] data = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                String message = null;
                try {
                    message = new String(data, "gbk");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // frame: 10 bytes, starts with 0xAA, ends with 0xBB
                if (data.length == 10 && (data[0] & 0xff) == 0xAA && ((data[9] & 0xff) == 0xBB)) {

                    // Byte 1 says what kind of report the frame carries; only 0xA3 is handled here
                    // and every other address is ignored.
                    int address = data[1] & 0xff;


                    int value6 = data[6] & 0xff;

                    int value7 = data[7] & 0xff;


                    // Byte 6 becomes two lowercase hex digits, zero-padded so that substring(1, 2)
                    // below always finds a second character: 0x05 gives "05", not "5".
                    String deng_g = Integer.toHexString(value6);

                    if (deng_g.length() < 2) {

                        deng_g = "0" + deng_g;
                    }

                    String value7_str = Integer.toHexString(value7);

                    if (value7_str.length() < 2) {
                        value7_str = "0" + value7_str;
                    }
                    switch (address) {


                        case 163:// 0xA3
                            Log.i("sendCode", "sendCode==" + BytesUtils.BytesToString(data));

                            // Each hex digit is one nibble of byte 6, and the low nibble drives
                            // the toggle: byte 6 = 0x21 gives "21", low digit "1", so isFlag
                            // becomes true; 0x10 gives "0" and false. Any other low digit (2 to f)
                            // leaves isFlag unchanged, but the button is still refreshed.
                            String ding_su = deng_g.substring(0, 1);
                            String huang_lan_dong = deng_g.substring(1, 2);

                            if (huang_lan_dong.equals("0")) {
                                isFlag = false;
                            } else if (huang_lan_dong.equals("1")) {
                                isFlag = true;
                            }
                            btnDinSu.setSelected(isFlag);


                            break;


                    }

                }
            }
        }
    };


    /**
     * ButterKnife binds this to the back arrow; finishing leads to onDestroy, which unregisters
     * the receiver.
     */
    @OnClick(R.id.go_back)
    public void onClick() {
        finish();
    }
}
