/*
 * Headlight screen that switches the vehicle's light on or off over Bluetooth and keeps an on/off
 * button in step with what the vehicle reports. Commands go through the LFBluetootService
 * singleton: D1F vehicles get fixed hex frames, other types get text commands, and both are
 * followed by delayed status queries posted on one Handler. Replies arrive through a receiver
 * registered in onCreate and removed in onDestroy. Text replies update the shared isStart flag for
 * non-D1F types, and 10-byte frames with command byte 0xA4 update it for D1F, but only while
 * is_sending is false.
 */
package com.daltalin.dyu.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.bluetooth.BytesUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;

import java.io.UnsupportedEncodingException;

public class D2LightActivity extends AppCompatActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.light_btn)
    ImageView lightBtn;
    @BindView(R.id.shou_zi)
    RadioGroup shouZi;
    @BindView(R.id.zi_dong)
    RadioButton ziDong;
    @BindView(R.id.shou_dong)
    RadioButton shouDong;

    /**
     * Log tag used by the receiver. The D flag gates the whole receiver body, so setting it false
     * would stop replies from updating the button, not just the logging.
     */
    private static final String TAG = "CheckInfoActivity";
    private static final boolean D = true;
    private String code;
    /**
     * Believed light state, set both by clicks and by replies; every assignment is followed by
     * setting the button's selected state from it.
     */
    private boolean isStart = false;

    /**
     * Created on the activity's main thread and used for the delayed sends, so commands are spaced
     * out rather than written back to back.
     */
    private Handler mHandler = new Handler();

    /**
     * True from a light click until the last follow-up query 900 ms later; while it is true,
     * incoming 0xA4 frames for D1F do not change isStart.
     */
    private boolean is_sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d2_light);
        ButterKnife.bind(this);

        initView();

        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the mode command goes out at once, the state query at 300 ms and the
        // second state query at 600 ms, so the three writes are spaced 300 ms apart.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LFBluetootService.getInstent().sendString("HLGT=?");
            }
        }, 600);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LFBluetootService.getInstent().sendString("LGHH+S?");
            }
        }, 300);
        LFBluetootService.getInstent().sendString("LGHH+MODE1");
    }

    private void initView() {
        title.setText(R.string.qian_deng_title);
    }

    @OnClick({R.id.go_back, R.id.light_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light_btn:
                // Marks the click as in flight before any command is sent; only the 900 ms
                // runnable below clears it.
                is_sending = true;
                // The action is chosen from the current isStart, so a click toggles the light.
                // When it is on, the off commands are sent and the flag becomes false; when it is
                // off, the on commands are sent and the flag becomes true.
                if (isStart) {
                    if (MainActivity.vehicle_type.equals("D1F")) {
                        LFBluetootService.getInstent().sendHexString("AA070600ABBB");
                    } else {
                        LFBluetootService.getInstent().sendString("HLGT=0");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LFBluetootService.getInstent().sendString("LGHH+OFF");
                            }
                        }, 300);
                    }
                    isStart = false;
                } else {
                    if (MainActivity.vehicle_type.equals("D1F")) {
                        LFBluetootService.getInstent().sendHexString("AA070601AABB");
                    } else {
                        LFBluetootService.getInstent().sendString("HLGT=1");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LFBluetootService.getInstent().sendString("LGHH+ON");
                            }
                        }, 300);
                    }
                    isStart = true;
                }
                // The button changes immediately, before any reply confirms the new state.
                lightBtn.setSelected(isStart);
                // query the light state again once the command has been applied
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LFBluetootService.getInstent().sendString("HLGT=?");
                    }
                }, 600);
                // This last query runs after both commands, including the one delayed by 300 ms,
                // so is_sending is cleared only once the whole sequence has been sent.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LFBluetootService.getInstent().sendString("LGHH+S?");
                        is_sending = false;
                    }
                }, 900);
                break;
            case R.id.go_back:
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Nothing below runs unless D is true, and that includes the state updates.
            if (D) {
                if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                    Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
                } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                    Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
                } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                    Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
                } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                    Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                    Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                    // The same raw byte array is used for both the text comparison and the frame
                    // check below.
                    final byte[] data = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                    String dataChanged = null;
                    try {
                        // The bytes are read as GBK text so that replies can be compared with the
                        // expected answer strings.
                        dataChanged = new String(data, "gbk");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Log.i("dataChanged", "dataChanged=" + dataChanged);

                    // For non-D1F types both reply forms count: LGHH+S0 or HLGT=0 sets off, and
                    // LGHH+S1 or HLGT=1 sets on. Any other text leaves isStart unchanged, and
                    // these updates are not held back by is_sending.
                    if (!MainActivity.vehicle_type.equals("D1F")) {
                        if (dataChanged.equals("LGHH+S0")) {
                            isStart = false;
                            lightBtn.setSelected(isStart);
                        } else if (dataChanged.equals("LGHH+S1")) {
                            isStart = true;
                            lightBtn.setSelected(isStart);
                        } else if (dataChanged.equals("HLGT=0")) {
                            isStart = false;
                            lightBtn.setSelected(isStart);
                        } else if (dataChanged.equals("HLGT=1")) {
                            isStart = true;
                            lightBtn.setSelected(isStart);
                        }
                    }

                    // 10-byte frame: 0xAA header, command in byte 1, 0xBB trailer
                    if (data.length == 10 && (data[0] & 0xFF) == 0xAA && (data[9] & 0xFF) == 0xBB) {
                        int dong = data[1] & 0xFF;
                        switch (dong) {
                            case 0xA4:
                                if (MainActivity.vehicle_type.equals("D1F")) {
                                    if (!is_sending) {
                                        // The light state is the high hex digit of byte 7. For
                                        // example, 0x15 becomes "15" and gives "1", which sets
                                        // isStart true; 0x05 is padded to "05" and gives "0",
                                        // which sets it false; 0x25 gives "2", which leaves
                                        // isStart as it was.
                                        int one = data[7] & 0xFF;
                                        String str_one = Integer.toHexString(one);
                                        if (str_one.length() < 2) {
                                            str_one = "0" + str_one;
                                        }
                                        String str_light = str_one.substring(0, 1);
                                        if (str_light.equals("0")) {
                                            isStart = false;
                                        } else if (str_light.equals("1")) {
                                            isStart = true;
                                        }
                                        Log.i("isStart", "isStart==" + BytesUtils.BytesToString(data));
                                        lightBtn.setSelected(isStart);
                                    }
                                }


                                break;
                            default:
                                break;
                        }
                    }

                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registerBroadcast during onCreate.
        unregisterReceiver(mReceiver);
    }
}
