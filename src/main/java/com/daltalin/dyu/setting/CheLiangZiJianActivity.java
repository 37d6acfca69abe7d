/*
 * Shows a vehicle self-check. initEvent picks the five-indicator layout when
 * MainActivity.vehicle_type is "A1" and the seven-indicator layout otherwise. It sets the ring's
 * maximum to match and lists the indicator views in bit order. mReceiver, registered in initData
 * and removed in onDestroy, parses 10-byte status frames from LFBluetootService broadcasts. It
 * turns one status byte into an 8-character bit string with hexString2binaryString, marks each
 * indicator selected when its bit is 0, and sets the ring progress to the number of zero bits. A
 * GATT disconnect replaces the screen with SearchBluetoothActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.customeview.RoundProgressBarCir;
import com.daltalin.dyu.ui.MainActivity;

import java.util.ArrayList;

public class CheLiangZiJianActivity extends BaseActivity {
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.roundProgressBarCir)
    RoundProgressBarCir roundProgressBarCir;
    @BindView(R.id.start)
    RadioButton start;
    @BindView(R.id.pause)
    RadioButton pause;
    @BindView(R.id.a1_result1)
    TextView a1_result1;
    @BindView(R.id.a1_result2)
    TextView a1_result2;
    @BindView(R.id.a1_result3)
    TextView a1_result3;
    @BindView(R.id.a1_result4)
    TextView a1_result4;
    @BindView(R.id.a1_result5)
    TextView a1_result5;
    @BindView(R.id.a1_check_liner)
    LinearLayout a1_check_liner;
    @BindView(R.id.sha_ba)
    TextView shaBa;
    @BindView(R.id.zhuan_ba)
    TextView zhuanBa;
    @BindView(R.id.dian_chi)
    TextView dianChi;
    @BindView(R.id.kong_zhi_qi)
    TextView kongZhiQi;
    @BindView(R.id.xiang_xian)
    TextView xiangXian;
    @BindView(R.id.huo_er)
    TextView huoEr;
    @BindView(R.id.tong_xun)
    TextView tongXun;
    @BindView(R.id.d1_check_liner)
    LinearLayout d1_check_liner;
    /**
     * Debug switch guarding the log calls in the receiver.
     */
    private static final boolean D = true;
    private static final String TAG = "CheckInfoActivity";
    private LFBluetootService lfBluetootService;
    /**
     * Indicator views in bit order. The receiver indexes this list, so it relies on initEvent
     * having filled it, and the list size also caps how many bits are read.
     */
    private ArrayList<TextView> result_list;

    @Override
    protected void initData() {
        title.setText(R.string.zi_jian_title);
        registerBoardcast();
    }

    /**
     * Counts the zero status bits of the latest reply; it is reset before each count.
     */
    int mPro = 0;

    @Override
    protected void initEvent() {
        result_list = new ArrayList<>();
        // Any value other than "A1" selects the seven-indicator layout.
        if (MainActivity.vehicle_type.equals("A1")){
            a1_check_liner.setVisibility(View.VISIBLE);
            d1_check_liner.setVisibility(View.GONE);
            // The maximum equals the indicator count, so full progress means every read bit was 0.
            roundProgressBarCir.setMax(5);
            result_list.add(a1_result1);
            result_list.add(a1_result2);
            result_list.add(a1_result3);
            result_list.add(a1_result4);
            result_list.add(a1_result5);
        }else {
            a1_check_liner.setVisibility(View.GONE);
            d1_check_liner.setVisibility(View.VISIBLE);
            roundProgressBarCir.setMax(7);
            result_list.add(shaBa);
            result_list.add(zhuanBa);
            result_list.add(dianChi);
            result_list.add(kongZhiQi);
            result_list.add(xiangXian);
            result_list.add(huoEr);
            result_list.add(tongXun);
        }
    }

    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        if (D)
                            Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        if (D)
                            Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        if (D)
                            Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
                // On disconnect, the device search activity is started and this screen is closed.
                startActivity(new Intent(CheLiangZiJianActivity.this, SearchBluetoothActivity.class));
                finish();
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                final byte[] txValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                // Only 10-byte frames that begin with 0xAA (170) and end with 0xBB (187) are
                // parsed.
                if (txValue != null && txValue.length == 10) {
                    final int type_one = txValue[0] & 0xff;
                    final int type_four = txValue[9] & 0xff;
                    if (type_one == 170 && type_four == 187) {
                        // Byte 1 selects the frame kind. Byte 3 holds the status for 0xa3 frames
                        // and byte 5 the status for 0xa4 frames.
                        final int yin_1 = txValue[1] & 0xff;
                        int yin_2 = txValue[5] & 0xff;
                        int yin_3 = txValue[3] & 0xff;
                        // toHexString gives a single digit for values below 16, so a leading 0 is
                        // added. hexString2binaryString returns null for anything shorter than two
                        // digits.
                        String i = Integer.toHexString(yin_3);
                        if ((i.length()) < 2) {
                            i = "0" + i;
                        }
                        String t = Integer.toHexString(yin_2);
                        if ((t.length()) < 2) {
                            t = "0" + t;
                        }
                        String binary_String;
                        switch (yin_1) {
                            case 0xa3: //A1车自检返回状态
                                // 0xa3 frames are ignored unless the vehicle is A1.
                                if (MainActivity.vehicle_type.equals("A1")){
                                    binary_String = hexString2binaryString(i);
                                    mPro = 0;
                                    // Bits 3 to 7 map to indicators 0 to 4. Example: byte 3 = 0x05
                                    // gives "00000101", so bits 3 to 7 are 0,0,1,0,1. Indicators
                                    // 0, 1 and 3 are selected and progress is 3.
                                    for (int bit = 3; bit < binary_String.length() && bit - 3 < result_list.size(); bit++) {
                                        if (binary_String.substring(bit, bit + 1).equals("0")) {
                                            result_list.get(bit - 3).setSelected(true);
                                            mPro++;
                                        } else
                                            result_list.get(bit - 3).setSelected(false);
                                    }
                                    roundProgressBarCir.setProgress(mPro);
                                }

                                break;
                            // This case is not gated on vehicle type.
                            case 0xa4:
                                binary_String = hexString2binaryString(t);
                                Log.i("zzzzzzz", "binaryString=" + binary_String);
                                mPro = 0;
                                // Bits 1 to 7 map to indicators 0 to 6, cut off at the list size,
                                // so on A1 only bits 1 to 5 are read. Example: byte 5 = 0x80 gives
                                // "10000000". All seven read bits are 0, every indicator is
                                // selected and progress reaches 7.
                                for (int bit = 1; bit < binary_String.length() && bit - 1 < result_list.size(); bit++) {
                                    if (binary_String.substring(bit, bit + 1).equals("0")) {
                                        result_list.get(bit-1).setSelected(true);
                                        mPro++;
                                    } else
                                        result_list.get(bit-1).setSelected(false);
                                }
                                roundProgressBarCir.setProgress(mPro);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

    private void registerBoardcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        // Registered here and unregistered in onDestroy, so status frames reach the activity until
        // it is destroyed.
        registerReceiver(mReceiver, filter);
        lfBluetootService = LFBluetootService.getInstent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.che_liang_zi_jian;
    }

    @OnClick(R.id.go_back)
    public void onClick() {
        finish();
    }

    /**
     * 将十六进制的字符串转换成二进制的字符串
     *
     * @param hexString
     * @return
     */
    public String hexString2binaryString(String hexString) {
        // Input shorter than two characters yields null. The receiver pads to two digits, so it
        // always passes at least two.
        if (hexString == null || hexString.length() < 2) {
            if (D)
                Log.v(TAG, "hexString = " + hexString);
            return null;
        }
        String bString = "";
        for (int i = 0; i < hexString.length(); i++) {
            // Each hex digit becomes exactly four bits. Prefixing "0000" and keeping the last four
            // characters pads short results: digit 5 gives "101", then "0000101", then "0101".
            String tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(
                    hexString.substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }
}
