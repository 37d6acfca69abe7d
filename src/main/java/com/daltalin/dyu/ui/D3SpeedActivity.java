/*
 * Lets the user set the vehicle's speed limit with a seek bar and keeps the bar in step with speed
 * reports from the device. The bar's progress is always the speed minus 5. initView reads the unit
 * preference and sets the multiplier num, which is used both for the label in onProgressChanged
 * and for incoming reports. onStopTrackingTouch builds a hex frame AA 06 06 speed xor BB and
 * passes it to the shared LFBluetootService instance. mReceiver is live from onCreate until
 * onDestroy and parses 10-byte device frames either to move the bar or to store the total trip.
 */
package com.daltalin.dyu.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;

/**
 * Speed-limit screen. Letting go of the seek bar sends a speed frame through LFBluetootService, and
 * device frames from the broadcasts move the bar to the reported speed.
 */
public class D3SpeedActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.seek_bar_num)
    TextView seekBarNum;
    @BindView(R.id.speed_limit_text)
    TextView speed_limit_text;
    @BindView(R.id.seek_bar_num_per)
    TextView seekBarNumPer;

    /**
     * True when the stored preference selects miles; initView uses it to choose num and the unit
     * labels.
     */
    private boolean per_type;
    /**
     * Bar position when the current drag began; only showConfirmDialog reads it, to put the bar
     * back.
     */
    private int startProgress;
    private int stopProgress;
    /**
     * Display multiplier applied to the speed: 1.0 for km/h and 0.6 for mph, as set in initView.
     */
    private double num;
    private String code;

    /**
     * Last total distance decoded from a 0xa2 frame; it is stored here and not displayed on this
     * screen.
     */
    private int total_trips ;
    private String su_du;
    private String xor;

    private LFBluetootService lfBluetootService;

    private static final String TAG = "CheckInfoActivity";
    private static final boolean D = true;

    /**
     * ButterKnife must bind before initView, which writes to the bound views. The receiver is
     * registered last, so an early frame finds the bar and labels ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d3_speed);
        ButterKnife.bind(this);
        initView();
        initEven();
        registerBroadcast();
    }

    private void initEven() {
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void initView() {
        SharedPreferences preferences = MyApplication.preferences;
        title.setText(R.string.che_su_title);
        per_type = preferences.getBoolean("per_type", false);
        // The range text covers the same bar in both units. For example, speed 5 shows as 5 km or
        // 3.0 mile, and speed 25 shows as 25 km or 15.0 mile.
        if (per_type) {
            num = 0.6;
            speed_limit_text.setText("3-15mph");
            seekBarNumPer.setText("mile");
        } else {
            seekBarNumPer.setText("km");
            speed_limit_text.setText("5-25km/h");
            num = 1.0;
        }
    }

    /**
     * 注册监听器
     */
    private void registerBroadcast() {
        //监听器注册
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对更改
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, filter);

        // The stored instance is not used for sending; onStopTrackingTouch fetches the instance
        // again each time.
        lfBluetootService = LFBluetootService.getInstent();
    }

    @OnClick({R.id.go_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows (progress + 5) * num to one decimal. For example, progress 10 shows 15.0
        // in km and 9.0 in miles (15 * 0.6).
        seekBarNum.setText(String.format("%.1f", (((progress + 5) * num))));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A frame is sent only when the finger lifts, so dragging through intermediate values
        // sends nothing.
        stopProgress = seekBar.getProgress();

        // The speed goes into the frame as hex. For example, progress 10 gives speed 15, which
        // becomes "f", and progress 20 gives 25, which becomes "19".
        su_du = Integer.toHexString(stopProgress + 5);

        String[] strHex = {"AA", "06", "06", su_du};
        xor = YiHuoUtils.xor(strHex);
        // This pads one-digit hex to two characters so the frame keeps its fixed width. For
        // example, "f" becomes "0f".
        if (su_du.length() < 2) {
            su_du = "0" + su_du;
        }
        // For speed 15 the frame is "AA06060f", then the two checksum characters from YiHuoUtils,
        // then "BB".
        code = "AA0606" + su_du + xor + "BB";
        LFBluetootService.getInstent().sendHexString(code);
    }

    /**
     * Builds a one-button dialog. The cancel button is hidden and outside touches do not close it,
     * so only OK dismisses it.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_new);
        TextView tv_speed_text = (TextView)dialog.findViewById(R.id.tv_speed_text);
        tv_speed_text.setText(R.string.che_su_hint);
        dialog.findViewById(R.id.blt_set_cancle_fix).setVisibility(View.GONE);

        dialog.findViewById(R.id.blt_set_ok_fix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moving the bar here also calls onProgressChanged. The explicit setText that
                // follows replaces that label with a two-decimal value.
                seekBar.setProgress(startProgress);
                seekBarNum.setText("" + (String.format("%.2f", (startProgress + 5) * num)));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.blt_set_cancle_fix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 所有的广播都在这里展示
     */
    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);

            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED
                    .equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);

            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                final byte[] readBuffer = intent
                        .getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                final String str = new String(readBuffer);
                // Any frame that is not exactly 10 bytes, or does not start with 0xAA and end with
                // 0xBB, is ignored.
                if (readBuffer.length != 10) {
                    return;
                }
                if (((readBuffer[0]) & 0xFF) != 0xAA) {
                    return;
                }
                if (((readBuffer[9]) & 0xFF) != 0xBB) {
                    return;
                }
                // Byte 1 selects the frame type. Bytes 3, 5, 6 and 7 carry the values read below,
                // each masked with 0xFF so it reads as 0 to 255.
                int flag = (readBuffer[1]) & 0xFF;
                int deng_guang = (readBuffer[3]) & 0xFF;
                int che_sl = (readBuffer[5]) & 0xFF;
                int main6 = (readBuffer[6]) & 0xFF;
                int wen_d = (readBuffer[7]) & 0xFF;
                // Every byte is padded to two hex digits, so that concatenating bytes for the trip
                // keeps each byte in its place. Unpadded, 0x01 would become "1" and shift the
                // digits that follow.
                String che_sul = Integer.toHexString(che_sl);
                if (che_sul.length() < 2) {
                    che_sul = "0" + che_sul;
                }
                String main_6 = Integer.toHexString(main6);
                if (main_6.length() < 2) {
                    main_6 = "0" + main_6;
                }
                String wen_du = Integer.toHexString(wen_d);
                if (wen_du.length() < 2) {
                    wen_du = "0" + wen_du;
                }
                String deng_g = Integer.toHexString(deng_guang);
                if (deng_g.length() < 2) {
                    deng_g = "0" + deng_g;
                }
                switch (flag) {
                    case 0xa3:
                        // The hex round trip gives back byte 3 unchanged. For example, 0x0F
                        // becomes "0f" and then 15, which puts the bar at progress 10.
                        int speed = Integer.parseInt(deng_g, 16);
                        Log.i("speed==", "speed=" + speed);
                        // Reports of 30 or more show 30 * num instead of the reported speed.
                        if (speed >= 30) {
                            seekBarNum.setText(String.valueOf(30 * num));
                        } else {
                            seekBarNum.setText(String.format("%.1f", (speed * num)));
                        }
                        seekBar.setProgress(speed - 5);
                        break;
                    case 0xa2://总行程
                        // Bytes 5, 6 and 7 form one big-endian 24-bit number. For example, 00 01
                        // 2C gives "00012c", which is 300.
                        String total_trip = che_sul + main_6 + wen_du;
                        Log.i("total_trip", "total_trip=" + total_trip);
                        total_trips = Integer.parseInt(total_trip, 16);
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * 结束活动且关闭广播
     */
    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registerBroadcast in onCreate. Without it the receiver
        // would keep updating views of a destroyed screen.
        super.onDestroy();
        //将配对 发现等过滤器 关闭
        unregisterReceiver(mReceiver);
    }
}
