/*
 * Lets the user pick one of three modes on a Bluetooth device and keeps three indicator images in
 * step with that choice. A tap on an image marks it as chosen at once and sends that mode's hex
 * command through the shared LFBluetootService instance. Separately, a broadcast receiver
 * registered in onCreate reads 10-byte frames from the service. For command 0xa3, it re-marks
 * whichever image matches the mode the device reports. The receiver stays registered until
 * onDestroy unregisters it.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.LFBluetootService;

public class ModeSelectActivity extends AppCompatActivity {
    private final static String TAG = ModeSelectActivity.class.getSimpleName();
    /**
     * Gates the debug log calls. It is a constant true, so every one of them runs.
     */
    private static final boolean D = true;
    /**
     * Set in registerBoardcast, which onCreate calls before any click can arrive. onClick depends
     * on it being set there first.
     */
    private LFBluetootService lfBluetootService;
    /**
     * Holds the last command string sent from onClick and is overwritten on each tap.
     */
    private String sendCode;

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mode_select_1)
    ImageView modeSelect1;
    @BindView(R.id.mode_select_2)
    ImageView modeSelect2;
    @BindView(R.id.mode_select_3)
    ImageView modeSelect3;

    @BindView(R.id.activity_mode_select)
    LinearLayout activityModeSelect;

    /**
     * Listens for bond-state changes from the platform and for the four actions from
     * LFBluetootService. All of these only log, except ACTION_DATA_AVAILABLE, so device data is
     * the only thing that can change the images.
     */
    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.i("action===", "action=" + action);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        if (D) Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        if (D) Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        if (D) Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                    default:
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);

                byte[] rawValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                Log.i("LFBluetooth_rawValue=", String.valueOf(rawValue));
                // Accepts only frames that are exactly 10 bytes long, begin with 0xaa and end with
                // 0xbb. Anything else is ignored. Masking with 0xff turns the signed Java byte
                // into a value from 0 to 255. Without the mask, 0xaa would read as -86 and never
                // equal the literal.
                if (rawValue.length == 10 && (rawValue[0] & 0xff) == 0xaa && (rawValue[9] & 0xff) == 0xbb) {
                    // Byte 1 holds the command and byte 5 holds the mode.
                    int command = rawValue[1] & 0xff;
                    int mode = rawValue[5] & 0xff;
                    String mode_select = Integer.toHexString(mode);
                    // Padding to two hex digits makes the first character always the high nibble.
                    // For example, 0x25 gives "25" and reads "2". 0x05 gives "05" and reads "0"
                    // rather than "5", so no image is matched.
                    if (mode_select.length() < 2) {
                        mode_select = "0" + mode_select;
                    }

                    switch (command) {
                        case 0xa3:
                            // Only the first hex digit decides the mode. With byte 5 = 0x31 it is
                            // "3" and the third image is marked while the other two are cleared. A
                            // high digit other than 1, 2 or 3 leaves all three images as they
                            // were.
                            String mode_num = mode_select.substring(0, 1);
                            if (mode_num.equals("1")) {
                                modeSelect1.setImageResource(R.mipmap.mode_yes);
                                modeSelect2.setImageResource(R.mipmap.mode_no);
                                modeSelect3.setImageResource(R.mipmap.mode_no);
                            } else if (mode_num.equals("2")) {
                                modeSelect1.setImageResource(R.mipmap.mode_no);
                                modeSelect2.setImageResource(R.mipmap.mode_yes);
                                modeSelect3.setImageResource(R.mipmap.mode_no);
                            } else if (mode_num.equals("3")) {
                                modeSelect1.setImageResource(R.mipmap.mode_no);
                                modeSelect2.setImageResource(R.mipmap.mode_no);
                                modeSelect3.setImageResource(R.mipmap.mode_yes);
                            }

                            break;
                    }


                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_select);
        // Binding must come before initView, which writes to title. It must also come before
        // registerBoardcast, because the receiver writes to the image fields as soon as data
        // arrives.
        ButterKnife.bind(this);
        MyApplication.addActivity(this);
        initView();
        registerBoardcast();
    }

    private void registerBoardcast() {
        //注册广播接收者，接收消息
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, intentFilter);

        lfBluetootService = LFBluetootService.getInstent();
    }

    private void initView() {
        title.setText(R.string.she_zhi_mode_select_title);
    }

    /**
     * Handles the back arrow and the three mode images. Each mode tap marks its own image and
     * clears the other two before sending, so the screen shows the choice before the device
     * answers. A later 0xa3 frame from the device can overwrite it.
     */
    @OnClick({R.id.go_back, R.id.mode_select_1, R.id.mode_select_2, R.id.mode_select_3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.mode_select_1:
                modeSelect1.setImageResource(R.mipmap.mode_yes);
                modeSelect2.setImageResource(R.mipmap.mode_no);
                modeSelect3.setImageResource(R.mipmap.mode_no);
                sendCode = "AA180601B5BB";
                // Goes through the service instance cached in registerBoardcast, not a fresh
                // getInstent() call.
                lfBluetootService.sendHexString(sendCode);
                break;
            case R.id.mode_select_2:
                modeSelect1.setImageResource(R.mipmap.mode_no);
                modeSelect2.setImageResource(R.mipmap.mode_yes);
                modeSelect3.setImageResource(R.mipmap.mode_no);
                sendCode = "AA180602B6BB";
                lfBluetootService.sendHexString(sendCode);
                break;
            case R.id.mode_select_3:
                modeSelect1.setImageResource(R.mipmap.mode_no);
                modeSelect2.setImageResource(R.mipmap.mode_no);
                modeSelect3.setImageResource(R.mipmap.mode_yes);
                sendCode = "AA180603B7BB";
                lfBluetootService.sendHexString(sendCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreate, so it stops writing to the views of this
        // destroyed activity.
        unregisterReceiver(mReceiver);
    }


}
