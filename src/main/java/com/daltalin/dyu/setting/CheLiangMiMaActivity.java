/*
 * Changes the vehicle lock password over Bluetooth. onClick requires the old password, the new one
 * and its repeat to each be six characters, and the two new entries to match. It converts old and
 * new with StringToAscii.parseAscii and joins them, and cheSuoPwd frames the result and sends it
 * through the LFBluetootService instance. Replies arrive as broadcasts to mReceiver, which is
 * registered in initData and unregistered in onDestroy. A 6-byte confirmation reply either closes
 * the screen or shows a mismatch toast. A GATT disconnect replaces the screen with
 * SearchBluetoothActivity.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.StringToAscii;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

public class CheLiangMiMaActivity extends BaseActivity {
    private static final String TAG = "CheckInfoActivity";

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.jiu_mi_ma)
    EditText jiuMiMa;
    @BindView(R.id.xin_mi_ma)
    EditText xinMiMa;
    @BindView(R.id.again_xin_mi_ma)
    EditText againXinMiMa;
    @BindView(R.id.lan_ya_btn)
    Button lanYaBtn;
    @BindView(R.id.pwd_setting)
    LinearLayout pwd_setting;

    /**
     * Debug switch. Every log call in the receiver is guarded by it.
     */
    private static final boolean D = true;

    private LFBluetootService lfBluetootService;
    @Override
    protected void initData() {
        title.setText(R.string.che_mi_ma_title);
        registerBoardcast();
    }


    /**
     * Handles bond-state broadcasts and LFBluetootService broadcasts. Only the disconnect and
     * data-available actions do anything beyond logging.
     */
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
                startActivity(new Intent(CheLiangMiMaActivity.this, SearchBluetoothActivity.class));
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
                // Only 6-byte frames are parsed; any other length is ignored.
                if (txValue != null && txValue.length == 6) {
                    final int type_one = txValue[0] & 0xff;
                    final int type_four = txValue[5] & 0xff;
                    // 170 and 187 are 0xAA and 0xBB, the same start and end bytes that cheSuoPwd
                    // puts on outgoing frames.
                    if (type_one == 170 && type_four == 187) {
                        // Byte 1 is the command code and byte 3 is its result.
                        final int yin_1 = txValue[1] & 0xff;
                        int yin_2 = txValue[3] & 0xff;
                        switch (yin_1) {
                            case 0xa6: //车锁密码确认
                                // Result 0 shows the success toast and closes the screen. Result 1
                                // shows the mismatch toast. Any other result is ignored.
                                if (yin_2 == 00) {
                                    //密码校验成功
                                    Toast.makeText(context, R.string.che_mi_ma_toast_1, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (yin_2 == 01) {
                                    //密码不一致
                                    Toast.makeText(context,R.string.validation_error_password_not_pare,Toast.LENGTH_SHORT).show();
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


    private void registerBoardcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        // Registered here and unregistered in onDestroy, so replies reach the activity until it is
        // destroyed.
        registerReceiver(mReceiver, filter);
        lfBluetootService = LFBluetootService.getInstent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.xu_gai_mi_ma;
    }

    @OnClick({R.id.go_back, R.id.lan_ya_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.lan_ya_btn:
                String trim = jiuMiMa.getText().toString().trim();
                String trim1 = xinMiMa.getText().toString().trim();
                String trim2 = againXinMiMa.getText().toString().trim();
                // All three trimmed entries must be exactly six characters. Any failure, including
                // an empty field, shows the same format toast and sends nothing.
                if (TextUtils.isEmpty(trim) || TextUtils.isEmpty(trim1) || TextUtils.isEmpty(trim2) || trim1.length() != 6 || trim.length() != 6 || trim2.length() != 6) {
                    Toast.makeText(this,R.string.dialog_modity_blue_pwd_format_toast,Toast.LENGTH_SHORT).show();
                } else {
                    // Only the two new entries are compared with each other; the old password is
                    // not compared locally.
                    if (trim1.equals(trim2)) {
                        //修改密码
                        String s = StringToAscii.parseAscii(trim);
                        String s1 = StringToAscii.parseAscii(trim1);
                        // Old password first, then new. cheSuoPwd sends the pieces in this order.
                        String aa = s+s1;
                        cheSuoPwd(aa);
                    }else {
                        Toast.makeText(this,R.string.register_toast_text1,Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public void cheSuoPwd(String pws){
        if (pws.length()==24||pws.length()==12){
            String s = pws.substring(0, 2);
            String s1 = pws.substring(2, 4);
            String s2 = pws.substring(4, 6);
            String s3 = pws.substring(6, 8);
            String s4 = pws.substring(8, 10);
            String s5 = pws.substring(10, 12);
            String s6 = pws.substring(12, 14);
            String s7 = pws.substring(14, 16);
            String s8 = pws.substring(16, 18);
            String s9 = pws.substring(18, 20);
            String s10 = pws.substring(20, 22);
            String s11 = pws.substring(22, 24);
            // The checksum input is the header pairs "AA", "17", "11" followed by the twelve
            // 2-character payload slices. It therefore covers everything sent before the checksum
            // except nothing after it.
            String []strHex = {"AA","17","11",s,s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11};
            String xor = YiHuoUtils.xor(strHex);
            Log.i("vvvvvvvv======","AA1711...BB");
            // Frame layout: AA 17 11, then the payload characters, then the xor result, then the
            // end marker BB.
            LFBluetootService.getInstent().sendHexString("AA1711" + pws + xor+"BB");
        }else {
            // Any other length is rejected with a toast and nothing is sent.
            Toast.makeText(this,R.string.che_mi_ma_toast_3,Toast.LENGTH_LONG).show();
        }
    }
}
