/*
 * Lets the user choose between two startup options on the connected Bluetooth device, shown as two
 * selectable text views. A tap only sends that option's hex command through LFBluetootService. The
 * on-screen selection changes only when the device answers with a 10-byte 0xa3 frame whose byte 6
 * tells which option is active. If the GATT connection drops, the screen opens
 * SearchBluetoothActivity and closes itself. The receiver is registered from initData and removed
 * in onDestroy.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

public class QiDongSheZhiActivity extends BaseActivity {
    private final static String TAG = "CheckInfoActivity";
    private static final boolean D = true;
    /**
     * Set in registerBoardcast. onClick calls LFBluetootService.getInstent() directly instead of
     * reading this field.
     */
    private LFBluetootService lfBluetootService;

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.lin_su_qi_dong)
    TextView linSuQiDong;
    @BindView(R.id.fei_su_qi_dong)
    TextView feiSuQiDong;


    /**
     * Logs bond and connection events. A disconnect leaves this screen, and ACTION_DATA_AVAILABLE
     * may change which option is selected.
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
                // Opens the device search screen and finishes this one, so the settings screen is
                // not left open without a link.
                startActivity(new Intent(QiDongSheZhiActivity.this, SearchBluetoothActivity.class));
                finish();
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                Log.i("LFBluetootService.DATA=", LFBluetootService.ACTION_DATA_AVAILABLE);
                byte[] rawValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                Log.i("LFBluetooth_rawValue=", String.valueOf(rawValue));
                // Applies the frame check used elsewhere: exactly 10 bytes, 0xaa first and 0xbb
                // last. Each byte is masked to the range 0 to 255 before it is compared.
                if (rawValue.length == 10 && (rawValue[0] & 0xff) == 0xaa && (rawValue[9] & 0xff) == 0xbb) {
                    int command = rawValue[1] & 0xff;
                    // Byte 6 holds the startup setting that this screen reads.
                    int deng_guang = rawValue[6] & 0xff;
                    String deng_g = Integer.toHexString(deng_guang);
                    // Padding to two digits makes the first character the high nibble. For
                    // example, 0x07 becomes "07" and reads "0", not "7".
                    if (deng_g.length() < 2) {
                        deng_g = "0" + deng_g;
                    }
                    switch (command) {
                        case 0xa3:
                            // Worked case: byte 6 = 0x12 gives "12", so h is "1" and feiSuQiDong
                            // is selected. A high digit other than 0 or 1 changes nothing.
                            String h = deng_g.substring(0, 1);
                            Log.i("hhhh", "h=" + h);
                            if (h.equals("0")) {
                                // The two views are always set opposite to each other in these
                                // branches.
                                linSuQiDong.setSelected(true);
                                feiSuQiDong.setSelected(false);
                            } else if (h.equals("1")) {
                                feiSuQiDong.setSelected(true);
                                linSuQiDong.setSelected(false);
                            }

                            break;
                    }


                }

            }
        }
    };

    /**
     * Override from BaseActivity. It sets the title and starts listening for device broadcasts.
     */
    @Override
    protected void initData() {
        title.setText(R.string.qi_dong_title);
        registerBoardcast();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Subscribes to the same five actions the receiver checks. The matching unregisterReceiver is
     * in onDestroy.
     */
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }


    @Override
    public int getLayoutId() {
        return R.layout.qi_dong_she_zhi;
    }

    /**
     * Back closes the screen. Each option sends its fixed hex command and leaves the selection
     * untouched until the device's reply arrives through mReceiver.
     */
    @OnClick({R.id.go_back, R.id.lin_su_qi_dong, R.id.fei_su_qi_dong})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.lin_su_qi_dong:
                LFBluetootService.getInstent().sendHexString("AA120600BEBB");
                break;
            case R.id.fei_su_qi_dong:
                LFBluetootService.getInstent().sendHexString("AA120601BFBB");
                break;
        }
    }
}
